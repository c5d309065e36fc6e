package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

/**
 * Okta settings: the Okta subdomain ("<subdomain>.okta.com"), the name of the session cookie
 * the WebDAV server expects, the address Okta redirects to after the session is made, and the
 * address whose appearance in a Location header means the session has expired.
 */
public class WebDavStorageDataOktaConfiguration {

    private String subdomain;
    private String sessionCookieName;
    private String redirectUrl;
    private String authenticationRedirectUrl;

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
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

    /**
     * Compares all fields and treats two nulls as equal. hashCode combines the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataOktaConfiguration that = (WebDavStorageDataOktaConfiguration) o;

        if (subdomain != null ? !subdomain.equals(that.subdomain) : that.subdomain != null) return false;
        if (sessionCookieName != null ? !sessionCookieName.equals(that.sessionCookieName) : that.sessionCookieName != null) return false;
        if (redirectUrl != null ? !redirectUrl.equals(that.redirectUrl) : that.redirectUrl != null) return false;
        return authenticationRedirectUrl != null ? authenticationRedirectUrl.equals(that.authenticationRedirectUrl) : that.authenticationRedirectUrl == null;
    }

    @Override
    public int hashCode() {
        int result = (subdomain != null ? subdomain.hashCode() : 0);
        result = 31 * result + (sessionCookieName != null ? sessionCookieName.hashCode() : 0);
        result = 31 * result + (redirectUrl != null ? redirectUrl.hashCode() : 0);
        result = 31 * result + (authenticationRedirectUrl != null ? authenticationRedirectUrl.hashCode() : 0);
        return result;
    }
}
