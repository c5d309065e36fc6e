/*
 * Describes the Okta session-creation call that OktaLoginJob hands to WebDavHttpClient. It POSTs
 * the username and password as a JSON body to the sessions endpoint of the configured subdomain
 * and asks for JSON back. The client parses the reply into OktaLoginResponse, whose cookie token
 * the job returns. Because hasQuery is false, the extra-field parameter travels inside the URI
 * instead of through getQuery.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth.okta;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.AbstractWebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.google.gson.Gson;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class OktaLoginRequest extends AbstractWebDavRequest implements WebDavRequest {

	public OktaLoginRequest(WebDavStorageDataText storageDataText, WebDavAuth authData) {
		super(storageDataText, authData, null);
	}

	@Override
	public URI getRequestUri() {
		return URI.create(getUri());
	}

	@Override
	public Class<? extends CloudProviderResponse> getResponseClass() {
		return OktaLoginResponse.class;
	}

	@Override
	public ContentType getResponseContentType() {
		return ContentType.JSON;
	}

	@Override
	public String getRequestBody() {
		// Gson names the JSON members after the holder's fields, so the body is an object with
		// username and password taken from the stored auth data.
		return new Gson().toJson(new OktaLoginCredentials(getAuthData().getUsername(), getAuthData().getPassword()));
	}

	@Override
	public Map<String, String> getRequestHeader() {
		Map<String, String> httpHeader = new HashMap<>();
		// Only the Accept header is set here; the body's own type is reported separately through
		// getContentType.
		httpHeader.put("Accept", ContentType.JSON.getValue());
		return httpHeader;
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
	public String getContentType() {
		return ContentType.JSON.getValue();
	}

	@Override
	public boolean hasRequestHeaders() {
		return true;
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
		// The configured subdomain becomes the first label of the host name, and the
		// additionalFields parameter asks for the cookie token to be included in the reply.
		String format = "https://%1$s.okta.com/api/v1/sessions";
		String result = String.format(format, getStorageDataText().getOktaConfiguration().getSubdomain());
		result += "?additionalFields=cookieToken";
		return result;
	}

	/**
	 * A plain holder whose two field names become the JSON keys of the request body.
	 */
	private static class OktaLoginCredentials {
		private final String username;
		private final String password;

		public OktaLoginCredentials(String username, String password) {
			this.username = username;
			this.password = password;
		}

		public String getPassword() {
			return password;
		}

		public String getUsername() {
			return username;
		}

		@Override
		public String toString() {
			return "OktaLoginCredentials{" +
					"password='" + password + '\'' +
					", username='" + username + '\'' +
					'}';
		}
	}

}
