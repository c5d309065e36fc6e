/*
 * Describes the OAuth2 refresh-token exchange with Box: a form-encoded POST to the token endpoint.
 * It carries the refresh token and client credentials, and its JSON reply is mapped to
 * BoxAuthData. It shares its endpoint, encoding and response type with BoxRetrieveTokenRequest and
 * differs from it only in grant type and body fields.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;

import java.util.Map;

public class BoxRefreshTokenRequest extends AbstractBoxRequest implements BoxRequest {

    private final String refreshToken;
    private final String clientId;
    private final String clientSecret;

    public BoxRefreshTokenRequest(String refreshToken, String clientId, String clientSecret) {
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxAuthData.class;
    }

    @Override
    public String getRequestBody() {
        // The values are joined without URL encoding, so each must already be form-safe. A refresh
        // token abc and client id xyz give
        // grant_type=refresh_token&refresh_token=abc&client_id=xyz&client_secret= followed by the
        // secret.
        return "grant_type=refresh_token&refresh_token=" + refreshToken + "&client_id=" + clientId + "&client_secret=" + clientSecret;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getContentType() {
        // Form encoding matches the key=value&key=value body built above; the reply is still read
        // as JSON.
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
