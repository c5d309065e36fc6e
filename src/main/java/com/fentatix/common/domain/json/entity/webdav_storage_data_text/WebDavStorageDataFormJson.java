/*
 * Holds the form sign-in settings as plain fields with getters and setters and no checks or
 * copies, so a JSON mapper can fill it through the setters and read it back. Two URLs name the
 * pages involved. Four lists carry cookies, session cookies, headers and posted fields. Cookie,
 * header and field items record their own position in orderIndex, while session-cookie items carry
 * cookie attributes instead.
 */
package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

import java.util.List;

/**
 * How to sign in to the WebDAV server with a form: where to post, what to send, and the session
 * cookies that came back.
 */
public class WebDavStorageDataFormJson {

    private String authenticationUrl;
    private String preAuthenticationUrl;
    /**
     * Each item carries its own orderIndex. The list keeps whatever order the JSON had, and no
     * sorting happens here.
     */
    private List<WebDavStorageDataFormCookiesJson> cookies;
    /**
     * Unlike cookies, these items hold path, domain and expiry, and have no orderIndex.
     */
    private List<WebDavStorageDataFormSessionCookiesJson> sessionCookies;
    private List<WebDavStorageDataRequestHeadersJson> headers;
    private List<WebDavStorageDataFormFieldsJson> fields;

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
    }

    public String getPreAuthenticationUrl() {
        return preAuthenticationUrl;
    }

    public void setPreAuthenticationUrl(String preAuthenticationUrl) {
        this.preAuthenticationUrl = preAuthenticationUrl;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until set.
     */
    public List<WebDavStorageDataFormCookiesJson> getCookies() {
        return cookies;
    }

    public void setCookies(List<WebDavStorageDataFormCookiesJson> cookies) {
        this.cookies = cookies;
    }

    public List<WebDavStorageDataFormSessionCookiesJson> getSessionCookies() {
        return sessionCookies;
    }

    public void setSessionCookies(List<WebDavStorageDataFormSessionCookiesJson> sessionCookies) {
        this.sessionCookies = sessionCookies;
    }

    public List<WebDavStorageDataRequestHeadersJson> getHeaders() {
        return headers;
    }

    public void setHeaders(List<WebDavStorageDataRequestHeadersJson> headers) {
        this.headers = headers;
    }

    public List<WebDavStorageDataFormFieldsJson> getFields() {
        return fields;
    }

    public void setFields(List<WebDavStorageDataFormFieldsJson> fields) {
        this.fields = fields;
    }
}
