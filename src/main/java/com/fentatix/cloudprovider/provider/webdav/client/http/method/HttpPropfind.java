/*
 * Defines the WebDAV PROPFIND request for reading properties. Each constructor sets Depth to "1",
 * so the response covers the target resource and its direct children only, not deeper levels. The
 * body is sent as UTF-8 XML.
 */
package com.fentatix.cloudprovider.provider.webdav.client.http.method;

import com.belladati.httpclientandroidlib.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;
import java.nio.charset.StandardCharsets;

public class HttpPropfind extends HttpEntityEnclosingRequestBase {

    /**
     * Public, so other code can build Content-Type values the same way; combined with
     * StandardCharsets.UTF_8 it gives "; charset=UTF-8".
     */
    public static final String CHARSET_PARAM = "; charset=";
    private static final String METHOD_NAME = "PROPFIND";

    public HttpPropfind(final String uri) {
        super();
        setDepth("1");
        setURI(URI.create(uri));

        setHeader("Content-Type",
                "text/xml" + CHARSET_PARAM + StandardCharsets.UTF_8);
    }

    public HttpPropfind(final URI uri) {
        super();
        setDepth("1");
        setURI(uri);

        setHeader("Content-Type",
                "text/xml" + CHARSET_PARAM + StandardCharsets.UTF_8);
    }

    /**
     * Called by both constructors before the URI is set; setHeader replaces any Depth header that
     * is already present.
     */
    private void setDepth(String depth) {
        setHeader("Depth", depth);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
