/*
 * Gson model of a list with its id, name and column definitions; the JSON "parentReference" maps
 * onto parent, whose only content is the owning site's id.
 */
package com.fentatix.storage.ms_graph.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DriveList {

    private String id;

    private String name;

    @SerializedName("parentReference")
    private DriveListParentReference parent;

    private List<DriveColumn> columns;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DriveListParentReference getParent() {
        return parent;
    }

    public List<DriveColumn> getColumns() {
        return columns;
    }

}
