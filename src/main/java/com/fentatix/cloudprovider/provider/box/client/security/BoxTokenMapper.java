/*
 * Converts a generic OAuthToken plus client credentials into BoxAuthData, and returns null for a
 * null token.
 */
package com.fentatix.cloudprovider.provider.box.client.security;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;

import java.util.Date;

public class BoxTokenMapper {

  public static BoxAuthData mapToBoxToken(OAuthToken oAuthToken, String clientId, String clientSecret) {
    BoxAuthData token = null;
    if (oAuthToken != null) {
      token = BoxAuthData.create(oAuthToken.getAccessToken(), oAuthToken.getExpiresIn(),
          clientId, clientSecret);
      // Stores an absolute expiry time, now in epoch milliseconds plus expiresIn seconds times
      // 1000; for example, expiresIn 3600 adds 3,600,000 ms.
      token.setMillis(new Date().getTime() + oAuthToken.getExpiresIn() * 1000.0);
    }
    return token;
  }

}
