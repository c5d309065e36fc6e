/*
 * Reads a settings answer with Gson into DevicePermissionsAndSettingsJson and maps its project
 * configurations. The test checks that tags, report ids and filing paths come across, and that
 * scopes and template item types the mapper does not know are left out rather than kept or
 * failing.
 */
package com.fentatix.common.domain.json.mapper;

import static org.junit.Assert.assertEquals;

import com.fentatix.common.domain.application_settings.ProjectConfigurationFilingPathTemplate;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths;
import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

/**
 * Project configurations as the settings call answers them, mapped to the domain.
 */
public class ProjectConfigurationMapperTest {

    private final Gson gson = new Gson();

    @Test
    public void projectConfigurationsDropUnknownScopesAndItemTypes() {
        // The key is "fillingPaths", as the JSON entity reads it. The paths hold a PHOTO scope
        // with three template items, one of type WEATHER, and a HOLOGRAM scope.
        String json = "{\"projectConfigurations\":[{\"id\":3,\"tags\":[{\"id\":11,\"displayOrder\":2}],\"reportConfigs\":[7,8],"
                + "\"fillingPaths\":["
                + "{\"scope\":\"PHOTO\",\"pathCreationSource\":\"DEVICE\",\"basePath\":\"/Photos\",\"pathTemplate\":["
                + "{\"itemType\":\"PROJECT_NAME\",\"ordinalPosition\":1},{\"itemType\":\"WEATHER\",\"ordinalPosition\":2},"
                + "{\"itemType\":\"TEXT\",\"ordinalPosition\":3,\"itemValue\":\"site\"}]},"
                + "{\"scope\":\"HOLOGRAM\",\"pathCreationSource\":\"DEVICE\"}]}]}";

        List<ProjectConfigurations> configurations = ProjectConfigurationMapper.map(gson.fromJson(json, DevicePermissionsAndSettingsJson.class));

        ProjectConfigurations configuration = configurations.get(0);
        assertEquals(Long.valueOf(3), configuration.getId());
        assertEquals(11, configuration.getTags().get(0).getId());
        assertEquals(2, configuration.getTags().get(0).getDisplayOrder());
        // reportConfigs [7,8] become report ids in order, so index 1 is 8.
        assertEquals(Long.valueOf(8), configuration.getReports().get(1));
        // The HOLOGRAM path is dropped, leaving only the PHOTO one.
        assertEquals(1, configuration.getFilingPaths().size());
        ProjectConfigurationsFilingPaths photoPaths = configuration.getFilingPaths().get(0);
        assertEquals(ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.PHOTO, photoPaths.getScope());
        assertEquals("/Photos", photoPaths.getBasePath());
        // WEATHER is dropped from the template, so two of the three items remain and the TEXT item
        // moves to index 1 with its value "site".
        assertEquals(2, photoPaths.getPathTemplate().size());
        assertEquals(ProjectConfigurationFilingPathTemplate.PathTemplateItemType.TEXT, photoPaths.getPathTemplate().get(1).getItemType());
        assertEquals("site", photoPaths.getPathTemplate().get(1).getItemValue());
    }
}
