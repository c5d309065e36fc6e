/*
 * Fetches the list item fields of one SharePoint file with a REST GET, and reads the reply into
 * SharePointFileId. The constructor normalises the remote path to begin with a slash.
 * getRequestUri then uses base class helpers to split that path into a site collection and a
 * server-relative URL. The server-relative URL is quote-escaped and embedded in the
 * GetFileByServerRelativeUrl call, followed by ListItemAllFields.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.AbstractWebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.response.model.sharepoint_metadata.SharePointFileId;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;

/**
 * Request used to get MetaData info for a file located at a Sharepoint repository
 *
 * The request path has the form
 * {siteCollection}/_api/Web/GetFileByServerRelativeUrl('{serverRelativeUrl}')/ListItemAllFields
 */
public class SharePointGetFileIdRequest extends AbstractWebDavRequest implements WebDavRequest {

    private final String remotePath;

    public SharePointGetFileIdRequest(WebDavStorageDataText storageDataText, WebDavAuth auth, String rootUrl, String remoteFilePath) {
        super(storageDataText, auth, rootUrl);
        // Stores "/" plus whatever FilePathHelper.removeAllLeadingBackslashes returns, so both
        // helpers in getRequestUri receive a path that begins with a slash.
        remotePath = "/" + FilePathHelper.removeAllLeadingBackslashes(remoteFilePath);
    }

    @Override
    public URI getRequestUri() {
        // Single quotes are doubled because the value sits inside a quoted OData string literal.
        // For example, a name ending "Bob's.txt" becomes "Bob''s.txt", where a lone quote would
        // end the literal early.
        String requestUri = getSharepointServerRelativeUrl(remotePath).replace("'", "''");
        String uri = String.format("%1$s/_api/Web/GetFileByServerRelativeUrl('%2$s')/ListItemAllFields", getSharePointSiteCollection(remotePath), requestUri);
        // The formatted string always ends in "ListItemAllFields", so this check always appends
        // the slash, giving ".../ListItemAllFields/".
        if (!uri.endsWith("/")) {
            uri = uri + "/";
        }
        return super.getRequestUri(uri, getQuery());
    }

    @Override
    public String getQuery() {
        return null;
    }

    @Override
    public String getUri() {
        return getRequestUri().toString();
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        // The id is taken from the list item fields returned for the file, so a path that resolves
        // to no file yields no usable SharePointFileId.
        return SharePointFileId.class;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.XML;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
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
}
