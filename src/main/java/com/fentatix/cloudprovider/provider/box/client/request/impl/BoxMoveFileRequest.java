/*
 * Describes a Box call that moves a file to another folder: a PUT on the file URI. Its JSON body
 * is built by Gson from two private holder classes and names only the destination parent folder
 * id. The JSON reply is mapped to BoxFile. It shares the URI and method with the rename request
 * and differs from it only in the body it sends.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFile;
import com.google.gson.Gson;

import java.util.Map;

public class BoxMoveFileRequest extends AbstractBoxRequest implements BoxRequest {

    private final String mFileId;
    private final String mDestinationFolderId;

    public BoxMoveFileRequest(String fileId, String destinationFolderId) {
        mFileId = fileId;
        mDestinationFolderId = destinationFolderId;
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
        // Gson writes the private field names as keys, so destination folder 77 gives
        // {"parent":{"id":"77"}}. No name key is sent.
        return new Gson().toJson(new MoveFileRequestBody(new FolderParent(mDestinationFolderId)));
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
     * The field name parent is the JSON key sent, so it must not be renamed.
     */
    private static class MoveFileRequestBody {
        private final FolderParent parent;

        public MoveFileRequestBody(FolderParent parent) {
            this.parent = parent;
        }
    }

    /**
     * The field name id is the JSON key inside parent, so it must not be renamed.
     */
    private static class FolderParent {
        private final String id;

        public FolderParent(String id) {
            this.id = id;
        }
    }
}
