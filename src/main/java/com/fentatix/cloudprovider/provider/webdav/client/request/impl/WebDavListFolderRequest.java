/*
 * Lists one folder over WebDAV with a PROPFIND request. The request URI is the parent folder path,
 * forced to end in a slash. The Depth header is set to 1, so the server reports the folder and its
 * direct members and not deeper levels. The XML reply is mapped to WebDavCollection. No query or
 * body is sent, and getUri just renders whatever getRequestUri builds.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavCollection;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class WebDavListFolderRequest extends AbstractWebDavRequest implements WebDavRequest {

    private final String parentFolderPath;

    public WebDavListFolderRequest(WebDavStorageDataText storageDataText, WebDavAuth auth, String rootUrl, String parentFolderPath) {
        super(storageDataText, auth, rootUrl);
        this.parentFolderPath = parentFolderPath;
    }

    @Override
    public URI getRequestUri() {
        // Works on a local copy so the field keeps the caller's value. For example "docs" becomes
        // "docs/", "docs/" is kept as is, and an empty path becomes "/". A null path throws
        // NullPointerException at endsWith.
        String parentFolderPath = this.parentFolderPath;
        if (!parentFolderPath.endsWith("/")) {
            parentFolderPath = parentFolderPath + "/";
        }
        return super.getRequestUri(parentFolderPath, getQuery());
    }

    @Override
    public String getUri() {
        return getRequestUri().toString();
    }

    @Override
    public String getQuery() {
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
    public String getRequestBody() {
        return null;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return WebDavCollection.class;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.XML;
    }

    @Override
    public boolean hasRequestHeaders() {
        return true;
    }

    @Override
    public String getContentType() {
        return ContentType.XML.getValue();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.PROPFIND;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // Starts from the base class headers and creates a map only when the base returns null, so
        // any headers the base supplies are sent along with Depth.
        Map<String, String> headers = super.getRequestHeader();
        if (headers == null) {
            headers = new HashMap();
        }
        // Depth 1 limits the PROPFIND to the folder and its immediate children, which is what a
        // single-level listing needs.
        headers.put("Depth", "1");
        return headers;
    }

}
