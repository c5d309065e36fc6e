package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

import java.util.List;

/**
 * SharePoint specifics of a WebDAV storage: the SharePoint version, its sub-sites and the columns
 * to fill for each photo.
 */
public class WebDavStorageDataSharepointJson {

    private String version;
    private List<String> subSitePaths;
    private List<WebDavStorageDataSharepointMetadataJson> metadata;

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

    public List<WebDavStorageDataSharepointMetadataJson> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<WebDavStorageDataSharepointMetadataJson> metadata) {
        this.metadata = metadata;
    }
}
