/*
 * Renames by sending the same POST "move" action as EgnyteMoveFileRequest: the URI names the
 * current item and the JSON body carries newNameWithPath as the move destination, so it is handled
 * like any destination path. No response class or response content type is declared.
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

public class EgnyteRenameFileRequest extends AbstractEgnyteRequest implements EgnyteRequest {

    private final Gson gson = new Gson();
    private final String sourcePath;
    /**
     * Used exactly as given as the move target and never joined with the source's folder, so any
     * folder must already be included.
     */
    private final String newNameWithPath;

    public EgnyteRenameFileRequest(EgnyteAuth auth, String sourcePath, String newNameWithPath) {
        super(auth);
        this.sourcePath = sourcePath;
        this.newNameWithPath = newNameWithPath;
    }

    @Override
    public String getUri() {
        // The URI carries only the current path; the new path goes in the body.
        return encodeUrl(getBaseUri("fs") + sourcePath, getQuery());
    }

    @Override
    public ContentType getResponseContentType() {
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
        return true;
    }

    @Override
    public String getRequestBody() {
        // The action name is "move", not a rename-specific one, so only the target differs from a
        // plain move.
        EgnyteAction action = new EgnyteAction("move", newNameWithPath);
        return gson.toJson(action);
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
