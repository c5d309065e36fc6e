/*
 * Defines the WebDAV MOVE request, which moves the resource at the request URI to the URI in the
 * Destination header. Overwrite is always "T", so an existing resource at the destination is
 * replaced.
 */
package com.fentatix.cloudprovider.provider.webdav.client.http.method;

import com.belladati.httpclientandroidlib.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

public class HttpMove extends HttpEntityEnclosingRequestBase {

    private static final String METHOD_NAME = "MOVE";

    public HttpMove(final String from, final String to) {
        super();

        // URI.create checks that the destination is a valid URI and throws
        // IllegalArgumentException if it is not; a valid string is sent as given.
        setHeader("Destination", URI.create(to).toString());
        setHeader("Overwrite", "T");
        setURI(URI.create(from));
    }

    public HttpMove(final URI from, final String to) {
        super();

        setHeader("Destination", URI.create(to).toString());
        setHeader("Overwrite", "T");
        setURI(from);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
