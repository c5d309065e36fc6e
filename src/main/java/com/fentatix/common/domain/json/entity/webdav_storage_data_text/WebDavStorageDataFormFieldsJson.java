package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

/**
 * A field posted with a form sign-in, in the order given by orderIndex.
 */
public class WebDavStorageDataFormFieldsJson {

    private String name;
    private int orderIndex;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
