/*
 * Converts between a Basic-style Base64 "user:password" string and its parts, in either direction.
 * The one-argument constructor decodes a given string, and the two-argument one encodes given
 * parts. The username may carry a domain prefix joined by a backslash, which the getters split
 * out.
 */
package com.fentatix.cloudprovider.provider.webdav.client.security;

import com.fentatix.cloudprovider.common.Base64;
import com.fentatix.cloudprovider.common.StringUtils;

import java.io.IOException;

/**
 * Class to keep track of the user attributes, needed for domain and alternate
 * user.
 * 
 *
 */
public class WebdavDomainUsername {
	private String username;
	private String password;
	private String authorizationString;

	public WebdavDomainUsername(final String authorizationString) {
		this.authorizationString = authorizationString;
		this.decode(authorizationString);
	}

	public WebdavDomainUsername(final String username, final String password) {
		this.username = username;
		this.password = password;
		this.encode(username, password);
	}

	/**
	 * With "CORP\alice", splitting on the backslash gives two parts, so "alice" is returned;
	 * "a\b\c" gives three parts, so the whole string is returned; a null or empty username gives
	 * "".
	 */
	public String getUsername() {
		String user = "";
		if (!StringUtils.isEmpty(username)) {
			String[] credentials = username.split("\\\\");
			if (credentials.length == 2)
				user = credentials[1];
			else
				user = username;
		}
		return user;
	}

	/**
	 * Returns a domain only when the username splits into exactly two parts, e.g. "CORP" for
	 * "CORP\alice"; otherwise it returns "".
	 */
	public String getDomain() {
		String domain = "";
		if (!StringUtils.isEmpty(username)) {
			String[] credentials = username.split("\\\\");
			if (credentials.length == 2)
				domain = credentials[0];
		}
		return domain;
	}

	public String getPassword() {
		return password;
	}

	public String getAuthorizationString() {
		return authorizationString;
	}

	/**
	 * An empty input sets both fields to "". A decoded string without a colon, or an IOException
	 * from decoding, leaves both fields null.
	 */
	private void decode(final String authorizationString) {
		String decoded;
		if (!StringUtils.isEmpty(authorizationString)) {
			try {
				byte[] auth = Base64.decode(authorizationString);
				decoded = new String(auth);
				// Split only at the first colon so passwords may contain colons
				String[] userDetails = decoded.split(":", 2);
				if (userDetails != null && userDetails.length == 2) {
					username = userDetails[0];
					password = userDetails[1];
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			username = "";
			password = "";
		}
	}

	/**
	 * The username is encoded as given, domain prefix included, so "CORP\alice" with "pw" encodes
	 * "CORP\alice:pw".
	 */
	private void encode(final String username, final String password) {
		if (!StringUtils.isEmpty(username))
			authorizationString = Base64.encodeBytes(String.format("%s:%s", username, password).getBytes());
		else {
			authorizationString = "";
		}
	}
}
