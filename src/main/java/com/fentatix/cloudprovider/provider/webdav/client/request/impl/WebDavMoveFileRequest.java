/*
 * Moves a remote resource with a WebDAV MOVE request. The request URI names the source, and the
 * new location travels in the Destination header, so no request body is needed. Overwrite is set
 * to T, so a resource already at the destination is replaced instead of the move failing. No
 * response class or response content type is declared, so no reply body is mapped.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class WebDavMoveFileRequest extends AbstractWebDavRequest implements WebDavRequest {

    private final String sourcePath;
    private final String destinationPath;

    public WebDavMoveFileRequest(WebDavStorageDataText storageDataText, WebDavAuth auth, String rootUrl, String sourcePath, String destinationPath) {
        super(storageDataText, auth, rootUrl);
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
    }

    @Override
    public URI getRequestUri() {
        // Only the source path selects the resource, and the query is always null for this
        // request.
        return super.getRequestUri(sourcePath, getQuery());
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
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return null;
    }

    @Override
    public ContentType getResponseContentType() {
        return null;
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
    public String getUri() {
        return getRequestUri().toString();
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.MOVE;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // Keeps any headers from the base class and builds a fresh map only when it returns null.
        Map<String, String> headers = super.getRequestHeader();
        if (headers == null) {
            headers = new HashMap();
        }

        // The Destination header is built from the root URL after
        // FilePathHelper.addSlashAtTheEndOfFolderPath, with destinationPath appended, and the
        // whole string goes through encodeUrl. Unlike the request URI, it is assembled here from
        // the root URL by string concatenation.
        headers.put("Destination", encodeUrl(FilePathHelper.addSlashAtTheEndOfFolderPath(getRootUrl()) + destinationPath, getQuery()));
        // T lets the server replace an existing target; with F a server would refuse the MOVE when
        // the destination already exists.
        headers.put("Overwrite", "T");
        return headers;
    }
}
