/*
 * The root of the WebDAV storage JSON is one object whose fields hold the nested settings types of
 * this package. Each field is set and read through a plain getter and setter pair, with no checks
 * or copies. Nothing here enforces which of form, oktaConfiguration and sharePoint are present for
 * a given auth type, so any of them may be null.
 */
package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

import java.util.List;

/**
 * WebDAV storage data as the backend sends it and as it is stored on the device. The auth type is
 * the WebDavAuthType value as text.
 */
public class WebDavStorageDataTextJson {

    /**
     * Held as text with no parsing in this class, so an unknown value is stored unchanged. Turning
     * it into the enum is left to the reader.
     */
    private String authType;
    private String serverDescription;
    private WebDavStorageDataCredentialsJson credentials;
    private WebDavStorageDataUriDataJson uriData;
    private WebDavStorageDataFormJson form;
    /**
     * These headers are for requests in general. They are kept apart from form.headers, which
     * belong to the form sign-in.
     */
    private List<WebDavStorageDataRequestHeadersJson> requestHeaders;
    private WebDavStorageDataOktaConfigurationJson oktaConfiguration;
    private WebDavStorageDataSharepointJson sharePoint;
    /**
     * Only a path is kept here. Joining it with the parts in uriData is left to the caller.
     */
    private String authenticationCheckPath;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getServerDescription() {
        return serverDescription;
    }

    public void setServerDescription(String serverDescription) {
        this.serverDescription = serverDescription;
    }

    public WebDavStorageDataCredentialsJson getCredentials() {
        return credentials;
    }

    public void setCredentials(WebDavStorageDataCredentialsJson credentials) {
        this.credentials = credentials;
    }

    public WebDavStorageDataUriDataJson getUriData() {
        return uriData;
    }

    public void setUriData(WebDavStorageDataUriDataJson uriData) {
        this.uriData = uriData;
    }

    public WebDavStorageDataFormJson getForm() {
        return form;
    }

    public void setForm(WebDavStorageDataFormJson form) {
        this.form = form;
    }

    public List<WebDavStorageDataRequestHeadersJson> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(List<WebDavStorageDataRequestHeadersJson> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public WebDavStorageDataOktaConfigurationJson getOktaConfiguration() {
        return oktaConfiguration;
    }

    public void setOktaConfiguration(WebDavStorageDataOktaConfigurationJson oktaConfiguration) {
        this.oktaConfiguration = oktaConfiguration;
    }

    public WebDavStorageDataSharepointJson getSharePoint() {
        return sharePoint;
    }

    public void setSharePoint(WebDavStorageDataSharepointJson sharePoint) {
        this.sharePoint = sharePoint;
    }

    public String getAuthenticationCheckPath() {
        return authenticationCheckPath;
    }

    public void setAuthenticationCheckPath(String authenticationCheckPath) {
        this.authenticationCheckPath = authenticationCheckPath;
    }
}
