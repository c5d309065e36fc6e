package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

/**
 * A field posted by the form login. The values "$userName" and "$password" stand for the
 * live credentials; any other value is sent literally. Fields are posted in order index order.
 */
public class WebDavStorageDataFormFields implements Comparable<WebDavStorageDataFormFields> {

    private int orderIndex;
    private String name;
    private String value;

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Orders by order index, so sorting a list puts the entries in the configured order.
     */
    @Override
    public int compareTo(WebDavStorageDataFormFields other) {
        return Integer.compare(orderIndex, other.orderIndex);
    }

    /**
     * Compares all fields and treats two nulls as equal. hashCode combines the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataFormFields that = (WebDavStorageDataFormFields) o;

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
