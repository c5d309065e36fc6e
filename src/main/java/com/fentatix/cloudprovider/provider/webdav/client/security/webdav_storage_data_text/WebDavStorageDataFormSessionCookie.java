package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

import java.util.Date;

/**
 * A session cookie captured during the form login and restored on later requests with the
 * path, domain and expiry it was received with. A null expiry date means a session cookie.
 */
public class WebDavStorageDataFormSessionCookie {

    private final String name;
    private final String value;
    private final String path;
    private final String domain;
    private final Date expiryDate;

    public WebDavStorageDataFormSessionCookie(String name, String value, String path, String domain, Date expiryDate) {
        this.name = name;
        this.value = value;
        this.path = path;
        this.domain = domain;
        this.expiryDate = expiryDate;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getPath() {
        return path;
    }

    public String getDomain() {
        return domain;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    /**
     * Compares all fields and treats two nulls as equal. hashCode combines the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataFormSessionCookie that = (WebDavStorageDataFormSessionCookie) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        if (path != null ? !path.equals(that.path) : that.path != null) return false;
        if (domain != null ? !domain.equals(that.domain) : that.domain != null) return false;
        return expiryDate != null ? expiryDate.equals(that.expiryDate) : that.expiryDate == null;
    }

    @Override
    public int hashCode() {
        int result = (name != null ? name.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + (expiryDate != null ? expiryDate.hashCode() : 0);
        return result;
    }
}
