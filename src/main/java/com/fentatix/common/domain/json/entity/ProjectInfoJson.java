/*
 * Holds one project as read from the backend. There are no setters, so its methods only read, and
 * unset fields keep Java defaults: 0 for the two ids and null for everything else.
 */
package com.fentatix.common.domain.json.entity;

import java.util.List;

/**
 * A project as the backend lists it, with its locations (each one a geofence) and plans.
 */
public class ProjectInfoJson {

    private long id;
    private String projectName;
    private String projectKey;
    private String address;
    private String externalId;
    private long configurationId;
    private List<ProjectLocationJson> locations;
    private List<PlanInfoJson> plans;

    public long getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectKey() {
        return projectKey;
    }

    public String getAddress() {
        return address;
    }

    public String getExternalId() {
        return externalId;
    }

    public long getConfigurationId() {
        return configurationId;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it change this project;
     * getPlans works the same way.
     */
    public List<ProjectLocationJson> getLocations() {
        return locations;
    }

    public List<PlanInfoJson> getPlans() {
        return plans;
    }
}
