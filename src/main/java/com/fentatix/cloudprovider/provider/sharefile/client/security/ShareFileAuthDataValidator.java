/*
 * Static checks on ShareFileAuthData. isValid needs non-null data, a non-empty access token and
 * token type, and a lifetime of at least 1. isRefreshable also needs a non-empty refresh token.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.security;

import com.fentatix.cloudprovider.common.StringUtils;

public class ShareFileAuthDataValidator
{
	private ShareFileAuthDataValidator()
	{
	}

	public static boolean isValid(ShareFileAuthData authData)
	{
		if (authData == null)
		{
			return false;
		}

		final String accessToken = authData.getAccessToken();
		final double expiresIn = authData.getExpiresIn();
		final String tokenType = authData.getTokenType();
		// The check reads the stored lifetime in seconds, not validUntil, so the current time
		// plays no part. For example, expiresIn 0.5 fails and 3600 passes.
		return !StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(tokenType) && !(expiresIn < 1.0);
	}

	public static boolean isRefreshable(ShareFileAuthData authData)
	{
		return isValid(authData) && !StringUtils.isEmpty(authData.getRefreshToken());
	}
}
