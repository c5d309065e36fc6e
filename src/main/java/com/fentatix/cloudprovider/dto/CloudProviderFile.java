/*
 * Immutable value describing a file by its path, with a name derived from that path, an optional
 * cloud-side id and a size.
 */
package com.fentatix.cloudprovider.dto;

import com.fentatix.cloudprovider.common.FilePathHelper;

public class CloudProviderFile {

    /**
     * Shared placeholder built from an empty path, with no cloud id and a size of zero.
     */
    public static final CloudProviderFile EMPTY = new CloudProviderFile("");

    private final String path;
    private final String name;
    private final double size;
    private final String cloudId;

    public CloudProviderFile(String path) {
        // The cast selects the (String, String) overload, so the cloud id is null and the size is
        // 0.0.
        this(path, (String)null);
    }

    public CloudProviderFile(String path, String cloudId) {
        this(path, cloudId, 0.0);
    }

    public CloudProviderFile(String path, double size) {
        this(path, null, size);
    }

    public CloudProviderFile(String path, String cloudId, double size) {
        this.path = path;
        // A null path is allowed and yields a null name without calling the helper.
        this.name = path == null ? null : FilePathHelper.getFileNameFromFilePath(path);
        this.size = size;
        this.cloudId = cloudId;
    }

    public String getName() {
        return name;
    }

    public double getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getCloudId() {
        return cloudId;
    }

    @Override
    public String toString() {
        return "CloudProviderFile [path=" + path + ", name=" + name + ", cloudId=" + cloudId + ", size=" + size + "]";
    }
}
