/*
 * Holds a list item's id and its column values as an untyped name-to-value map.
 */
package com.fentatix.storage.ms_graph.client.model;

import java.util.Map;

public class DriveItemList {

    private String id;

    private Map<String, Object> fields;

    public String getId() {
        return id;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

}
