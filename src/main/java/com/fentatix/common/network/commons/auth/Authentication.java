/*
 * Base type for authentication strategies. The public authenticate() and logout() are final and
 * synchronized, so on one instance they run one at a time. Each logs a debug line and then calls
 * the subclass hook, authenticateSession or logoutSession. onInit is an empty hook that subclasses
 * may override to decorate a connection before use.
 */
package com.fentatix.common.network.commons.auth;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.commons.HttpConnection;

import java.net.HttpURLConnection;

/**
 * Base class for performing authentication requests including initialization.
 */
public abstract class Authentication {

	public void onInit(HttpConnection connection) {}

	public final synchronized void authenticate() {
		L.log(AppPart.UNDEFINED, LogLevel.DEBUG, Authentication.class, "authenticate()", "Authenticating connection");
		authenticateSession();
	}

	protected abstract void authenticateSession();

	public final synchronized void logout() {
		L.log(AppPart.UNDEFINED, LogLevel.DEBUG, Authentication.class, "logout()", "FotoIN credentials are invalid, log out...");
		logoutSession();
	}

	protected abstract void logoutSession();

	/**
	 * Any status below 400 counts as valid, so 200 or a 3xx redirect passes while 401 fails.
	 */
	public boolean validateResponse(HttpConnection connection) {
		try {
			return connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
		}
		catch (Throwable e) {
			// Any Throwable from reading the status, such as an I/O failure, is logged here and
			// the response is reported as invalid.
			L.log(AppPart.UNDEFINED, LogLevel.ERROR, Authentication.class, "validateResponse()", "URL connection failed to execute");
		}
		return false;
	}

}
