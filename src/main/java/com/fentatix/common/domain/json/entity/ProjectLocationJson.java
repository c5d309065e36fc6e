package com.fentatix.common.domain.json.entity;

/**
 * A location of a project: a point and a radius in meters. Values may be missing.
 */
public class ProjectLocationJson {

    private Double longitude;
    private Double latitude;
    private Double radius;

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getRadius() {
        return radius;
    }
}
