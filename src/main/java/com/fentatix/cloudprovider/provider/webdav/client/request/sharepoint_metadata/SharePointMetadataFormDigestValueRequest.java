/*
 * Requests a SharePoint context info record by POSTing with no body to the site collection's
 * /_api/contextinfo endpoint, and reads the XML reply into SharePointContextInfo. The site
 * collection is derived from the given file path, so the form digest it returns belongs to that
 * site. SharePoint's REST API expects such a digest in the X-RequestDigest header of write calls,
 * which SharePointUpdateMetadataRequest sends.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.AbstractWebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.response.model.sharepoint_metadata.SharePointContextInfo;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;

public class SharePointMetadataFormDigestValueRequest extends AbstractWebDavRequest implements WebDavRequest {

    /**
     * Used only to locate the site collection; nothing about the file itself is requested.
     */
    private String filePath;

    public SharePointMetadataFormDigestValueRequest(WebDavStorageDataText webDavStorageDataText, WebDavAuth webDavAuth, String rootUrl, String filePath) {
        super(webDavStorageDataText, webDavAuth, rootUrl);
        this.filePath = filePath;
    }

    @Override
    public URI getRequestUri() {
        // The format always ends in "contextinfo", so the check below always appends "/", giving
        // "{siteCollection}/_api/contextinfo/".
        String uri = String.format("%1$s/_api/contextinfo", getSharePointSiteCollection(filePath));
        if (!uri.endsWith("/")) {
            uri = uri + "/";
        }
        return super.getRequestUri(uri, getQuery());
    }

    @Override
    public String getUri() {
        return getRequestUri().toString();
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return SharePointContextInfo.class;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.XML;
    }

    @Override
    public RequestMethod getRequestMethod() {
        // SharePoint serves contextinfo only to POST, hence POST even though no body is sent.
        return RequestMethod.POST;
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
