/*
 * Describes the POST that creates a folder under a parent item. The URI names the parent, and the
 * body is JSON that Gson builds from a private holder class. The reply is parsed as JSON into
 * ShareFileItem. The parent id and folder name are fixed at construction, while the subdomain is
 * read from the current auth data whenever getUri runs.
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

public class ShareFileCreateFolderRequest extends AbstractShareFileRequest implements ShareFileRequest {

    private final String parentFolderId;
    private final String folderName;

    public ShareFileCreateFolderRequest(String parentFolderId, String folderName) {

        this.parentFolderId = parentFolderId;
        this.folderName = folderName;
    }

    @Override
    public String getUri() {
        // With subdomain "sub" and parent "p1", the host is sub.sf-api.com and the path is
        // /sf/v3/Items(p1)/Folder. The id is inserted as given, without encoding.
        return String.format("https://%1$s.sf-api.com/sf/v3/Items(%2$s)", getAuthData().getSubdomain(), parentFolderId) + "/Folder";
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
        // A name of "Reports" serializes to {"Name":"Reports","Description":""}, because the
        // one-argument constructor fills the description with an empty string.
        return new Gson().toJson(new CreateFolderRequestBody(folderName));
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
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
     * Only the SerializedName values reach the request body, so the Java field names can change
     * without altering the JSON.
     */
    private static class CreateFolderRequestBody {

        @SerializedName("Name")
        private final String name;

        @SerializedName("Description")
        private final String description;

        public CreateFolderRequestBody(String name) {
            this(name, "");
        }

        public CreateFolderRequestBody(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }
}
