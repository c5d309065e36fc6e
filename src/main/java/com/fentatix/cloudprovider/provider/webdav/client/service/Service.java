/*
 * Holds the process-wide WebDAV auth state shared by the file, folder and metadata services, and
 * builds the base URLs they send requests to. init stores the auth and marks it valid,
 * deleteAuthData clears both, and shouldReinitialize stays true until init has run. Validity
 * depends on the storage's auth type: forms needs session cookies, Okta needs a session cookie, MS
 * Online needs only the flag, and any other type needs a username and password. URLs come from the
 * stored scheme, host, port and path, falling back to an empty string when URI data is missing or
 * the URI cannot be built.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service;

import com.belladati.httpclientandroidlib.client.utils.URIBuilder;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataUriData;

import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Service {

    private static volatile WebDavAuth authData;
    private static volatile Boolean isAuthDataValid = false;
    /**
     * Starts true when the class is loaded, and only init sets it false, so after a fresh load
     * shouldReinitialize reports true until init runs.
     */
    private static volatile AtomicBoolean wasThisClassUnloaded = new AtomicBoolean(true);

    public static synchronized boolean shouldReinitialize() {
        return wasThisClassUnloaded.get();
    }

    public static void init(final WebDavAuth authData) {
        Service.authData = authData;
        Service.isAuthDataValid = true;
        wasThisClassUnloaded.set(false);
    }

    /**
     * The type branches apply only when authData is set. With no auth data, every type reaches the
     * last branch, where the flag is false at start and after deleteAuthData, so the &&
     * short-circuits to false before any field is read.
     */
    public static boolean isAuthDataValid(final WebDavStorageDataText storageDataText) {
        if (authData != null && WebDavStorageDataText.WebDavAuthType.FORMS.equals(storageDataText.getAuthType())) {
            return isAuthDataValid && isSessionCookiesAuthDataValid();
        } else if (authData != null && WebDavStorageDataText.WebDavAuthType.OKTA.equals(storageDataText.getAuthType())) {
            return isAuthDataValid && isOktaAuthDataValid();
        } else if (authData != null && WebDavStorageDataText.WebDavAuthType.MSONLINE.equals(storageDataText.getAuthType())) {
            // MS Online is judged by the flag alone, with no check of the stored fields.
            return isAuthDataValid;
        } else {
            return isAuthDataValid && isCredentialsDataValid();
        }
    }

    private static boolean isCredentialsDataValid() {
        // Both username and password must be non-empty; an empty either one makes the credentials
        // invalid.
        return !StringUtils.isEmpty(authData.getUsername()) && !StringUtils.isEmpty(authData.getPassword());
    }

    private static boolean isSessionCookiesAuthDataValid() {
        return !authData.getSessionCookieValues().isEmpty();
    }

    private static boolean isOktaAuthDataValid() {
        return !StringUtils.isEmpty(authData.getOktaSessionCookie());
    }

    public static void deleteAuthData() {
        authData = null;
        isAuthDataValid = false;
    }

    public static WebDavAuth getAuthData() {
        return authData;
    }

    /**
     * Returns an empty string when the storage data or its URI data is null, so requests are then
     * built against an empty base.
     */
    public static String getRootUrl(final WebDavStorageDataText storageDataText) {
        if (isUriDataAvailable(storageDataText)) {
            final WebDavStorageDataUriData uriData = storageDataText.getUriData();
            return Service.getRootUrl(uriData.getScheme(), uriData.getHost(), uriData.getPath(), uriData.getPort());
        }
        return "";
    }

    /**
     * Replaces only the path with the authentication check path, keeping scheme, host and port. A
     * null or empty check path falls back to the plain root URL.
     */
    public static String getAccessibleRootFolderUrl(final WebDavStorageDataText storageDataText) {
        if (isUriDataAvailable(storageDataText) && !StringUtils.isEmpty(storageDataText.getAuthenticationCheckPath())) {
            final WebDavStorageDataUriData uriData = storageDataText.getUriData();
            final String path = storageDataText.getAuthenticationCheckPath();
            return Service.getRootUrl(uriData.getScheme(), uriData.getHost(), path, uriData.getPort());
        }
        return getRootUrl(storageDataText);
    }

    private static boolean isUriDataAvailable(final WebDavStorageDataText storageDataText) {
        return storageDataText != null && storageDataText.getUriData() != null;
    }

    private static String getRootUrl(final String scheme, final String host, final String path, final String port) {
        String rootUrl;
        try {
            final URIBuilder builder = new URIBuilder().setScheme(scheme).setHost(host).setPath(path);
            // The port is set only when it is non-empty and positive. For example, "8443" adds
            // :8443, while "0" or "" leaves the scheme's default port. A non-numeric string such
            // as "abc" makes parseInt throw NumberFormatException, which the catch below does not
            // handle.
            if (!StringUtils.isEmpty(port) && Integer.parseInt(port) > 0) {
                builder.setPort(Integer.parseInt(port));
            }
            rootUrl = builder.build().toString();
        } catch (URISyntaxException e) {
            // A URI that cannot be built is printed to standard error and turned into an empty
            // string instead of an exception.
            e.printStackTrace();
            rootUrl = "";
        }
        return rootUrl;
    }
}
