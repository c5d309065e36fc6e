/*
 * HTTP Basic authentication for HttpConnection. The constructor joins the credentials as
 * username:password and Base64-encodes them. onInit adds the result to each connection as an
 * Authorization header. Session authentication has nothing to do, and logout defers to a flag
 * stored for after sync when immediate device logout does not succeed.
 */
package com.fentatix.common.network.commons.auth;

import android.util.Base64;

import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.storage.json.Preferences;

/**
 * Basic HTTP authentication.
 */
public class BasicHttpAuthentication extends Authentication {

	private static final String HEADER = "Authorization";
	private static final String VALUE_FORMAT = "Basic %s";

	private String mCredentials;

	public BasicHttpAuthentication(String username, String password) {
		String logMessage = String.format("%s:%s", username, password);

		// getBytes() uses the platform default charset, and NO_WRAP keeps the value on one line.
		// For example, "a:b" encodes to "YTpi", and onInit then sends "Basic YTpi".
		mCredentials = Base64.encodeToString(logMessage.getBytes(), Base64.NO_WRAP);
	}

	@Override
	protected void authenticateSession() {}

	@Override
	protected void logoutSession() {
		// When logoutDevice returns false, a preference flag is stored so that logout runs after
		// the next sync instead.
		if (!LogoutExecutor.logoutDevice()) {
			Preferences.setLogoutAfterSync();
		}
	}

	@Override
	public void onInit(HttpConnection connection) {
		connection.addRequestProperty(HEADER, String.format(VALUE_FORMAT, mCredentials));
	}
}
