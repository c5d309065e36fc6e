package com.fentatix.cloudprovider.client.request;

/**
 * HTTP methods the requests name, the WebDAV ones included. The value is the method name sent on
 * the wire.
 */
public enum RequestMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE"),
    HEAD("HEAD"),
    PATCH("PATCH"),
    MOVE("MOVE"),
    PROPFIND("PROPFIND"),
    MKCOL("MKCOL");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
