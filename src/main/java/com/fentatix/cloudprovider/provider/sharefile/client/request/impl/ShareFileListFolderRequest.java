/*
 * Describes a GET that fetches a folder by its path with the children expanded, and maps the JSON
 * reply to ShareFileCollectionItems. The path is URL-encoded once, in the constructor, and getUri
 * appends the expand parameter after it. No body, headers or separate query are sent.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.sharefile.client.request.ShareFileRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileCollectionItems;

import java.util.Map;

public class ShareFileListFolderRequest extends AbstractShareFileRequest implements ShareFileRequest {

	private final String parentFolderPath;

	public ShareFileListFolderRequest(String path) {
		// The field holds the escaped path, so "Docs/Q1" is stored as "Docs%2FQ1".
		this.parentFolderPath = encodePath(path);
	}

	@Override
	public String getUri() {
		// For subdomain "sub", this gives host sub.sf-api.com with
		// /sf/v3/Items/ByPath?path=/Docs%2FQ1&$expand=Children. The "$" in the parameter name is
		// written literally.
		return String.format("https://%1$s.sf-api.com/sf/v3/Items/ByPath?path=/%2$s", getAuthData().getSubdomain(), parentFolderPath) + "&$expand=Children";
	}

	@Override
	public Class<? extends CloudProviderResponse> getResponseClass() {
		return ShareFileCollectionItems.class;
	}

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
    }

    @Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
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
