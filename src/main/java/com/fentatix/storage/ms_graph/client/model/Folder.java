/*
 * Holds a folder's child count, boxed so an absent count stays null.
 */
package com.fentatix.storage.ms_graph.client.model;

public class Folder {

    private Integer childCount;

    public Integer getChildCount() {
        return childCount;
    }

}
