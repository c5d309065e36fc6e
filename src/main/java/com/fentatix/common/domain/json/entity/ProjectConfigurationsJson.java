package com.fentatix.common.domain.json.entity;

import java.util.List;

/**
 * A project configuration: the tags shown for the project, the report templates it offers and its
 * filing paths.
 */
public class ProjectConfigurationsJson {

    private Long id;
    private List<ProjectConfigurationsTagsJson> tags;
    private List<Long> reportConfigs;
    private List<FilingPathsJson> fillingPaths;

    public Long getId() {
        return id;
    }

    public List<ProjectConfigurationsTagsJson> getTags() {
        return tags;
    }

    public List<Long> getReportConfigs() {
        return reportConfigs;
    }

    public List<FilingPathsJson> getFillingPaths() {
        return fillingPaths;
    }
}
