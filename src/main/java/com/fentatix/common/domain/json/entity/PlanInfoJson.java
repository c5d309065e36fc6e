package com.fentatix.common.domain.json.entity;

/**
 * A plan of a project as the backend lists it.
 */
public class PlanInfoJson {

    private String uuid;
    private String name;
    private String imageUrl;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
