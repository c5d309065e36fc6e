/*
 * Holds shared keys, auth result codes, header and scheme names, and URL templates for the WebDAV
 * provider; the private constructor prevents instantiation.
 */
package com.fentatix.cloudprovider.provider.webdav;

public class WebDavConstants {
    private WebDavConstants() {
    }

    public static final String WEBDAV_USERNAME = "wd_username";
    public static final String WEBDAV_PASSWORD = "wd_password";
    public static final int AUTH_RESULT_SUCCESS = -1;
    public static final int AUTH_RESULT_ERROR = 406;
    public static final int AUTH_RESULT_SERVER_ERROR = 500;
    public static final int AUTH_RESULT_CANCELED = 418;

    public static final String NTLM_AUTHENTICATION = "NTLM";
    public static final String AUTHENTICATION_HEADER = "WWW-Authenticate";
    public static final String WEBDAV_DEVICE_ID = "sampleapp";
    /**
     * Positional templates for String.format: %1$s fills the host prefix before .okta.com, and in
     * the redirect template %2$s is the token and %3$s the redirect URL.
     */
    public static final String OKTA_COOKIE_TOKEN_URL = "https://%1$s.okta.com/api/v1/sessions";
    public static final String OKTA_SESSION_COOKIE_REDIRECT_URL = "https://%1$s.okta.com/login/sessionCookieRedirect?token=%2$s&redirectUrl=%3$s";

    public static final String SHAREPOINT_ONLINE_REQUEST_DIGEST = "https://sharepoint-tenant.example/_api/contextinfo";

    public static final String SHAREPOINT_ONLINE_ACCESS_TOKEN = "https://sharepoint-tenant.example/_forms/default.aspx?wa=wsignin1.0";

    public static final String SHAREPOINT_ONLINE_SECURITY_TOKEN = "https://login.microsoftonline.com/extSTS.srf";

    /**
     * In the SharePoint templates, %1$s is the prefix placed before /_api.
     */
    public static final String SHAREPOINT_CONTEXT_INFO = "%1$s/_api/contextinfo";

    /**
     * %2$s is the server-relative URL, inserted inside the quoted argument.
     */
    public static final String SHAREPOINT_GET_FILE_ID = "%1$s/_api/Web/GetFileByServerRelativeUrl('%2$s')/ListItemAllFields";

    public static final String SHAREPOINT_UPDATE_METADATA = "%1$s/_api/%2$s";
}
