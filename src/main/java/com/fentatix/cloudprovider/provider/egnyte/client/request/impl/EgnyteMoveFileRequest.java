/*
 * Builds a POST to the "fs" endpoint at the source path whose JSON body is a "move" action
 * carrying the destination path: the item to move is named by the URI and its target by the body.
 * No response class or response content type is declared.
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

public class EgnyteMoveFileRequest extends AbstractEgnyteRequest implements EgnyteRequest {

    /**
     * A per-instance Gson, used only to serialize the action body.
     */
    private final Gson gson = new Gson();
    private final String sourcePath;
    private final String destinationPath;

    public EgnyteMoveFileRequest(EgnyteAuth auth, String sourcePath, String destinationPath) {
        super(auth);
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
    }

    @Override
    public String getUri() {
        // Only sourcePath goes into the URI; destinationPath appears only in the body.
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
        // Must stay true alongside getRequestBody, since the destination is carried only in the
        // body.
        return true;
    }

    @Override
    public String getRequestBody() {
        // Has the same action name and arguments shape as EgnyteRenameFileRequest; e.g. moving
        // "Shared/a.txt" posts to ".../fs/Shared/a.txt" with the destination inside the JSON.
        EgnyteAction action = new EgnyteAction("move", destinationPath);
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
