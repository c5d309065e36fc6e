/*
 * Pairs a drive id and an item id, set in the constructor; unlike CloudId, it has no text form.
 */
package com.fentatix.storage.ms_graph.client.util;

public class SiteAndDriveId {

    private String driveId;
    private String itemId;

    public SiteAndDriveId(String driveId, String itemId) {
        this.driveId = driveId;
        this.itemId = itemId;
    }

    public String getDriveId() {
        return driveId;
    }

    public String getItemId() {
        return itemId;
    }

}
