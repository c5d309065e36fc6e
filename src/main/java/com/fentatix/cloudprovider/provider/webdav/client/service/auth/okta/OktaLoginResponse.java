/*
 * Holds the JSON reply to the Okta session request as four string fields with getters and setters.
 * OktaLoginJob reads only the cookie token, and any field that is never set stays null.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth.okta;

import com.fentatix.cloudprovider.provider.webdav.client.response.WebDavResponse;

public class OktaLoginResponse implements WebDavResponse {

	private String id;
	private String userId;
	private String mfaActive;
	private String cookieToken;

	public String getCookieToken() {
		return cookieToken;
	}

	public void setCookieToken(final String cookieToken) {
		this.cookieToken = cookieToken;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getMfaActive() {
		return mfaActive;
	}

	public void setMfaActive(final String mfaActive) {
		this.mfaActive = mfaActive;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

}
