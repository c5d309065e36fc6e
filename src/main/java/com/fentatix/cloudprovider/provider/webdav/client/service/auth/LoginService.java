/*
 * Performs a form-based login against the WebDAV storage using the auth data already held by the
 * Service base. thirdPartyLogin reads that data and passes it to formLogin. formLogin first sends
 * a pre-login request when the form configuration names a pre-authentication URL, then sends the
 * login request itself, each through a new WebDavHttpClient. An unchecked client failure from
 * either request becomes a checked storage exception tagged as a token-refresh action.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.webdav.client.http.WebDavHttpClient;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavFormLoginRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavFormPreLoginRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.service.Service;

public class LoginService extends Service {

	public static void thirdPartyLogin(final WebDavStorageDataText storageDataText) throws CloudProviderStorageException {
		formLogin(storageDataText, getAuthData());
	}

	private static void formLogin(final WebDavStorageDataText storageDataText, final WebDavAuth auth) throws CloudProviderStorageException {
		final WebDavFormLoginRequest formLoginRequest = new WebDavFormLoginRequest(storageDataText, auth);

		try {
			// The pre-login request is sent only when the pre-authentication URL is non-empty, and
			// it always runs before the login request.
			if (!StringUtils.isEmpty(storageDataText.getForm().getPreAuthenticationUrl())) {
				formPreLogin(storageDataText, auth);
			}
			WebDavHttpClient webDavHttpClient = new WebDavHttpClient(formLoginRequest);
			webDavHttpClient.execute();
		} catch (CloudProviderException e) {
			// A failure from either request, the pre-login one included, is wrapped here with
			// Action.REFRESHING_TOKEN, so callers see it only through the declared checked
			// exception.
			throw CloudProviderStorageException.create(e, Action.REFRESHING_TOKEN, e);
		}
	}

	private static void formPreLogin(final WebDavStorageDataText storageDataText, final WebDavAuth auth) throws CloudProviderException {
		final WebDavFormPreLoginRequest formPreLoginRequest = new WebDavFormPreLoginRequest(storageDataText, auth);

		try {
			WebDavHttpClient webDavHttpClient = new WebDavHttpClient(formPreLoginRequest);
			webDavHttpClient.execute();
		} catch (CloudProviderException e) {
			throw e;
		}
	}
}
