/*
 * Describes the OAuth token-refresh POST to the account's oauth/token endpoint. A form-encoded
 * body carries the stored refresh token and the client credentials, and the JSON reply is mapped
 * straight onto ShareFileAuthData. Every value is read from the current auth data when getUri or
 * getRequestBody runs. The class therefore keeps no fields and needs no constructor arguments.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.sharefile.client.request.ShareFileRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ShareFileRefreshTokenRequest extends AbstractShareFileRequest implements ShareFileRequest {

    @Override
    public String getUri() {
        // Unlike the item requests, this targets the sharefile.com host rather than sf-api.com.
        // Subdomain "sub" gives host sub.sharefile.com and path /oauth/token.
        return String.format("https://%1$s.sharefile.com/oauth/token", getAuthData().getSubdomain());
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return ShareFileAuthData.class;
    }

    @Override
    public String getRequestBody() {
        // The values are form-encoded and joined into a form body, for example
        // grant_type=refresh_token&refresh_token=R&client_id=C&client_secret=S.
        return "grant_type=refresh_token&" +
                "refresh_token=" + encode(getAuthData().getRefreshToken()) +
                "&client_id=" + encode(getClientId()) +
                "&client_secret=" + encode(getClientSecret());
    }

    /**
     * Form-encodes one value as UTF-8, so "a+b/c" becomes "a%2Bb%2Fc". An encoding failure is
     * rethrown unchecked, since every Java platform must support UTF-8.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getContentType() {
        // Matches the key=value pairs joined by "&" that getRequestBody builds. The JSON content
        // type is used only for reading the reply.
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
