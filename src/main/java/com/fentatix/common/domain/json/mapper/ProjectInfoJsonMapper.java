/*
 * Converts project info JSON entities into domain ProjectInfo objects, including their geographic
 * locations and plans. map handles a whole list by calling toProjectInfo for each project. Private
 * helpers convert the nested locations and plans, returning empty lists when the JSON has none.
 */
package com.fentatix.common.domain.json.mapper;

import com.fentatix.common.domain.json.entity.PlanInfoJson;
import com.fentatix.common.domain.json.entity.ProjectInfoJson;
import com.fentatix.common.domain.json.entity.ProjectLocationJson;
import com.fentatix.common.domain.project.PlanInfo;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.project.ProjectLocation;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoJsonMapper {
    /**
     * A null list gives an empty list, never null. Order is kept, and each element must be
     * non-null because toProjectInfo reads it directly.
     */
    public static List<ProjectInfo> map(List<ProjectInfoJson> projectInfoList) {
        final List<ProjectInfo> toReturn = new ArrayList<>();
        if (projectInfoList != null) {
            for (ProjectInfoJson projectInfoJson : projectInfoList) {
                toReturn.add(toProjectInfo(projectInfoJson));
            }
        }
        return toReturn;
    }

    public static ProjectInfo toProjectInfo(ProjectInfoJson projectJson) {
        final long id = projectJson.getId();
        final String projectName = projectJson.getProjectName();
        final String projectKey = projectJson.getProjectKey();
        final String address = projectJson.getAddress();
        // Locations and plans are always non-null lists, empty when the JSON omits them.
        final List<ProjectLocation> locations = getLocations(projectJson);

        String externalId = projectJson.getExternalId();
        long configurationId = projectJson.getConfigurationId();

        final List<PlanInfo> plans = getPlans(projectJson);

        return new ProjectInfo(id, projectName, projectKey, address, locations, externalId, configurationId, plans);
    }

    private static List<PlanInfo> getPlans(ProjectInfoJson projectJson) {
        List<PlanInfo> plans = new ArrayList<>();
        if (projectJson.getPlans() != null) {
            for (PlanInfoJson planInfoJson : projectJson.getPlans()) {
                plans.add(toPlan(planInfoJson));
            }
        }
        return plans;
    }

    /**
     * Carries only uuid, name and image URL into the PlanInfo.
     */
    private static PlanInfo toPlan(PlanInfoJson projectJson) {
        final String uuid = projectJson.getUuid();
        final String name = projectJson.getName();
        final String imageUrl = projectJson.getImageUrl();
        return new PlanInfo(uuid, name, imageUrl);
    }

    private static List<ProjectLocation> getLocations(ProjectInfoJson projectJson) {
        final List<ProjectLocation> toReturn = new ArrayList<>();
        if (projectJson.getLocations() != null) {
            for (ProjectLocationJson locationJson : projectJson.getLocations()) {
                toReturn.add(toLocation(locationJson));
            }
        }
        return toReturn;
    }

    private static ProjectLocation toLocation(ProjectLocationJson projectLocationJson) {
        // ProjectLocation takes longitude first, then latitude, then radius. Since all three are
        // Double, swapping them would still compile, so keep this order when editing.
        final Double longitude = projectLocationJson.getLongitude();
        final Double latitude = projectLocationJson.getLatitude();
        final Double radius = projectLocationJson.getRadius();
        return new ProjectLocation(longitude, latitude, radius);
    }
}
