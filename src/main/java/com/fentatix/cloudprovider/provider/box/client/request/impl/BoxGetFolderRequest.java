/*
 * Describes a Box call that fetches one folder's information by id: a GET with no body, query or
 * extra headers. Its JSON reply is mapped to BoxFolder, the same type the create-folder request
 * maps its reply to.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFolder;

import java.util.Map;

public class BoxGetFolderRequest extends AbstractBoxRequest implements BoxRequest {

    private final String mFolderId;

    public BoxGetFolderRequest(String folderId) {
        mFolderId = folderId;
    }

    @Override
    public String getUri() {
        return "https://api.box.com/2.0/folders/" + mFolderId;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxFolder.class;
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
