package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

import java.util.List;

/**
 * SharePoint settings: the server version (metadata is written for "2013"), the subsite
 * path patterns ("*" matches any segment) and the metadata columns to fill.
 */
public class WebDavStorageDataSharepoint {

    private String version;
    private List<String> subSitePaths;
    private List<WebDavStorageDataSharepointMetadata> metadata;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<String> getSubSitePaths() {
        return subSitePaths;
    }

    public void setSubSitePaths(List<String> subSitePaths) {
        this.subSitePaths = subSitePaths;
    }

    public List<WebDavStorageDataSharepointMetadata> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<WebDavStorageDataSharepointMetadata> metadata) {
        this.metadata = metadata;
    }

    /**
     * Compares all fields and treats two nulls as equal. hashCode combines the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataSharepoint that = (WebDavStorageDataSharepoint) o;

        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (subSitePaths != null ? !subSitePaths.equals(that.subSitePaths) : that.subSitePaths != null) return false;
        return metadata != null ? metadata.equals(that.metadata) : that.metadata == null;
    }

    @Override
    public int hashCode() {
        int result = (version != null ? version.hashCode() : 0);
        result = 31 * result + (subSitePaths != null ? subSitePaths.hashCode() : 0);
        result = 31 * result + (metadata != null ? metadata.hashCode() : 0);
        return result;
    }
}
