/*
 * Holds WebDAV sign-in data as mutable fields, each with a getter and a setter, and does no
 * checks.
 */
package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

/**
 * Sign-in data for the WebDAV server, and whether the user may change the domain.
 */
public class WebDavStorageDataCredentialsJson {

    /**
     * userName, password and domain start null and are stored exactly as passed.
     */
    private String userName;
    private String password;
    private String domain;
    /**
     * A primitive, so it reads as false, meaning not editable, unless it is set. The getter name
     * repeats is, giving isDomainIsEditable.
     */
    private boolean domainIsEditable;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isDomainIsEditable() {
        return domainIsEditable;
    }

    public void setDomainIsEditable(boolean domainIsEditable) {
        this.domainIsEditable = domainIsEditable;
    }
}
