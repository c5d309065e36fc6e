package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

/**
 * The parts of the WebDAV server's root URL, as the backend sends them. The port is text.
 */
public class WebDavStorageDataUriDataJson {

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
}
