/*
 * Describes a Box call that lists one page of a folder's items. It is a GET whose URI already
 * holds the limit and offset query, and its JSON reply is mapped to BoxCollection. Each instance
 * is fixed to one page, so reading another page takes a new instance with a different offset.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollection;

import java.util.Map;

public class BoxGetItemsFolderRequest extends AbstractBoxRequest implements BoxRequest {

    private final String mFolderId;

    /**
     * Page size and starting index, both fixed per instance. They are not range-checked, so zero
     * or negative values are sent as given.
     */
    private final int mLimit;
    private final int mOffset;

    public BoxGetItemsFolderRequest(String folderId, int limit, int offset) {
        mFolderId = folderId;
        mLimit = limit;
        mOffset = offset;
    }

    @Override
    public String getUri() {
        return "https://api.box.com/2.0/folders/" + mFolderId + "/items" + getQuery();
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxCollection.class;
    }

    @Override
    public String getContentType() {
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
        // Starts with ? so it can follow the path directly; the ints need no encoding.
        return "?limit=" + mLimit + "&offset=" +mOffset;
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
        // True because getQuery always returns the limit and offset string.
        return true;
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
