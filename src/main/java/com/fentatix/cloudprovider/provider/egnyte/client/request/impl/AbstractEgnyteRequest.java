/*
 * Shared base for the Egnyte request classes: it holds the auth object, builds the per-domain API
 * base URL and percent-encodes full request URLs, while each subclass supplies its HTTP method,
 * path and body.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public abstract class AbstractEgnyteRequest {
    
    /**
     * Source of both the authorization header value and the domain used in every base URL built
     * below.
     */
    private final EgnyteAuth accessToken;

    public AbstractEgnyteRequest(EgnyteAuth accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Returns null, and none of the request classes shown override it.
     */
    public WebDavStorageDataText getStorageDataText() {
        return null;
    }

    public String getAuthorizationString() {
        return accessToken.getAuthorizationTypeAndValue();
    }

    public String getRequestMethodName() {
        return getRequestMethod().getValue();
    }

    public String getBaseUri(String service) {
        return String.format("https://%1$s.egnyte.com/pubapi/v1/%2$s/", accessToken.getDomain(), service);
    }

    /**
     * If either parsing step throws, the original url is returned unchanged, so callers always get
     * a string back.
     */
    protected String encodeUrl(String url, String query) {
        try {
            // protect hash before parsing
            String hashEncodedUrl = StringUtils.encodeHash(url);
            URL base = new URL(hashEncodedUrl);
            int port = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
            String queryParams = query != null ? query : null;
            // java.net.URL leaves any '#' suffix out of getFile, so an unmasked hash in a name
            // would be lost here.
            String file = base.getFile();
            // encode url
            URI uri = new URI(base.getProtocol(), null, base.getHost(), port, file, queryParams, null);
            url = uri.toASCIIString();
            // restore hash
            return StringUtils.decodeHash(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return url;
        }
    }
    
    public abstract RequestMethod getRequestMethod();

}
