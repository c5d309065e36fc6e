/*
 * Static checks on BoxAuthData: isValid needs a non-null object with a non-empty access token,
 * client id and client secret and a positive millis value, and isRefreshable also needs a
 * non-empty refresh token.
 */
package com.fentatix.cloudprovider.provider.box.client.security;

import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;

public final class BoxAuthDataValidator {

  private BoxAuthDataValidator() {

  }

  public static boolean isValid(BoxAuthData boxAuthService) {
    // The null and empty checks are chained with &&, so a null object or null string returns false
    // before any method is called on it.
    return boxAuthService != null &&
        boxAuthService.getAccessToken() != null && !boxAuthService.getAccessToken().isEmpty() &&
        boxAuthService.getClientId() != null && !boxAuthService.getClientId().isEmpty() &&
        boxAuthService.getClientSecret() != null &&
        !boxAuthService.getClientSecret().isEmpty() &&
        boxAuthService.getMillis() > 0;
  }

  public static boolean isRefreshable(BoxAuthData boxAuthService) {
    return isValid(boxAuthService) && boxAuthService.getRefreshToken() != null &&
        !boxAuthService.getRefreshToken().isEmpty();
  }

}
