/*
 * Builds the domain ProjectConfigurations list from the project configurations in a device
 * settings response, mapping each entry's tags, report config ids and filing paths. A filing path
 * whose scope name is not a known constant is dropped instead of failing the whole mapping, and so
 * is a path template item with an unknown type. For scopes this works by catching valueOf's
 * IllegalArgumentException; for template items, containsEnum checks the name first. The helpers
 * return empty lists for null or empty input.
 */
package com.fentatix.common.domain.json.mapper;

import com.fentatix.common.domain.application_settings.ProjectConfigurationFilingPathTemplate;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsTags;
import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson;
import com.fentatix.common.domain.json.entity.FilingPathsJson;
import com.fentatix.common.domain.json.entity.PathTemplateJson;
import com.fentatix.common.domain.json.entity.ProjectConfigurationsJson;
import com.fentatix.common.domain.json.entity.ProjectConfigurationsTagsJson;

import java.util.ArrayList;
import java.util.List;

public class ProjectConfigurationMapper {


    /**
     * The response and its configuration list must be non-null. The output has one
     * ProjectConfigurations per JSON entry, in the same order, and the report config id list is
     * handed over as returned by the JSON entity.
     */
    public static List<ProjectConfigurations> map(DevicePermissionsAndSettingsJson response) {
        List<ProjectConfigurationsJson> list = response.getProjectConfigurations();
        List<ProjectConfigurations> projectConfigurations = new ArrayList<>();

        for (ProjectConfigurationsJson projectConfigurationsJson : list) {
            Long id = projectConfigurationsJson.getId();

            List<ProjectConfigurationsTags> projectConfigurationsTags = mapProjectConfigurationTags(projectConfigurationsJson.getTags());
            List<Long> reportConfigIds = projectConfigurationsJson.getReportConfigs();
            List<ProjectConfigurationsFilingPaths> projectConfigurationsFilingPaths = mapProjectConfigurationFilingPaths(projectConfigurationsJson.getFillingPaths());

            ProjectConfigurations projectConfiguration = new ProjectConfigurations(id, projectConfigurationsTags, reportConfigIds, projectConfigurationsFilingPaths);

            projectConfigurations.add(projectConfiguration);
        }

        return projectConfigurations;
    }

    private static List<ProjectConfigurationsFilingPaths> mapProjectConfigurationFilingPaths(List<FilingPathsJson> filingPathsJsons) {
        List<ProjectConfigurationsFilingPaths> projectConfigurationsFilingPaths = new ArrayList<>();

        if (filingPathsJsons != null && !filingPathsJsons.isEmpty()) {

            for (FilingPathsJson filingPathsJson : filingPathsJsons) {
                ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope scope = null;

                // An unknown scope name makes valueOf throw IllegalArgumentException. Swallowing
                // it leaves scope null, so the entry is skipped below. A null scope name throws
                // NullPointerException instead, which is not caught here.
                try {
                    scope = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.valueOf(filingPathsJson.getScope());
                } catch (IllegalArgumentException ignored) {
                }

                if (scope != null) {

                    // The path creation source has no such guard: an unknown name throws
                    // IllegalArgumentException out of map.
                    ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource pathCreationSource = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.valueOf(filingPathsJson.getPathCreationSource());

                    String basePath = filingPathsJson.getBasePath();

                    List<ProjectConfigurationFilingPathTemplate> pathTemplates = mapPathTemplate(filingPathsJson.getPathTemplate());

                    projectConfigurationsFilingPaths.add(new ProjectConfigurationsFilingPaths(scope, pathCreationSource, basePath, pathTemplates));
                }
            }

        }
        return projectConfigurationsFilingPaths;
    }

    /**
     * Keeps only items whose type name exactly matches a PathTemplateItemType constant. The list
     * stays in input order and is not sorted by ordinal position.
     */
    private static List<ProjectConfigurationFilingPathTemplate> mapPathTemplate(List<PathTemplateJson> pathTemplate) {
        List<ProjectConfigurationFilingPathTemplate> pathTemplateList = new ArrayList<>();

        if (pathTemplate != null && !pathTemplate.isEmpty()) {

            for (PathTemplateJson pathTemplateJson : pathTemplate) {
                if (containsEnum(pathTemplateJson.getItemType())) {

                    int ordinalPosition = pathTemplateJson.getOrdinalPosition();
                    ProjectConfigurationFilingPathTemplate.PathTemplateItemType itemType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.valueOf(pathTemplateJson.getItemType());
                    String itemValue = pathTemplateJson.getItemValue();

                    pathTemplateList.add(new ProjectConfigurationFilingPathTemplate(ordinalPosition, itemType, itemValue));
                }
            }
        }
        return pathTemplateList;
    }

    /**
     * Each JSON tag becomes a domain tag holding its id and display order, in input order, with
     * values passed through unchanged.
     */
    private static List<ProjectConfigurationsTags> mapProjectConfigurationTags(List<ProjectConfigurationsTagsJson> projectConfigurationsTagsJsons) {
        List<ProjectConfigurationsTags> projectConfigurationsTags = new ArrayList<>();


        if (projectConfigurationsTagsJsons != null && !projectConfigurationsTagsJsons.isEmpty()) {

            for (ProjectConfigurationsTagsJson projectConfigurationsTagsJson : projectConfigurationsTagsJsons) {
                Long tagId = projectConfigurationsTagsJson.getId();
                Integer displayOrder = projectConfigurationsTagsJson.getDisplayOrder();

                projectConfigurationsTags.add(new ProjectConfigurationsTags(tagId, displayOrder));
            }

        }
        return projectConfigurationsTags;
    }

    /**
     * A linear, case-sensitive comparison against every constant's name(). A null name simply
     * returns false, where valueOf would throw, so items with a missing type are skipped quietly.
     */
    private static boolean containsEnum(String name) {
        ProjectConfigurationFilingPathTemplate.PathTemplateItemType[] pathTemplateItemTypes = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.values();

        for (ProjectConfigurationFilingPathTemplate.PathTemplateItemType itemType : pathTemplateItemTypes) {
            if (itemType.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
