/*
 * Describes a GET for the details of the current Box account, expecting JSON mapped to BoxUser,
 * with no query, body or extra headers. The no-argument constructor authorizes the same way as the
 * base request. The token constructor puts the given token into the authorization value instead,
 * so a caller can look up the account that belongs to a token other than the one the base class
 * supplies.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxUser;

import java.util.Map;

/**
 * Create a BoxUserRequest to get details for the account. If an auth token is given, it is used
 * for the authorization instead of the one provided by AbstractBoxRequest.
 */
public class BoxUserRequest extends AbstractBoxRequest implements BoxRequest {

    /**
     * Null means there is no override. Passing null to the one-argument constructor leaves it
     * null, so that request behaves like one built with no arguments.
     */
    private String authToken = null;

    public BoxUserRequest(final String authToken) {
        super();
        this.authToken = authToken;
    }

    public BoxUserRequest() {
        super();

    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxUser.class;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }

    @Override
    public String getAuthorizationString() {
        // With the token abc this returns Bearer abc. With no token it falls back to
        // AbstractBoxRequest's own authorization string.
        if (this.authToken != null) {
            return "Bearer " + this.authToken;
        } else {
            return super.getAuthorizationString();
        }
    }

    @Override
    public String getUri() {
        // The users/me path names no user id, so the account returned is whichever one the
        // authorization value belongs to.
        return "https://api.box.com/2.0/users/me";
    }

    @Override
    public boolean hasQuery() {
        return false;
    }

    @Override
    public String getQuery() {
        return null;
    }

    @Override
    public boolean hasRequestBody() {
        return false;
    }

    @Override
    public boolean hasRequestHeaders() {
        return false;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return null;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

}
