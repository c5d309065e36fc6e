/*
 * Describes a GET on a folder's /Upload endpoint and maps the JSON reply to
 * ShareFileUploadUriResponse rather than to an item type. The request carries no file content,
 * body, query or headers. It uses only the parent folder id and the subdomain read from the
 * current auth data.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.sharefile.client.request.ShareFileRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileUploadUriResponse;

import java.util.Map;

public class ShareFileGetUploadUriRequest extends AbstractShareFileRequest implements ShareFileRequest {

    private final String parentFolderId;

    public ShareFileGetUploadUriRequest(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    @Override
    public String getUri() {
        // For subdomain "sub" and folder "fo1", the host is sub.sf-api.com and the path is
        // /sf/v3/Items(fo1)/Upload.
        return String.format("https://%1$s.sf-api.com/sf/v3/Items(%2$s)", getAuthData().getSubdomain(), parentFolderId) + "/Upload";
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        // Unlike the other item requests shown, this reply is read into an upload-URI response
        // type, not into ShareFileItem.
        return ShareFileUploadUriResponse.class;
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
