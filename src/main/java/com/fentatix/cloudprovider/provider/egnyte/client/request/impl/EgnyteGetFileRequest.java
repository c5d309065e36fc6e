/*
 * Describes a bodyless GET on the Egnyte "fs" endpoint for one path, whose JSON reply maps to
 * EgnyteFile; only the URI depends on constructor input.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.egnyte.client.request.EgnyteRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteFile;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;

import java.util.Map;

public class EgnyteGetFileRequest extends AbstractEgnyteRequest implements EgnyteRequest {

    /**
     * A path relative to the "fs" base, appended exactly as given.
     */
    private final String filePath;

    public EgnyteGetFileRequest(EgnyteAuth auth, String filePath) {
        super(auth);
        this.filePath = filePath;
    }

    @Override
    public String getUri() {
        return encodeUrl(getBaseUri("fs") + filePath, getQuery());
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        // Together with ContentType.JSON below, this declares that the reply is to be read as JSON
        // into EgnyteFile.
        return EgnyteFile.class;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
    }

    @Override
    public boolean hasRequestBody() {
        return false;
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
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }
}
