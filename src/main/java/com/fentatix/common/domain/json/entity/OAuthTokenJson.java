package com.fentatix.common.domain.json.entity;

/**
 * Access token handed out by the backend for the company's cloud storage. The expiry is relative,
 * in seconds from now.
 */
public class OAuthTokenJson {

    private String accessToken;
    private double accessTokenExpiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public double getAccessTokenExpiresIn() {
        return accessTokenExpiresIn;
    }

    /**
     * A token is usable when it has text and has not already run out.
     */
    public boolean isValid() {
        return accessToken != null && !accessToken.isEmpty() && accessTokenExpiresIn > 0;
    }
}
