/*
 * Wraps a list of drives, with Gson mapping the JSON "value" array onto items.
 */
package com.fentatix.storage.ms_graph.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DriveCollection {

    @SerializedName("value")
    public List<Drive> items;

}
