/*
 * Holds a drive's id, name and description in public, settable fields.
 */
package com.fentatix.storage.ms_graph.client.model;

public class Drive {

    public String id;
    public String name;
    public String description;

}
