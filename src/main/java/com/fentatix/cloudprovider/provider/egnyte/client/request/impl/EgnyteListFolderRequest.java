/*
 * Describes a bodyless GET on the Egnyte "fs" endpoint for a folder path, whose JSON reply maps to
 * EgnyteCollection; it builds the same URI as EgnyteGetFileRequest and differs only in the
 * declared response class.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.egnyte.client.request.EgnyteRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteCollection;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;

import java.util.Map;

public class EgnyteListFolderRequest extends AbstractEgnyteRequest implements EgnyteRequest {

    /**
     * The folder path is appended to the "fs" base; e.g. "Shared/Docs" gives ".../fs/Shared/Docs".
     */
    private final String folderPath;

    public EgnyteListFolderRequest(EgnyteAuth auth, String folderPath) {
        super(auth);
        this.folderPath = folderPath;
    }

    @Override
    public String getUri() {
        // No query parameters are added, so the listing is requested for the bare path alone.
        return encodeUrl(getBaseUri("fs") + folderPath, getQuery());
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        // Paired with ContentType.JSON in getResponseContentType, so the reply is declared as an
        // EgnyteCollection.
        return EgnyteCollection.class;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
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
        return false;
    }

}
