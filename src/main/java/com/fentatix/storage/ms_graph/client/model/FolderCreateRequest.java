/*
 * Request body for creating a folder by name, serialized by Gson with the conflict behavior under
 * its "@microsoft.graph.conflictBehavior" key.
 */
package com.fentatix.storage.ms_graph.client.model;

import com.google.gson.annotations.SerializedName;

public class FolderCreateRequest {

    private String name;

    @SerializedName("@microsoft.graph.conflictBehavior")
    private String conflictBehavior;

    private Object folder;

    public String getName() {
        return name;
    }

    public String getConflictBehavior() {
        return conflictBehavior;
    }

    public Object getFolder() {
        return folder;
    }

    public static FolderCreateRequest forName(String name) {
        FolderCreateRequest requestBody = new FolderCreateRequest();
        requestBody.name = name;
        // With "fail", creation errors instead of renaming or replacing a same-named item.
        requestBody.conflictBehavior = "fail";
        // Gson writes this as {}, which marks the new item as a folder.
        requestBody.folder = new Object();
        return requestBody;
    }

}
