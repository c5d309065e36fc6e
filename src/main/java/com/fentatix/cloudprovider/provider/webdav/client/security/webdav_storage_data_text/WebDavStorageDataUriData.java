/*
 * Holds the four string parts of a WebDAV server address (scheme, host, port and path) as a
 * mutable bean, which Service reads to build request URLs. The port stays a string here and is
 * parsed only when the URL is built.
 */
package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

public class WebDavStorageDataUriData {

    private String path;
    private String port;
    private String host;
    private String scheme;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * Two instances are equal only when all four fields match, with a null field equal only to
     * null. The check stops at the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataUriData that = (WebDavStorageDataUriData) o;

        if (path != null ? !path.equals(that.path) : that.path != null) return false;
        if (port != null ? !port.equals(that.port) : that.port != null) return false;
        if (host != null ? !host.equals(that.host) : that.host != null) return false;
        return scheme != null ? scheme.equals(that.scheme) : that.scheme == null;
    }

    /**
     * Combines the same four fields as equals with the multiply-by-31 scheme, a null field adding
     * 0, so equal objects hash alike. Because the fields are mutable, changing one after the
     * object is used as a hash key breaks lookups.
     */
    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (port != null ? port.hashCode() : 0);
        result = 31 * result + (host != null ? host.hashCode() : 0);
        result = 31 * result + (scheme != null ? scheme.hashCode() : 0);
        return result;
    }
}
