/*
 * Pairs a column name with a value description, whose source and text say where the column's value
 * comes from. Both stay null until set.
 */
package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

/**
 * A SharePoint column to fill for each uploaded photo.
 */
public class WebDavStorageDataSharepointMetadataJson {

    private String name;
    private WebDavStorageDataSharePointMetadataValueJson value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WebDavStorageDataSharePointMetadataValueJson getValue() {
        return value;
    }

    public void setValue(WebDavStorageDataSharePointMetadataValueJson value) {
        this.value = value;
    }
}
