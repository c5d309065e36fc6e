package com.fentatix.storage.cloud.environment;

/**
 * Google sign-in settings. The client id is the OAuth web client id that Google Sign-In asks an id
 * token for; the real one is not known here, so this is a placeholder to be replaced by the
 * deployment's own.
 */
public class GoogleEnvironment {

    private static final String CLIENT_ID = "PLACEHOLDER-google-web-client-id.apps.googleusercontent.com";

    private GoogleEnvironment() {
    }

    public static String getClientId() {
        return CLIENT_ID;
    }
}
