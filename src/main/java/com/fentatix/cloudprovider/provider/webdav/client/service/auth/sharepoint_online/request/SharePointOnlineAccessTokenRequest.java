/*
 * Describes the second SharePoint Online sign-in step, a POST that sends the security token from
 * the first step, unchanged, as a raw body to a fixed sign-in form address. The reply is declared
 * as a plain CloudProviderResponse with raw content. SharePointOnlineLoginJob ignores it and reads
 * the session cookies from the auth data instead.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.request;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.AbstractWebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.URI;

public class SharePointOnlineAccessTokenRequest extends AbstractWebDavRequest implements WebDavRequest {

	/**
	 * The token from the security-token step; it is the whole request body, so an empty token
	 * sends an empty body.
	 */
	private String securityToken = null;

	public SharePointOnlineAccessTokenRequest(WebDavStorageDataText storageDataText, WebDavAuth authData, String securityToken) {
		super(storageDataText, authData, null);
		this.securityToken = securityToken;
	}

	@Override
	public URI getRequestUri() {
		return URI.create(getUri());
	}

	@Override
	public Class<? extends CloudProviderResponse> getResponseClass() {
		return CloudProviderResponse.class;
	}

	@Override
	public ContentType getResponseContentType() {
		return ContentType.RAW;
	}

	@Override
	public String getRequestBody() {
		return securityToken;
	}

	@Override
	public String getContentType() {
		return ContentType.RAW.getValue();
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
		// The sign-in address is fixed and does not depend on the storage's URI data.
		return "https://sharepoint-tenant.example/_forms/default.aspx?wa=wsignin1.0";
	}

}
