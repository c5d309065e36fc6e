/*
 * Describes a Box call that removes the properties metadata from one file: a DELETE with no body,
 * query or extra headers. Unlike the plain file delete, it asks for a JSON reply mapped to
 * BoxDeleteMetadata.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxDeleteMetadata;

import java.util.Map;

public class BoxDeleteMetadataRequest extends AbstractBoxRequest implements BoxRequest {

    private final String fileId;

    public BoxDeleteMetadataRequest(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String getUri() {
        return String.format("https://api.box.com/2.0/files/%s/metadata/properties", fileId);
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxDeleteMetadata.class;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.DELETE;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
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
