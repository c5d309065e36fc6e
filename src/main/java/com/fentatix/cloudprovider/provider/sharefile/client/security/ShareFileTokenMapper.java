/*
 * Turns a generic OAuthToken into ShareFileAuthData and returns null for a null token. An empty
 * token type falls back to "Bearer", and apicp and appcp are filled with the fixed literals
 * "apicp" and "appcp".
 */
package com.fentatix.cloudprovider.provider.sharefile.client.security;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.StringUtils;

public class ShareFileTokenMapper
{
	public static ShareFileAuthData mapToShareFileToken(OAuthToken token, String subdomain, String clientId, String clientSecret)
	{
		ShareFileAuthData authData = null;

		if (token != null)
		{
			String tokenType = StringUtils.isEmpty(token.getTokenType()) ? "Bearer" : token.getTokenType();
			// The 0 lifetime makes create set the expiry to 0, and the next line replaces it with
			// the token's real lifetime. No refresh token is copied, so isRefreshable reports
			// false for the result.
			authData = ShareFileAuthData.create(token.getAccessToken(), tokenType, 0l, "apicp", "appcp", subdomain, clientId, clientSecret);
			authData.setExpiresIn(token.getExpiresIn());
		}

		return authData;
	}

}
