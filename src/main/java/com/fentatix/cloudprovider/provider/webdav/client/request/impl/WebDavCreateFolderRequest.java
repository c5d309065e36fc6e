/*
 * Describes a MKCOL request that creates a folder at a path under the configured base URI, with no
 * query, body or declared response type.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;

public class WebDavCreateFolderRequest extends AbstractWebDavRequest implements WebDavRequest {

	private final String folderPath;

	public WebDavCreateFolderRequest(WebDavStorageDataText storageDataText, WebDavAuth accessToken, String rootUrl,
			String folderPath) {
		super(storageDataText, accessToken, rootUrl);

		this.folderPath = folderPath;
	}

	@Override
	public String getQuery() {
		return null;
	}

	@Override
	public String getUri() {
		// Converts the built URI to text; if the base class returns null on a syntax error, this
		// throws NullPointerException.
		return this.getRequestUri().toString();
	}

	@Override
	public URI getRequestUri() {
		// The path is made to end in '/' before the base class builds the URI, so with url path
		// 'dav', 'a/b' targets '/dav/a/b/'; a null folder path throws NullPointerException here.
		String apiFolderPath = folderPath;
		if (!apiFolderPath.endsWith("/")) {
			apiFolderPath = apiFolderPath + "/";
		}
		return super.getRequestUri(apiFolderPath, getQuery());
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.MKCOL;
	}

	@Override
	public String getRequestBody() {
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
	public Class<? extends CloudProviderResponse> getResponseClass() {
		return null;
	}

	@Override
	public ContentType getResponseContentType() {
		return null;
	}

	@Override
	public String getContentType() {
		return ContentType.XML.getValue();
	}
}
