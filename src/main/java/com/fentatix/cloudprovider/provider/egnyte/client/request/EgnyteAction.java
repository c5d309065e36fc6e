package com.fentatix.cloudprovider.provider.egnyte.client.request;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of the Egnyte file system actions (add_folder, move, ...). A null destination is left
 * out of the JSON.
 */
public class EgnyteAction {

    @SerializedName("action")
    private final String action;

    @SerializedName("destination")
    private final String destination;

    public EgnyteAction(String action) {
        this(action, null);
    }

    public EgnyteAction(String action, String destination) {
        this.action = action;
        this.destination = destination;
    }
}
