/*
 * Describes a DELETE request for a file or folder path under the configured base URI, sending no
 * query or body.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;

public class WebDavDeleteRequest extends AbstractWebDavRequest implements WebDavRequest {

	private final String path;

	public WebDavDeleteRequest(WebDavStorageDataText storageDataText, WebDavAuth accessToken, String rootUrl,
			String path) {
		super(storageDataText, accessToken, rootUrl);

		this.path = path;
	}

	@Override
	public String getQuery() {
		return null;
	}

	@Override
	public String getUri() {
		// Rebuilds the URI text from the stored path on each call.
		return this.getRequestUri().toString();
	}

	@Override
	public URI getRequestUri() {
		// The path goes to the base class unchanged, so a trailing '/' is kept only if the caller
		// gives one; a null path targets the configured url path itself.
		return super.getRequestUri(path, getQuery());
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.DELETE;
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
		return null;
	}
}
