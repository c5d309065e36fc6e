/*
 * Builds a POST to the Egnyte "fs" endpoint at the folder path, whose JSON body is an "add_folder"
 * action; no response class or response content type is declared, since both getters return null.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.egnyte.client.request.EgnyteAction;
import com.fentatix.cloudprovider.provider.egnyte.client.request.EgnyteRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;
import com.google.gson.Gson;

import java.util.Map;

public class EgnyteCreateFolderRequest extends AbstractEgnyteRequest implements EgnyteRequest {

    /**
     * Each request owns its own Gson instance, used only to serialize the action body.
     */
    private final Gson gson = new Gson();
    private final String folderPath;

    public EgnyteCreateFolderRequest(EgnyteAuth auth, String folderPath) {
        super(auth);
        this.folderPath = folderPath;
    }

    @Override
    public String getUri() {
        // getQuery is null, so the encoded URI has no query string; e.g. "Shared/New Folder"
        // becomes ".../fs/Shared/New%20Folder".
        return encodeUrl(getBaseUri("fs") + folderPath, getQuery());
    }

    @Override
    public ContentType getResponseContentType() {
        return null;
    }

    @Override
    public boolean hasQuery() {
        return false;
    }

    @Override
    public String getQuery() {
        return null;
    }

    @Override
    public boolean hasRequestHeaders() {
        return false;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return null;
    }

    @Override
    public boolean hasRequestBody() {
        // Must agree with getRequestBody below, because the add_folder action travels only in the
        // body.
        return true;
    }

    @Override
    public String getRequestBody() {
        // Only the action name is set; the folder to create is named by the URI, not the body.
        EgnyteAction action = new EgnyteAction("add_folder");
        return gson.toJson(action);
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return null;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }

}
