/*
 * Describes a list column by its name and whether it is read-only.
 */
package com.fentatix.storage.ms_graph.client.model;

public class DriveColumn {

    private String name;

    private boolean readOnly;

    public String getName() {
        return name;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
