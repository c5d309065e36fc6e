/*
 * Describes a POST that sends caller-supplied JSON as the metadata properties of one Box file. The
 * file id goes into the URL path, and the JSON becomes the request body unchanged. The reply is
 * expected as JSON and mapped to BoxUploadMetadata, and the request has no query string or extra
 * headers.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxUploadMetadata;

import java.util.Map;

/**
 * Create a BoxUploadMetadataRequest to upload metadata properties of a file on Box
 */
public class BoxUploadMetadataRequest extends AbstractBoxRequest implements BoxRequest {

    /**
     * This id is the only value that selects the target file, because it is placed in the path
     * rather than in the body.
     */
    private final String fileId;
    /**
     * Kept as the exact text the caller passed; nothing here parses or checks it, so it must
     * already be the JSON the properties endpoint accepts.
     */
    private final String jsonContent;

    /**
     * Constructor
     *
     * @param fileId
     *            Required. Identifier of the file.
     * @param jsonContent
     *            the metadata as JSON
     */
    public BoxUploadMetadataRequest(final String fileId, final String jsonContent) {
        super();
        this.fileId = fileId;
        this.jsonContent = jsonContent;
    }

    @Override
    public String getUri() {
        // String.format places the id between files/ and /metadata/properties, so id 123 gives a
        // path ending in files/123/metadata/properties.
        return String.format("https://api.box.com/2.0/files/%s/metadata/properties", this.fileId);
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxUploadMetadata.class;
    }

    @Override
    public String getRequestBody() {
        // The stored JSON is returned as is on every call, so the body always matches what was
        // given to the constructor.
        return this.jsonContent;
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
    public String getQuery() {
        return null;
    }

    @Override
    public boolean hasRequestBody() {
        return true;
    }

    @Override
    public boolean hasRequestHeaders() {
        return false;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return null;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
    }
}
