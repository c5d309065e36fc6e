/*
 * Converts a generic OAuth token into EgnyteAuth for the given domain, returning null for a null
 * token and using Bearer when the token carries no type.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.security;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.StringUtils;

public class EgnyteTokenMapper {

	public static EgnyteAuth mapToEgnyteToken(OAuthToken token, String domain) {
		EgnyteAuth result = null;
		if (token != null) {
			String type = token.getTokenType();
			if (StringUtils.isEmpty(type)) {
				type = "Bearer";
			}
			result = new EgnyteAuth(token.getAccessToken(), type, domain);
		}
		return result;
	}
}
