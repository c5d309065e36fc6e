/*
 * Holds just the id of the site that owns a list.
 */
package com.fentatix.storage.ms_graph.client.model;

public class DriveListParentReference {

    private String siteId;

    public String getSiteId() {
        return siteId;
    }
}
