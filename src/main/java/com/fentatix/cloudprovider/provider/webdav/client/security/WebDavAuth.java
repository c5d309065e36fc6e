/*
 * Holds user credentials and session state for a WebDav client in place of an OAuth-style token.
 * Domain, user name, password and device id are fixed at construction, while the session cookies
 * can be replaced after sign-in. The token methods return fixed values, so callers needing to
 * authenticate read the credential fields instead.
 */
package com.fentatix.cloudprovider.provider.webdav.client.security;

import com.fentatix.cloudprovider.auth.CloudProviderToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebDav implementation of the CloudProviderToken. During authentication you
 * need to use the provided constructor in order to pass the user
 * credentials to the client.
 * 
 *
 */
public class WebDavAuth implements CloudProviderToken, Serializable {

	private final String domain;
	private final String userName;
	private final String password;
	/**
	 * Starts as an empty map; the getter hands out this map itself and the setter replaces it
	 * outright.
	 */
	private Map<String, String> sessionCookieValues = new HashMap<>();
	private String oktaSessionCookie;
    private final String deviceId;


    public WebDavAuth(final String domain, final String userName, final String password, final String deviceId) {
		this.domain = domain;
		this.userName = userName;
		this.password = password;
        this.deviceId = deviceId;
    }

	public String getUsername() {
		return userName;
	}

	public String getDomain() {
		return domain;
	}

	public String getPassword() {
		return password;
	}

	public Map<String, String> getSessionCookieValues() {
		return sessionCookieValues;
	}

	public void setSessionCookieValues(Map<String, String> sessionCookieValues) {
		this.sessionCookieValues = sessionCookieValues;
	}

	public String getOktaSessionCookie() {
		return oktaSessionCookie;
	}

	public void setOktaSessionCookie(String oktaSessionCookie) {
		this.oktaSessionCookie = oktaSessionCookie;
	}

	/**
	 * There is no access or refresh token here, and both methods return an empty string.
	 */
	@Override
	public String getAccessToken() {
		return "";
	}

	@Override
	public double getExpiresIn() {
		return 1.5768E+9; // very long time
	}

	@Override
	public String getRefreshToken() {
		return "";
	}
}
