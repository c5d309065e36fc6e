/*
 * Describes a GET that looks up an item by its path, and parses the JSON reply into ShareFileItem.
 * The path is URL-encoded once, in the constructor. getUri places that encoded form after a fixed
 * leading slash. No body, separate query or headers are sent.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.sharefile.client.request.ShareFileRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileItem;

import java.util.Map;

public class ShareFileGetItemByPathRequest extends AbstractShareFileRequest implements ShareFileRequest {

    private final String path;

    public ShareFileGetItemByPathRequest(String path) {
        // The field holds the already escaped text. A path that was encoded beforehand would be
        // escaped again, for example "%" becomes "%25".
        this.path = encodePath(path);
    }

    @Override
    public String getUri() {
        // A path of "Docs/a b" yields ByPath?path=/Docs%2Fa+b, because the constructor also
        // escaped the slash.
        return String.format("https://%1$s.sf-api.com/sf/v3/Items/ByPath?path=/%2$s", getAuthData().getSubdomain(), path);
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
