/*
 * Holds the access token, token type and domain for Egnyte calls and exposes them through the
 * CloudProviderToken contract. The constructor routes the type through setTokenType, so the type
 * is normalised whichever way it is set.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.security;

import com.fentatix.cloudprovider.auth.CloudProviderToken;

public class EgnyteAuth implements CloudProviderToken {

	private String authToken;
	private String tokenType;
	private String domain;

	public EgnyteAuth() {
	}

	public EgnyteAuth(String authToken, String tokenType, String domain) {
		this.authToken = authToken;
		this.domain = domain;
		setTokenType(tokenType);
	}

	@Override
	public String getAccessToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	/**
	 * Upper-cases only the first character, so bearer becomes Bearer; null and empty values are
	 * stored unchanged.
	 */
	public void setTokenType(String tokenType) {
		if (tokenType != null && tokenType.length() > 0) {
			tokenType = Character.toUpperCase(tokenType.charAt(0)) + tokenType.substring(1);
		}
		this.tokenType = tokenType;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getAuthorizationTypeAndValue() {
		return tokenType + " " + authToken;
	}

	@Override
	public double getExpiresIn() {
		// The product, 1576800000 seconds, is computed in int and stays below Integer.MAX_VALUE
		// before it is widened to double.
		return 50 * 365 * 24 * 3600; // Hard coding Token expiry to 50 years, which should be sufficient
	}

	@Override
	public String getRefreshToken() {
		return "";
	}
}
