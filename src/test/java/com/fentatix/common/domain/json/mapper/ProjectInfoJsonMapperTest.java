package com.fentatix.common.domain.json.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.common.domain.json.entity.ProjectInfoJson;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.project.ProjectLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

/**
 * Projects as the settings call answers them, mapped to the domain.
 */
public class ProjectInfoJsonMapperTest {

    private final Gson gson = new Gson();

    @Test
    public void projectsKeepLocationsLongitudeFirstAndPlans() {
        String json = "[{\"id\":5,\"projectName\":\"Tower\",\"projectKey\":\"TW\",\"address\":\"Main St 1\",\"externalId\":\"ext-5\","
                + "\"configurationId\":9,\"locations\":[{\"longitude\":16.37,\"latitude\":48.2,\"radius\":150}],"
                + "\"plans\":[{\"uuid\":\"p1\",\"name\":\"Level 1\",\"imageUrl\":\"http://plans/p1.png\"}]},"
                + "{\"id\":6,\"projectName\":\"Bare\"}]";
        List<ProjectInfoJson> projects = gson.fromJson(json, new TypeToken<List<ProjectInfoJson>>() {}.getType());

        List<ProjectInfo> infos = ProjectInfoJsonMapper.map(projects);

        ProjectInfo tower = infos.get(0);
        assertEquals(5, tower.getId());
        assertEquals("Tower", tower.getName());
        assertEquals("TW", tower.getProjectKey());
        assertEquals("ext-5", tower.getExternalId());
        assertEquals(9, tower.getConfigurationId());
        ProjectLocation location = tower.getProjectLocations().get(0);
        assertEquals(16.37, location.getLongitude(), 0);
        assertEquals(48.2, location.getLatitude(), 0);
        assertEquals(150, location.getRadius(), 0);
        assertEquals("http://plans/p1.png", tower.getPlans().get(0).getImageUrl());
        assertTrue(infos.get(1).getProjectLocations().isEmpty());
        assertTrue(infos.get(1).getPlans().isEmpty());
    }
}
