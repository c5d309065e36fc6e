/*
 * Holds the ShareFile credentials in static fields shared by every subclass. A validity flag is
 * recomputed on each setAuthData, and another flag reads true until auth data is first set.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.service;

import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthDataValidator;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Service {
    private static final String EMPTY_STRING = "";
    private static volatile ShareFileAuthData authData;
    private static volatile AtomicBoolean wasThisClassUnloaded = new AtomicBoolean(true);
    private static volatile Boolean isAuthDataValid = false;

    public static synchronized boolean shouldReinitialize() {
        return wasThisClassUnloaded.get();
    }

    public static boolean isAuthDataValid() {
        return isAuthDataValid;
    }

    public static void deleteAuthData() {
        isAuthDataValid = false;
        authData = null;
    }

    /**
     * Hands out the result of ShareFileAuthData.copy rather than the stored reference.
     */
    public static ShareFileAuthData getAuthData() {
        return ShareFileAuthData.copy(authData);
    }

    public static void setAuthData(ShareFileAuthData data) {
        authData = data;
        isAuthDataValid = ShareFileAuthDataValidator.isValid(getAuthData());
        wasThisClassUnloaded.set(false);
    }

    /**
     * Reads the stored field directly, so auth data must have been set, and not deleted, before
     * this is called.
     */
    protected static String getAccessToken() {
        return authData.getAccessToken();
    }
}
