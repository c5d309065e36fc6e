/*
 * Read-only view of an access token, its refresh token and lifetime.
 */
package com.fentatix.cloudprovider.auth;

public interface CloudProviderToken {

    public String getAccessToken();

    public String getRefreshToken();

    public double getExpiresIn();
}
