/*
 * Four strings of Okta sign-in settings, each with a plain getter and setter and no checks. Every
 * field stays null until set.
 */
package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

/**
 * How to sign in to the WebDAV server through Okta.
 */
public class WebDavStorageDataOktaConfigurationJson {

    /**
     * Only a sub-domain is stored; this class holds no full host name.
     */
    private String subDomain;
    private String sessionCookieName;
    /**
     * Two separate redirect URLs are kept, and this class does not relate them or check their
     * form.
     */
    private String redirectUrl;
    private String authenticationRedirectUrl;

    public String getSubDomain() {
        return subDomain;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    public String getSessionCookieName() {
        return sessionCookieName;
    }

    public void setSessionCookieName(String sessionCookieName) {
        this.sessionCookieName = sessionCookieName;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getAuthenticationRedirectUrl() {
        return authenticationRedirectUrl;
    }

    public void setAuthenticationRedirectUrl(String authenticationRedirectUrl) {
        this.authenticationRedirectUrl = authenticationRedirectUrl;
    }
}
