package com.fentatix.storage.cloud.environment;

/**
 * ShareFile OAuth settings. Client id, secret and redirect address are not known here; they are
 * placeholders to be replaced by the deployment's own ShareFile API client. The sign-in web view
 * takes any address whose query carries a code as the redirect, so the redirect is never loaded.
 */
public class ShareFileEnvironment {

    private static final String CLIENT_ID = "PLACEHOLDER-sharefile-client-id";
    private static final String CLIENT_SECRET = "PLACEHOLDER-sharefile-client-secret";
    private static final String REDIRECT_URI = "https://redirect.placeholder.invalid/sharefile";

    private ShareFileEnvironment() {
    }

    public static String getClientId() {
        return CLIENT_ID;
    }

    public static String getClientSecret() {
        return CLIENT_SECRET;
    }

    public static String getRedirectUri() {
        return REDIRECT_URI;
    }
}
