/*
 * Runs the two SharePoint Online sign-in steps. executeSecurityTokenRequest posts the user's
 * credentials to the Microsoft token service and pulls the binary security token out of the XML
 * reply. executeAccessTokenRequest sends that token as the body of the second request and returns
 * the session cookie values read from the auth data. The first call's result is the token argument
 * of the second.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online;

import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.provider.webdav.client.http.WebDavHttpClient;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.request.SharePointOnlineAccessTokenRequest;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.request.SharePointOnlineSecurityTokenRequest;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.response.SharePointOnlineSecurityTokenResponse;

import java.util.Map;

public class SharePointOnlineLoginJob {

	public static String executeSecurityTokenRequest(WebDavAuth webDavAuth, WebDavStorageDataText webDavStorageDataText) {
		final SharePointOnlineSecurityTokenRequest securityTokenRequest = new SharePointOnlineSecurityTokenRequest(webDavStorageDataText, webDavAuth);
		WebDavHttpClient webDavHttpClient = new WebDavHttpClient(securityTokenRequest);

		final CloudProviderResponse response = webDavHttpClient.execute();

		if (response != null) {
			SharePointOnlineSecurityTokenResponse securityTokenResponse = (SharePointOnlineSecurityTokenResponse) response;

			// Both nested levels of the reply are checked before the token is read. When either is
			// absent, or no response came back, the method returns an empty string rather than
			// null.
			if (securityTokenResponse.getBody().getRequestSecurityTokenResponse() != null
					&& securityTokenResponse.getBody().getRequestSecurityTokenResponse().getRequestedSecurityToken() != null) {
				return securityTokenResponse.getBody().getRequestSecurityTokenResponse().getRequestedSecurityToken().getBinarySecurityToken();
			}
		}

		return "";
	}

	public static Map<String, String> executeAccessTokenRequest(String token, WebDavAuth webDavAuth, WebDavStorageDataText webDavStorageDataText) {
		final SharePointOnlineAccessTokenRequest accessTokenRequest = new SharePointOnlineAccessTokenRequest(webDavStorageDataText, webDavAuth, token);
		WebDavHttpClient webDavHttpClient = new WebDavHttpClient(accessTokenRequest);

		webDavHttpClient.execute();
		// The cookie map is read after execute from the WebDavAuth passed in, reached through the
		// request; the response from execute is not used, and the returned map may be null.
		Map<String, String> result = accessTokenRequest.getAuthData().getSessionCookieValues();

		if (result != null) {
			return result;
		}

		return null;
	}

}
