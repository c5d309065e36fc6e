/*
 * Describes a Box call that renames a file: a PUT on the file URI whose JSON body holds only the
 * new name. Gson builds that body from a private holder class, and the JSON reply is mapped to
 * BoxFile. It differs from the move request only in the body it sends.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFile;
import com.google.gson.Gson;

import java.util.Map;

public class BoxRenameFileRequest extends AbstractBoxRequest implements BoxRequest {

    private final String mFileId;
    private final String mNewName;

    public BoxRenameFileRequest(String fileId, String newName) {
        mFileId = fileId;
        mNewName = newName;
    }

    @Override
    public String getUri() {
        return "https://api.box.com/2.0/files/" + mFileId;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxFile.class;
    }

    @Override
    public String getRequestBody() {
        // Gson writes the field name as the key, so renaming to report.pdf gives
        // {"name":"report.pdf"}. With Gson's defaults a null new name is left out and the body
        // becomes {}.
        return new Gson().toJson(new RenameFileRequestBody(mNewName));
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.PUT;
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
    public Map<String, String> getRequestHeader() {
        return null;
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
    public boolean hasRequestHeaders() {
        return false;
    }

    /**
     * The field must keep the name name, because that is the JSON key sent.
     */
    private static class RenameFileRequestBody {
        private final String name;

        public RenameFileRequestBody(String newName) {
            this.name = newName;
        }
    }
}
