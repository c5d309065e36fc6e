/*
 * Holds the MIME type of an item that is a file.
 */
package com.fentatix.storage.ms_graph.client.model;

public class File {

    private String mimeType;

    public String getMimeType() {
        return mimeType;
    }

}
