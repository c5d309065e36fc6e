/*
 * Groups one configuration id with its tag entries, report ids and filing paths.
 * ProjectConfigurationFinder matches configurations by getId and reads getFilingPaths to pick
 * paths by scope. There are no setters, but the constructor keeps the lists by reference as passed
 * in, so later changes to those lists show through the getters.
 */
package com.fentatix.common.domain.application_settings;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class ProjectConfigurations {

    private Long id;
    private List<ProjectConfigurationsTags> tags;
    private List<Long> reports;
    private List<ProjectConfigurationsFilingPaths> filingPaths;

    /**
     * Any argument may be null; equals and hashCode then treat that field as matching only another
     * null, or as 0.
     */
    public ProjectConfigurations(Long pId, List<ProjectConfigurationsTags> pTags, List<Long> pReports, List<ProjectConfigurationsFilingPaths> pFilingPaths) {
        id = pId;
        tags = pTags;
        reports = pReports;
        filingPaths = pFilingPaths;
    }

    public Long getId() {
        return id;
    }

    public List<ProjectConfigurationsTags> getTags() {
        return tags;
    }

    public List<Long> getReports() {
        return reports;
    }

    public List<ProjectConfigurationsFilingPaths> getFilingPaths() {
        return filingPaths;
    }

    @Override
    public String toString() {
        return "ProjectConfigurations{" +
                "id=" + id +
                ", tags=" + tags +
                ", reports=" + reports +
                ", filingPaths=" + filingPaths +
                '}';
    }

    /**
     * Uses instanceof, so a subclass instance with equal fields counts as equal. Lists are
     * compared element by element, in order.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProjectConfigurations)) return false;

        ProjectConfigurations that = (ProjectConfigurations) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        if (reports != null ? !reports.equals(that.reports) : that.reports != null) return false;
        return !(filingPaths != null ? !filingPaths.equals(that.filingPaths) : that.filingPaths != null);

    }

    @Override public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (reports != null ? reports.hashCode() : 0);
        result = 31 * result + (filingPaths != null ? filingPaths.hashCode() : 0);
        return result;
    }
}
