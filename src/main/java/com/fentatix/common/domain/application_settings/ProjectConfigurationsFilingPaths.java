package com.fentatix.common.domain.application_settings;

import java.util.ArrayList;
import java.util.List;

import static com.fentatix.common.domain.application_settings.ProjectConfigurationFilingPathTemplate.PathTemplateItemType.DATE_CREATED;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationFilingPathTemplate.PathTemplateItemType.PROJECT_NAME;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationFilingPathTemplate.PathTemplateItemType.REPORT_TEMPLATE;

/**
 * Where the files of one scope go in the cloud storage (or how they are named, for the *_FILE_NAME
 * scopes): a base path followed by the template items in ordinal order, built on the device or on
 * the server as the source says.
 */
@SuppressWarnings("UnusedDeclaration")
public class ProjectConfigurationsFilingPaths {

    public enum ProjectConfigurationsFilingPathsScope {
        PHOTO,
        REPORT,
        SINGLE_PAGE_REPORT,
        THUMBNAIL,
        PHOTO_FILE_NAME,
        VIDEO,
        VIDEO_FILE_NAME,
        REPORT_FILE_NAME
    }

    public enum ProjectConfigurationsFilingPathsSource {
        DEVICE,
        SERVER
    }

    /** Thumbnails get their own base folder so that they never land beside the photos of the same name. */
    private static final String DEFAULT_THUMBNAIL_BASE_PATH = "Thumbnails";

    private ProjectConfigurationsFilingPathsScope scope;
    private ProjectConfigurationsFilingPathsSource source;
    private String basePath;
    private List<ProjectConfigurationFilingPathTemplate> pathTemplate;

    public ProjectConfigurationsFilingPaths(ProjectConfigurationsFilingPathsScope pScope, ProjectConfigurationsFilingPathsSource pSource,
                                            String pBasePath, List<ProjectConfigurationFilingPathTemplate> pPathTemplate) {
        scope = pScope;
        source = pSource;
        basePath = pBasePath;
        pathTemplate = pPathTemplate;
    }

    /**
     * The offline filing paths of a scope, built on the device: folders "project name/date"
     * (thumbnails under their own base folder) and file names "project name_date" (reports:
     * "project name_report template_date"). Each call gives a new instance with its own template
     * list, which callers sort in place.
     */
    public static ProjectConfigurationsFilingPaths getDefault(ProjectConfigurationsFilingPathsScope pScope) {
        final List<ProjectConfigurationFilingPathTemplate> template = new ArrayList<ProjectConfigurationFilingPathTemplate>();
        String basePath = "";
        template.add(new ProjectConfigurationFilingPathTemplate(1, PROJECT_NAME, ""));
        if (pScope == ProjectConfigurationsFilingPathsScope.REPORT_FILE_NAME) {
            template.add(new ProjectConfigurationFilingPathTemplate(2, REPORT_TEMPLATE, ""));
        }
        template.add(new ProjectConfigurationFilingPathTemplate(template.size() + 1, DATE_CREATED, ""));
        if (pScope == ProjectConfigurationsFilingPathsScope.THUMBNAIL) {
            basePath = DEFAULT_THUMBNAIL_BASE_PATH;
        }
        return new ProjectConfigurationsFilingPaths(pScope, ProjectConfigurationsFilingPathsSource.DEVICE, basePath, template);
    }

    public ProjectConfigurationsFilingPathsScope getScope() {
        return scope;
    }

    public ProjectConfigurationsFilingPathsSource getSource() {
        return source;
    }

    public String getBasePath() {
        return basePath;
    }

    public List<ProjectConfigurationFilingPathTemplate> getPathTemplate() {
        return pathTemplate;
    }

    @Override public String toString() {
        return "ProjectConfigurationsFilingPaths{" +
                "scope=" + scope +
                ", source=" + source +
                ", basePath='" + basePath + '\'' +
                ", pathTemplate=" + pathTemplate +
                '}';
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProjectConfigurationsFilingPaths)) return false;

        ProjectConfigurationsFilingPaths that = (ProjectConfigurationsFilingPaths) o;

        if (scope != that.scope) return false;
        if (source != that.source) return false;
        if (basePath != null ? !basePath.equals(that.basePath) : that.basePath != null) return false;
        return !(pathTemplate != null ? !pathTemplate.equals(that.pathTemplate) : that.pathTemplate != null);
    }

    @Override public int hashCode() {
        int result = scope != null ? scope.hashCode() : 0;
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (basePath != null ? basePath.hashCode() : 0);
        result = 31 * result + (pathTemplate != null ? pathTemplate.hashCode() : 0);
        return result;
    }
}
