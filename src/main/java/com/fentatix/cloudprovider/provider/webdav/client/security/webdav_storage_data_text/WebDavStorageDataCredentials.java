/*
 * Plain holder for the WebDAV sign-in credentials with value equality. Every field starts null or
 * false and changes only through its setter.
 */
package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

/**
 * User name, password and NT domain stored for the WebDAV connection. domainEditable tells
 * the sign-in form whether the user may change the preset domain.
 */
public class WebDavStorageDataCredentials {

    private String userName;
    private String password;
    private String domain;
    private boolean domainEditable;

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

    public boolean isDomainEditable() {
        return domainEditable;
    }

    public void setDomainEditable(boolean domainEditable) {
        this.domainEditable = domainEditable;
    }

    /**
     * Compares all fields and treats two nulls as equal. hashCode combines the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so an instance of a subclass is never equal to a plain
        // WebDavStorageDataCredentials, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataCredentials that = (WebDavStorageDataCredentials) o;

        if (userName != null ? !userName.equals(that.userName) : that.userName != null) return false;
        if (password != null ? !password.equals(that.password) : that.password != null) return false;
        if (domain != null ? !domain.equals(that.domain) : that.domain != null) return false;
        // domainEditable is compared too, so the same user, password and domain with a different
        // editable flag count as different credentials.
        return domainEditable == that.domainEditable;
    }

    @Override
    public int hashCode() {
        // Multiplies by 31 in the same field order equals uses. With every string null, the result
        // is 0 when domainEditable is false and 1 when it is true.
        int result = (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + (domainEditable ? 1 : 0);
        return result;
    }
}
