/*
 * Defines the WebDAV MKCOL request, which asks the server to create a collection at the given URI.
 * Both constructors set the URI and a Content-Type of "text/xml; charset=UTF-8".
 */
package com.fentatix.cloudprovider.provider.webdav.client.http.method;

import com.belladati.httpclientandroidlib.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Extends the entity-enclosing base so that an XML body can be attached if needed.
 */
public class HttpMkcol extends HttpEntityEnclosingRequestBase {

    private static final String METHOD_NAME = "MKCOL";

    public HttpMkcol(final String uri) {
        super();
        setURI(URI.create(uri));

        setHeader("Content-Type", "text/xml" + "; charset=" + StandardCharsets.UTF_8);
    }

    public HttpMkcol(final URI uri) {
        super();
        setURI(uri);

        setHeader("Content-Type", "text/xml" + "; charset=" + StandardCharsets.UTF_8);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
