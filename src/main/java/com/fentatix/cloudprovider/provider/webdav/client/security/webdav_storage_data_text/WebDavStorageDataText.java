/*
 * Holds one WebDAV storage configuration as plain settable fields and implements
 * CloudProviderStorageDataText. Nothing here checks or defaults a field, so any of them may be
 * null. Setters keep the references they are given, so lists and nested settings objects stay
 * shared with whoever set them. equals and hashCode walk every field, and nested objects are
 * compared and hashed through their own equals and hashCode.
 */
package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

import com.fentatix.cloudprovider.common.CloudProviderStorageDataText;

import java.util.List;

/**
 * The company's WebDAV connection as the backend describes it: how to sign in (auth type,
 * credentials, form, Okta or SharePoint Online), where the server is (URI data), extra request
 * headers, SharePoint settings and the path requested to check that a sign-in worked.
 */
public class WebDavStorageDataText implements CloudProviderStorageDataText {

    /**
     * The value is the scheme name written before the credentials in the Authorization string. It
     * is also what StorageDataTextMapper stores, so every value but BASIC's equals the constant
     * name; BASIC is stored as "BASIC" and read back case-insensitively.
     */
    public enum WebDavAuthType {
        BASIC("Basic"),
        NTLM("NTLM"),
        FORMS("FORMS"),
        OKTA("OKTA"),
        MSONLINE("MSONLINE"),
        UNKNOWN("UNKNOWN");

        /**
         * Set once per constant. getValue returns this string, not name(), so code that needs the
         * constant's name must call name() instead.
         */
        private final String value;

        WebDavAuthType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private WebDavAuthType authType;
    private String serverDescription;
    private WebDavStorageDataCredentials credentials;
    private WebDavStorageDataUriData uriData;
    private WebDavStorageDataForm form;
    /**
     * Kept as given, not copied. Adding to the caller's list later changes this object's equals
     * and hashCode, so do not change the list while this object is a key in a hash-based
     * collection.
     */
    private List<WebDavStorageDataRequestHeader> requestHeaders;
    private WebDavStorageDataOktaConfiguration oktaConfiguration;
    private WebDavStorageDataSharepoint sharePoint;
    private String authenticationCheckPath;

    public WebDavAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(WebDavAuthType authType) {
        this.authType = authType;
    }

    public String getServerDescription() {
        return serverDescription;
    }

    public void setServerDescription(String serverDescription) {
        this.serverDescription = serverDescription;
    }

    public WebDavStorageDataCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(WebDavStorageDataCredentials credentials) {
        this.credentials = credentials;
    }

    public WebDavStorageDataUriData getUriData() {
        return uriData;
    }

    public void setUriData(WebDavStorageDataUriData uriData) {
        this.uriData = uriData;
    }

    public WebDavStorageDataForm getForm() {
        return form;
    }

    public void setForm(WebDavStorageDataForm form) {
        this.form = form;
    }

    public List<WebDavStorageDataRequestHeader> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(List<WebDavStorageDataRequestHeader> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public WebDavStorageDataOktaConfiguration getOktaConfiguration() {
        return oktaConfiguration;
    }

    public void setOktaConfiguration(WebDavStorageDataOktaConfiguration oktaConfiguration) {
        this.oktaConfiguration = oktaConfiguration;
    }

    public WebDavStorageDataSharepoint getSharePoint() {
        return sharePoint;
    }

    public void setSharePoint(WebDavStorageDataSharepoint sharePoint) {
        this.sharePoint = sharePoint;
    }

    public String getAuthenticationCheckPath() {
        return authenticationCheckPath;
    }

    public void setAuthenticationCheckPath(String authenticationCheckPath) {
        this.authenticationCheckPath = authenticationCheckPath;
    }

    /**
     * Compares all fields and treats two nulls as equal. hashCode combines the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The getClass check above means a subclass instance never equals a WebDavStorageDataText,
        // and the cast cannot fail.
        WebDavStorageDataText that = (WebDavStorageDataText) o;

        // Enum constants are singletons, so equals here is an identity check.
        if (authType != null ? !authType.equals(that.authType) : that.authType != null) return false;
        if (serverDescription != null ? !serverDescription.equals(that.serverDescription) : that.serverDescription != null) return false;
        if (credentials != null ? !credentials.equals(that.credentials) : that.credentials != null) return false;
        if (uriData != null ? !uriData.equals(that.uriData) : that.uriData != null) return false;
        if (form != null ? !form.equals(that.form) : that.form != null) return false;
        // List.equals is order-sensitive: the same headers in another order make the two objects
        // unequal, even though each header carries its own orderIndex.
        if (requestHeaders != null ? !requestHeaders.equals(that.requestHeaders) : that.requestHeaders != null) return false;
        if (oktaConfiguration != null ? !oktaConfiguration.equals(that.oktaConfiguration) : that.oktaConfiguration != null) return false;
        if (sharePoint != null ? !sharePoint.equals(that.sharePoint) : that.sharePoint != null) return false;
        return authenticationCheckPath != null ? authenticationCheckPath.equals(that.authenticationCheckPath) : that.authenticationCheckPath == null;
    }

    @Override
    public int hashCode() {
        // Enum.hashCode is identity-based, so this result can differ between runs of the process.
        // Do not persist it or compare it across processes.
        int result = authType != null ? authType.hashCode() : 0;
        result = 31 * result + (serverDescription != null ? serverDescription.hashCode() : 0);
        result = 31 * result + (credentials != null ? credentials.hashCode() : 0);
        result = 31 * result + (uriData != null ? uriData.hashCode() : 0);
        result = 31 * result + (form != null ? form.hashCode() : 0);
        result = 31 * result + (requestHeaders != null ? requestHeaders.hashCode() : 0);
        result = 31 * result + (oktaConfiguration != null ? oktaConfiguration.hashCode() : 0);
        result = 31 * result + (sharePoint != null ? sharePoint.hashCode() : 0);
        // Each field is folded in as result = 31 * result + hash, in declaration order, with null
        // counting as 0. A new field must be added both here and in equals so that equal objects
        // still hash alike.
        result = 31 * result + (authenticationCheckPath != null ? authenticationCheckPath.hashCode() : 0);
        return result;
    }
}
