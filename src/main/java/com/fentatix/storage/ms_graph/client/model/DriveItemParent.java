/*
 * Describes where an item sits: its drive id and type, and the parent item's id and path, read
 * through getters only.
 */
package com.fentatix.storage.ms_graph.client.model;

public class DriveItemParent {

    private String driveId;
    private String driveType;
    private String id;
    private String path;

    public String getDriveId() {
        return driveId;
    }

    public String getDriveType() {
        return driveType;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
