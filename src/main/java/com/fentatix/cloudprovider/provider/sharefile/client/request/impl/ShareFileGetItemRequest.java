/*
 * Describes a plain GET of one item by its id, and maps the JSON reply to ShareFileItem. It needs
 * only the id given at construction and the subdomain from the current auth data. No body, query
 * or headers are sent.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.sharefile.client.request.ShareFileRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileItem;

import java.util.Map;

public class ShareFileGetItemRequest extends AbstractShareFileRequest implements ShareFileRequest {

    /**
     * Used in the URI exactly as given; no encoding is applied to it.
     */
    private final String fileOrFolderId;

    public ShareFileGetItemRequest(String fileOrFolderId) {
        this.fileOrFolderId = fileOrFolderId;
    }

    @Override
    public String getUri() {
        // For subdomain "sub" and id "i1", the host is sub.sf-api.com and the path is
        // /sf/v3/Items(i1), with nothing appended.
        return String.format("https://%1$s.sf-api.com/sf/v3/Items(%2$s)", getAuthData().getSubdomain(), fileOrFolderId);
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return ShareFileItem.class;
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
        return null;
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
