/*
 * Pairs a SharePoint column name with the value spec that fills it. WebDavStorageDataSharepoint
 * keeps a list of these, and its own equals and hashCode go through the ones here.
 */
package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

/**
 * One SharePoint column and the value written to it.
 */
public class WebDavStorageDataSharepointMetadata {

    private String name;
    private WebDavStorageDataSharepointMetadataValue value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WebDavStorageDataSharepointMetadataValue getValue() {
        return value;
    }

    public void setValue(WebDavStorageDataSharepointMetadataValue value) {
        this.value = value;
    }

    /**
     * Compares all fields and treats two nulls as equal. hashCode combines the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataSharepointMetadata that = (WebDavStorageDataSharepointMetadata) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // Delegates to the value's own equals, which compares its text and source, so two entries
        // match only when name, text and source all agree.
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        // Example: name "a" (hash 97) with a null value gives 97 * 31 + 0 = 3007.
        int result = (name != null ? name.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
