/*
 * Describes a Box call that deletes one file by id: a DELETE on the file's URI with no body, query
 * or extra headers. Both the response class and the response content type are null, so no reply
 * type is named for mapping.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;

import java.util.Map;

public class BoxDeleteFileRequest extends AbstractBoxRequest implements BoxRequest {

    private final String mFileId;

    public BoxDeleteFileRequest(String fileId) {
        mFileId = fileId;
    }

    @Override
    public String getUri() {
        return "https://api.box.com/2.0/files/" + mFileId;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.DELETE;
    }

    @Override
    public String getQuery() {
        return null;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return null;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        // Returns null, unlike BoxDeleteMetadataRequest, which names a class for its reply.
        return null;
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
    public boolean hasRequestBody() {
        return false;
    }

    @Override
    public boolean hasRequestHeaders() {
        return false;
    }
}
