/*
 * Describes a Box call that creates a folder: a JSON POST to the folders endpoint. Gson builds the
 * body from two private holder classes, and it carries the new name and the parent folder id. The
 * JSON reply is mapped to BoxFolder. Query and extra headers are null, and hasQuery and
 * hasRequestHeaders report false to match.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFolder;
import com.google.gson.Gson;

import java.util.Map;

public class BoxCreateFolderRequest extends AbstractBoxRequest implements BoxRequest {

    private final String mParentFolderId;
    private final String mFolderName;

    public BoxCreateFolderRequest(String parentFolderId, String name) {
        mParentFolderId = parentFolderId;
        mFolderName = name;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxFolder.class;
    }

    @Override
    public String getRequestBody() {
        // Gson serialises the holder classes' private fields by name. So name Docs under parent 0
        // gives {"name":"Docs","parent":{"id":"0"}}. With Gson's defaults a null name or id is
        // left out of the JSON rather than sent as null.
        return new Gson().toJson(new CreateFolderRequestBody(mParentFolderId, mFolderName));
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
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
    public String getUri() {
        return "https://api.box.com/2.0/folders";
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
     * The field names here become the JSON keys name and parent, so renaming them changes the body
     * sent to Box.
     */
    private static class CreateFolderRequestBody {
        private final String name;
        private final CreateFolderRequestBodyParent parent;

        public CreateFolderRequestBody(String parentFolderId, String name) {
            this.name = name;
            parent = new CreateFolderRequestBodyParent(parentFolderId);
        }
    }

    /**
     * Its single field is written as the key id inside the parent object.
     */
    private static class CreateFolderRequestBodyParent {
        private final String id;

        public CreateFolderRequestBodyParent(String id) {
            this.id = id;
        }
    }
}
