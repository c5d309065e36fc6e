/*
 * Static entry points for the auth state held by the Service base. isAuthenticated reports whether
 * the stored auth data is valid, authenticate stores the given credentials through init and always
 * reports true, and logout deletes the stored data.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth;

import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.service.Service;

public class AuthenticationService extends Service {

	public static Boolean isAuthenticated(WebDavStorageDataText storageDataText) {
		return isAuthDataValid(storageDataText);
	}

	public static Boolean authenticate(WebDavStorageDataText storageDataText, WebDavAuth authData) {
		init(authData);
		return true;
	}

	public static void logout() {
		deleteAuthData();
	}
}
