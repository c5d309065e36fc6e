package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

/**
 * A header sent with each request (or with a form sign-in), in the order given by orderIndex.
 */
public class WebDavStorageDataRequestHeadersJson {

    private int orderIndex;
    private String name;
    private String value;

    public WebDavStorageDataRequestHeadersJson() {
    }

    public WebDavStorageDataRequestHeadersJson(int orderIndex, String name, String value) {
        this.orderIndex = orderIndex;
        this.name = name;
        this.value = value;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
