/*
 * Describes the first SharePoint Online sign-in step, an XML POST to the Microsoft token service.
 * Its body is built by SecurityTokenRequestBody from the username, the password and the storage
 * host. The XML reply is parsed into SharePointOnlineSecurityTokenResponse, from which
 * SharePointOnlineLoginJob reads the binary security token. No query string is used.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.request;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.AbstractWebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.response.SharePointOnlineSecurityTokenResponse;

import java.net.URI;

public class SharePointOnlineSecurityTokenRequest extends AbstractWebDavRequest implements WebDavRequest {

	public SharePointOnlineSecurityTokenRequest(WebDavStorageDataText storageDataText, WebDavAuth authData) {
		super(storageDataText, authData, null);
	}

	@Override
	public URI getRequestUri() {
		return URI.create(getUri());
	}

	@Override
	public Class<? extends CloudProviderResponse> getResponseClass() {
		return SharePointOnlineSecurityTokenResponse.class;
	}

	@Override
	public ContentType getResponseContentType() {
		return ContentType.XML;
	}

	@Override
	public String getRequestBody() {

		// The storage host goes into the body, so the storage's URI data must be set before this
		// request runs; the username and password come from the auth data.
		String requestBody = SecurityTokenRequestBody.createSecurityTokenRequestBody(getAuthData().getUsername(), getAuthData().getPassword(),
				getStorageDataText().getUriData().getHost());

		if (requestBody != null) {
			return requestBody;
		}

		return null;
	}

	@Override
	public String getContentType() {
		return ContentType.XML.getValue();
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
	public boolean hasRequestBody() {
		return true;
	}

	@Override
	public boolean hasQuery() {
		return false;
	}

	@Override
	public String getUri() {
		// The token service address is fixed; the target site is named only by the host placed
		// inside the body.
		return "https://login.microsoftonline.com/extSTS.srf";
	}

}
