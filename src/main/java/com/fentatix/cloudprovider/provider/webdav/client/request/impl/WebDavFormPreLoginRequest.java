/*
 * Describes a GET request to the configured base URI alone, with no request path, query or body.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;

public class WebDavFormPreLoginRequest extends AbstractWebDavRequest implements WebDavRequest {

	public WebDavFormPreLoginRequest(WebDavStorageDataText storageDataText, WebDavAuth accessToken) {
		// The root url is null, because the target comes from the storage data's uri data.
		super(storageDataText, accessToken, null);
	}

	@Override
	public String getQuery() {
		return null;
	}

	@Override
	public String getUri() {
		return this.getRequestUri().toString();
	}

	@Override
	public URI getRequestUri() {
		// A null path makes the base class produce '/<url path>/', for example '/dav/' for url
		// path 'dav', or just '/' when none is configured.
		return super.getRequestUri(null, getQuery());
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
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
