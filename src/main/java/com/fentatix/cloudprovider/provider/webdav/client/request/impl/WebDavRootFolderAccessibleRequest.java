/*
 * Probes whether the configured root is reachable by sending a HEAD request straight to the root
 * URL. It has no query, no body, no content type and no response class, so nothing is parsed from
 * the reply body.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;

public class WebDavRootFolderAccessibleRequest extends AbstractWebDavRequest implements WebDavRequest {

    public WebDavRootFolderAccessibleRequest(WebDavStorageDataText storageDataText, WebDavAuth auth, String rootUrl) {
        super(storageDataText, auth, rootUrl);
    }

    @Override
    public URI getRequestUri() {
        // Skips the base getRequestUri(path, query) handling and hands the root URL string to
        // URI.create unchanged. That call throws IllegalArgumentException if the string is not a
        // valid URI, for example one with an unencoded space.
        return URI.create(super.getRootUrl());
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
        return null;
    }

    @Override
    public ContentType getResponseContentType() {
        return null;
    }

    @Override
    public String getContentType() {
        // A HEAD request carries no body, so no content type is declared.
        return null;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HEAD;
    }
}
