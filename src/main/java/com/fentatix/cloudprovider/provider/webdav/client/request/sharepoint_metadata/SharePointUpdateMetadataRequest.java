/*
 * Updates a SharePoint item's metadata by POSTing a JSON body, built from SharepointMetadata with
 * Gson, to "{siteCollection}/_api/{updateRequestId}/". Extra headers turn the POST into a MERGE
 * that applies regardless of the item's current version. The caller must supply a form digest
 * value, such as one obtained through SharePointMetadataFormDigestValueRequest for the same site,
 * and an updateRequestId naming the resource to update; neither is checked here. No response body
 * is mapped.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.AbstractWebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.google.gson.Gson;

import java.net.URI;
import java.util.Map;

public class SharePointUpdateMetadataRequest extends AbstractWebDavRequest implements WebDavRequest {

    private final String remotePath;
    private final String updateRequestId;
    private final SharepointMetadata sharepointMetadata;
    /**
     * Sent as X-RequestDigest; SharePoint rejects write calls that lack a valid digest for the
     * site.
     */
    private final String formDigestValue;

    public SharePointUpdateMetadataRequest(WebDavStorageDataText storageDataText,
                                           WebDavAuth auth,
                                           String rootUrl,
                                           String remotePath,
                                           String updateRequestId,
                                           String formDigestValue,
                                           SharepointMetadata metadata) {
        super(storageDataText, auth, rootUrl);
        this.remotePath = remotePath;
        this.updateRequestId = updateRequestId;
        this.sharepointMetadata = metadata;
        this.formDigestValue = formDigestValue;
    }

    @Override
    public URI getRequestUri() {
        // updateRequestId is inserted after "/_api/" verbatim, with no escaping, so it must
        // already be a valid path fragment. The slash is appended only when the result does not
        // already end in "/".
        String uri = String.format("%1$s/_api/%2$s", getSharePointSiteCollection(remotePath), updateRequestId);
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
    public boolean hasRequestHeaders() {
        return true;
    }

    @Override
    public boolean hasQuery() {
        return false;
    }

    @Override
    public boolean hasRequestBody() {
        return true;
    }

    @Override
    public String getRequestBody() {
        // Builds a new Gson on each call, so the JSON reflects the metadata object's fields at the
        // moment the body is requested.
        return new Gson().toJson(sharepointMetadata);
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
    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = super.getRequestHeader();
        // Asks for a JSON reply, although no response class is declared, so the reply body is not
        // mapped.
        headers.put("Accept", ContentType.JSON.getValue());
        headers.put("X-RequestDigest", formDigestValue);
        // MERGE makes SharePoint treat the POST as a partial update, changing only the fields
        // present in the body. "IF-MATCH: *" applies the change whatever the item's current ETag,
        // so concurrent edits are not detected.
        headers.put("X-HTTP-Method", "MERGE");
        headers.put("IF-MATCH", "*");
        return headers;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getContentType() {
        // The verbose OData JSON content type tells SharePoint which JSON format to expect in the
        // body produced by getRequestBody.
        return ContentType.JSON_ODATA_VERBOSE.getValue();
    }

}
