/*
 * Describes a Box call that fetches one file's information by id: a GET with no body, query or
 * extra headers, whose JSON reply is mapped to BoxFile. It uses the same URI as the delete, move
 * and rename file requests and differs from them in method, body and response class.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFile;

import java.util.Map;

public class BoxGetFileRequest extends AbstractBoxRequest implements BoxRequest {

    private final String mFileId;

    public BoxGetFileRequest(String fileId) {
        mFileId = fileId;
    }

    @Override
    public String getUri() {
        return "https://api.box.com/2.0/files/" + mFileId;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxFile.class;
    }

    @Override
    public String getContentType() {
        // A JSON content type is reported even though hasRequestBody is false and no body is sent.
        return ContentType.JSON.getValue();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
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
