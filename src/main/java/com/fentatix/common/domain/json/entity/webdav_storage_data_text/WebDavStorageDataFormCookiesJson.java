package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

/**
 * A cookie sent with a form sign-in, in the order given by orderIndex.
 */
public class WebDavStorageDataFormCookiesJson {

    private int orderIndex;
    private String name;
    private String value;

    public WebDavStorageDataFormCookiesJson() {
    }

    public WebDavStorageDataFormCookiesJson(int orderIndex, String name, String value) {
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
