/*
 * Immutable value describing a folder by its path, with a name derived from that path and an
 * optional cloud-side id.
 */
package com.fentatix.cloudprovider.dto;

import com.fentatix.cloudprovider.common.FilePathHelper;

public class CloudProviderFolder {

    private final String path;
    private final String name;
    private final String cloudId;

    public CloudProviderFolder(String path) {
        this.path = path;
        // Unlike the file type, there is no null check here, so a null path is passed straight to
        // the helper.
        this.name = FilePathHelper.getFileNameFromFilePath(path);
        // The single-argument form leaves the cloud id null.
        this.cloudId = null;
    }

    public CloudProviderFolder(String path, String cloudId) {
        this.path = path;
        this.name = FilePathHelper.getFileNameFromFilePath(path);
        this.cloudId = cloudId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCloudId() {
        return cloudId;
    }

    @Override
    public String toString() {
        return "CloudProviderFolder [" + "path=" + path + ", name=" + name + ", cloudId=" + cloudId + "]";
    }
}
