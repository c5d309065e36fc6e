/*
 * Describes a PATCH on one item that can change both its name and its parent folder in one call.
 * Gson builds the JSON body from nested private holder classes, and the reply is mapped to
 * ShareFileItem. The overwrite=true flag is written directly into the URI, while getQuery returns
 * null and hasQuery returns false. The id, folder and name are fixed at construction; only the
 * subdomain is read when the URI is built.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.sharefile.client.request.ShareFileRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ShareFileMoveRenameItemRequest extends AbstractShareFileRequest implements ShareFileRequest {

    private final String fileId;
    private final String destinationFolderId;
    private final String fileName;

    public ShareFileMoveRenameItemRequest(String fileId, String destinationFolderId, String fileName) {
        this.fileId = fileId;
        this.destinationFolderId = destinationFolderId;
        this.fileName = fileName;
    }

    @Override
    public String getUri() {
        // For subdomain "sub" and id "f1", the host is sub.sf-api.com and the path is
        // /sf/v3/Items(f1)?overwrite=true.
        return String.format("https://%1$s.sf-api.com/sf/v3/Items(%2$s)", getAuthData().getSubdomain(), fileId) + "?overwrite=true";
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return ShareFileItem.class;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
    }

    @Override
    public String getRequestBody() {
        // With name "a.txt" and folder "fo1", the body is
        // {"Name":"a.txt","FileName":"a.txt","Parent":{"Id":"fo1"}}, because the one name fills
        // both fields.
        return new Gson().toJson(new MoveRenameFileRequestBody(fileName, destinationFolderId));
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.PATCH;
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

    private static class MoveRenameFileRequestBody {

        @SerializedName("Name")
        private final String name;

        @SerializedName("FileName")
        private final String fileName;

        @SerializedName("Parent")
        private final MoveRenameFileRequestBodyParentId parent;

        public MoveRenameFileRequestBody(String name, String destinationFolderId) {
            this.name = name;
            this.fileName = name;
            this.parent = new MoveRenameFileRequestBodyParentId(destinationFolderId);
        }

        /**
         * Exists so that the folder id serializes as a nested object with an "Id" key rather than
         * as a bare string.
         */
        private static class MoveRenameFileRequestBodyParentId {

            @SerializedName("Id")
            final String id;

            public MoveRenameFileRequestBodyParentId(String id) {
                this.id = id;
            }

        }
    }
}
