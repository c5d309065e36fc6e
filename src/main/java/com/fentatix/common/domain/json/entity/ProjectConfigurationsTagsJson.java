package com.fentatix.common.domain.json.entity;

/**
 * A tag of a project configuration and its place in the list.
 */
public class ProjectConfigurationsTagsJson {

    private Long id;
    private Integer displayOrder;

    public Long getId() {
        return id;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }
}
