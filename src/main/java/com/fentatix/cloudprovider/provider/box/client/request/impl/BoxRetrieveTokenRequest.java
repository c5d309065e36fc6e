/*
 * Describes the OAuth2 authorization-code exchange with Box: a form-encoded POST to the token
 * endpoint that sends a code plus client credentials. Its JSON reply is mapped to BoxAuthData. The
 * redirect URL is URL-encoded once at construction and stored. getRequestBody appends it only when
 * that stored value is not null.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class BoxRetrieveTokenRequest extends AbstractBoxRequest implements BoxRequest {
    private final String code;
    private final String clientId;
    private final String clientSecret;
    /**
     * Package-private and not final. It stays null when no redirect URL was given or encoding
     * failed, and then redirect_uri is left out of the body.
     */
    String redirectUri;

    public BoxRetrieveTokenRequest(String code, String clientId, String clientSecret, String redirectUrl) {
        this.code = code;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        if (redirectUrl != null) {
            try {
                // URLEncoder escapes reserved characters so the value cannot break the form body;
                // for example, a:b/c becomes a%3Ab%2Fc.
                redirectUri = URLEncoder.encode(redirectUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Java platforms must support UTF-8, so this branch is not expected to run. If it
                // does, the body is sent without a redirect_uri.
                redirectUri = null;
            }
        }
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxAuthData.class;
    }

    @Override
    public String getRequestBody() {
        // code, clientId and clientSecret are joined unencoded, so they must already be form-safe;
        // only the redirect URI was encoded earlier.
        final String requestBody = "grant_type=authorization_code&code=" + code + "&client_id=" + clientId + "&client_secret=" + clientSecret;
        if (redirectUri != null) {
            return requestBody + "&redirect_uri=" + redirectUri;
        } else {
            return requestBody;
        }
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getContentType() {
        return ContentType.FORM_URLENCODED.getValue();
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
    }

    @Override
    public String getQuery() {
        return null;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return null;
    }

    @Override
    public String getUri() {
        // The same token endpoint as the refresh request; the grant_type in the body selects the
        // exchange.
        return "https://www.box.com/api/oauth2/token";
    }

    @Override
    public boolean hasQuery() {
        return false;
    }

    @Override
    public boolean hasRequestBody() {
        return true;
    }

    @Override
    public boolean hasRequestHeaders() {
        return false;
    }
}
