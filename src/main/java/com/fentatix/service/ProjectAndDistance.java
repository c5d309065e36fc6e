/*
 * Value object pairing a project with a distance and a geofence flag. Setters return this, so all
 * three can be set in one chained expression. equals and hashCode compare all three fields.
 */
package com.fentatix.service;

import com.fentatix.common.domain.project.ProjectInfo;

public class ProjectAndDistance {

    private ProjectInfo project;
    private int distance;
    private boolean isInGeofence;

    public ProjectInfo getProject() {
        return project;
    }

    public ProjectAndDistance setProject(ProjectInfo project) {
        this.project = project;
        return this;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getDistance() {
        return distance;
    }

    public ProjectAndDistance setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public boolean isInGeofence() {
        return isInGeofence;
    }

    public ProjectAndDistance setIsInGeofence(boolean inGeofence) {
        isInGeofence = inGeofence;
        return this;
    }

    @Override
    public String toString() {
        return "ProjectAndDistance{" +
                "project=" + project +
                ", distance=" + distance +
                ", isInGeofence=" + isInGeofence +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProjectAndDistance)) return false;

        ProjectAndDistance that = (ProjectAndDistance) o;

        if (distance != that.distance) return false;
        if (isInGeofence != that.isInGeofence) return false;
        return project != null ? project.equals(that.project) : that.project == null;

    }

    @Override
    public int hashCode() {
        // A null project contributes 0, matching equals, which treats two null projects as equal;
        // each further field is folded in with the usual multiplier 31.
        int result = project != null ? project.hashCode() : 0;
        result = 31 * result + distance;
        result = 31 * result + (isInGeofence ? 1 : 0);
        return result;
    }
}
