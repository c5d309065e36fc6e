/*
 * Static wrappers around the inherited Service auth-data helpers: authenticate stores the given
 * credentials and always returns true, isAuthenticated reports whether they are valid, and logout
 * deletes them.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.service.auth;

import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;
import com.fentatix.cloudprovider.provider.egnyte.client.service.Service;

public class AuthenticationService extends Service {

	public static Boolean isAuthenticated() {
		return isAuthDataValid();
	}

	public static Boolean authenticate(EgnyteAuth oauth) {
		setAuthData(oauth);
		return true;
	}

	public static void logout() {
		deleteAuthData();
	}

}
