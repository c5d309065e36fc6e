/*
 * Gson model of one drive item, whose file and folder sub-objects carry the MIME type or child
 * count. Annotations map the JSON keys "parentReference" and "@microsoft.graph.downloadUrl" onto
 * parent and downloadUrl; the second key is not a legal Java name.
 */
package com.fentatix.storage.ms_graph.client.model;

import com.google.gson.annotations.SerializedName;

public class DriveItem {

    private String id;
    /**
     * Boxed, so an absent size stays null.
     */
    private Long size;
    private String name;
    private File file;
    private Folder folder;
    @SerializedName("parentReference")
    private DriveItemParent parent;
    @SerializedName("@microsoft.graph.downloadUrl")
    private String downloadUrl;

    public String getId() {
        return id;
    }

    public Long getSize() { return size; }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public Folder getFolder() {
        return folder;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DriveItemParent getParent() {
        return parent;
    }

}
