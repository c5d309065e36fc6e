package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

/**
 * An extra HTTP header sent with every WebDAV request, or with the form login when it is part of
 * the form.
 */
public class WebDavStorageDataRequestHeader {

    private final int orderIndex;
    private final String name;
    private final String value;

    public WebDavStorageDataRequestHeader(int orderIndex, String name, String value) {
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

    /**
     * Compares all fields and treats two nulls as equal. hashCode combines the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataRequestHeader that = (WebDavStorageDataRequestHeader) o;

        if (orderIndex != that.orderIndex) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        int result = orderIndex;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
