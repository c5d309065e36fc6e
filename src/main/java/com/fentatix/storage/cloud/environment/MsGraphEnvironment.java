package com.fentatix.storage.cloud.environment;

/**
 * Microsoft identity platform (MSAL) settings for Microsoft Graph. The application (client) id and
 * the signature hash in the redirect are not known here; both are placeholders to be replaced by
 * the deployment's own registration.
 */
public class MsGraphEnvironment {

    private static final String CLIENT_ID = "PLACEHOLDER-msgraph-client-id";

    /**
     * MSAL's broker redirect form: msauth://{application id}/{signature hash}.
     */
    private static final String REDIRECT_URL = "msauth://com.fentatix.construction/PLACEHOLDER-signature-hash";

    private MsGraphEnvironment() {
    }

    public static String getClientId() {
        return CLIENT_ID;
    }

    public static String getRedirectUrl() {
        return REDIRECT_URL;
    }
}
