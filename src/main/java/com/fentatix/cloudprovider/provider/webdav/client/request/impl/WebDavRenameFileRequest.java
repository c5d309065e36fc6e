/*
 * Renames a remote resource with a WebDAV MOVE request, built the same way as
 * WebDavMoveFileRequest. The request URI addresses sourcePath, and the Destination header carries
 * the new path under the root URL. Overwrite is T, so an existing resource with the target name is
 * replaced. No query, body or response mapping is involved, so the outcome rests on the reply
 * status alone.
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

public class WebDavRenameFileRequest extends AbstractWebDavRequest implements WebDavRequest {

    private final String sourcePath;
    private final String destinationPath;

    public WebDavRenameFileRequest(WebDavStorageDataText storageDataText, WebDavAuth auth, String rootUrl, String sourcePath, String destinationPath) {
        super(storageDataText, auth, rootUrl);
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
    }

    @Override
    public URI getRequestUri() {
        // The resource being renamed is addressed by its current path, and the query is always
        // null.
        return super.getRequestUri(sourcePath, getQuery());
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
    public boolean hasRequestHeaders() {
        return true;
    }

    @Override
    public String getContentType() {
        return ContentType.XML.getValue();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.MOVE;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // Base class headers are reused when present, otherwise a new map is created so the two
        // MOVE headers can be added.
        Map<String, String> headers = super.getRequestHeader();
        if (headers == null) {
            headers = new HashMap();
        }

        // The new name is expressed as a full location: root URL, passed through
        // FilePathHelper.addSlashAtTheEndOfFolderPath, then destinationPath, all encoded with
        // encodeUrl. A rename within the same folder therefore still needs the whole destination
        // path.
        headers.put("Destination", encodeUrl(FilePathHelper.addSlashAtTheEndOfFolderPath(getRootUrl()) + destinationPath, getQuery()));
        headers.put("Overwrite", "T");
        return headers;
    }
}
