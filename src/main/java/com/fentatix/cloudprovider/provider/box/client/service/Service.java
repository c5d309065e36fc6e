/*
 * Holds Box authentication state in static fields shared by every subclass and thread; setAuthData
 * stores the data, works out whether it is valid and clears the reinitialise flag. Subclasses read
 * the token through getAccessToken, which needs setAuthData to have run first.
 */
package com.fentatix.cloudprovider.provider.box.client.service;

import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;
import com.fentatix.cloudprovider.provider.box.client.security.BoxAuthDataValidator;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Service {

  private static volatile BoxAuthData authData;
  private static volatile Boolean isAuthDataValid = false;
  /**
   * Starts as true, so shouldReinitialize reports true until the first setAuthData call.
   */
  private static volatile AtomicBoolean wasThisClassUnloaded = new AtomicBoolean(true);

  public synchronized static boolean shouldReinitialize() {
    return wasThisClassUnloaded.get();
  }

  public static boolean isAuthDataValid() {
    return isAuthDataValid;
  }

  /**
   * The data is cleared and marked invalid; the reinitialise flag keeps its value.
   */
  public static void deleteAuthData() {
    authData = null;
    isAuthDataValid = false;
  }

  public static BoxAuthData getAuthData() {
    return BoxAuthData.copy(authData);
  }

  public static void setAuthData(BoxAuthData boxAuthData) {
    authData = BoxAuthData.copy(boxAuthData);
    // Validity is worked out once here and cached in isAuthDataValid.
    isAuthDataValid = BoxAuthDataValidator.isValid(getAuthData());
    wasThisClassUnloaded.set(false);
  }

  protected static String getAccessToken() {
    // Throws NullPointerException if no data has been set or it has been deleted.
    return authData.getAccessToken();
  }

}
