/*
 * Describes a PROPFIND request that lists a folder under the configured base URI and declares its
 * response as XML to be read into WebDavCollection. It sends no body or query.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavCollection;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;

public class WebDavGetFolderRequest extends AbstractWebDavRequest implements WebDavRequest {

	private final String folderPath;

	public WebDavGetFolderRequest(WebDavStorageDataText storageDataText, WebDavAuth accessToken, String rootUrl,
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
		return this.getRequestUri().toString();
	}

	@Override
	public URI getRequestUri() {
		String apiFolderPath = folderPath;
		// Forces a trailing '/' so the URI names a collection: 'docs' becomes '/<url path>/docs/';
		// a null folder path throws NullPointerException.
		if (!apiFolderPath.endsWith("/")) {
			apiFolderPath = apiFolderPath + "/";
		}
		return super.getRequestUri(apiFolderPath, getQuery());
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.PROPFIND;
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
		// Names WebDavCollection as the type for the parsed response, paired with the XML response
		// content type below.
		return WebDavCollection.class;
	}

	@Override
	public ContentType getResponseContentType() {
		return ContentType.XML;
	}

	@Override
	public String getContentType() {
		return ContentType.XML.getValue();
	}
}
