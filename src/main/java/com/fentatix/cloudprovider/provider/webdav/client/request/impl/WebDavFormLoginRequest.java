/*
 * Describes a POST to the authentication url configured for form login, sent to that url as is
 * rather than through the base URI builder. Its headers are the storage data's configured headers
 * with the form's own headers merged over them, and it declares no query or body.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataRequestHeader;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebDavFormLoginRequest extends AbstractWebDavRequest implements WebDavRequest {

	public WebDavFormLoginRequest(WebDavStorageDataText storageDataText, WebDavAuth accessToken) {
		// Passes a null root url, since the target comes only from the form settings.
		super(storageDataText, accessToken, null);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public URI getRequestUri() {
		URL url;
		try {
			// Parses the configured url and converts it to a URI; an empty or invalid url prints
			// the stack trace and yields null.
			url = new URL(getUri());
			return url.toURI();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String getUri() {
		// Requires getForm() to be non-null; an absent authentication url gives the empty string.
		if (getStorageDataText().getForm().getAuthenticationUrl() != null) {
			return getStorageDataText().getForm().getAuthenticationUrl();
		}
		return "";
	}

	@Override
	public boolean hasRequestHeaders() {
		// True when either the storage data headers or the form headers are non-empty.
		boolean hasRequestHeaders = super.hasRequestHeaders();
		if (!hasRequestHeaders && getStorageDataText().getForm() != null
				&& getStorageDataText().getForm().getHeaders() != null
				&& !getStorageDataText().getForm().getHeaders().isEmpty()) {
			return true;
		}
		return hasRequestHeaders;
	}

	@Override
	public Map<String, String> getRequestHeader() {
		Map<String, String> headers = super.getRequestHeader();
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		// Form headers are put after the storage headers, so a form header replaces a storage
		// header with the same name.
		if (getStorageDataText().getForm() != null && getStorageDataText().getForm().getHeaders() != null
				&& !getStorageDataText().getForm().getHeaders().isEmpty()) {
			for (WebDavStorageDataRequestHeader formHeader : getStorageDataText().getForm().getHeaders()) {
				headers.put(formHeader.getName(), formHeader.getValue());
			}
		}
		return headers;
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
