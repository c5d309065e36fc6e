package com.fentatix.common.network.commons;

/**
 * Request methods of the HTTP clients; name() is the method HttpURLConnection sends.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
