/*
 * Wraps another CloudProviderTokenCallback and chooses where tokens come from on every call, based
 * on that callback's useCompanyToken result. In company-token mode each token operation is
 * forwarded to the wrapped callback. Otherwise getToken returns an OAuthToken that is acquired
 * silently through AccessTokenRefreshMsGraphAuthenticator and cached in this instance, and
 * saveToken, removeToken and refreshToken do nothing. Storage data text, metadata config and the
 * cloud username are delegated in both modes.
 */
package com.fentatix.storage.ms_graph;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig;
import com.fentatix.cloudprovider.common.CloudProviderStorageDataText;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.logging.CloudProviderLogging;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.ms_graph.auth.AccessTokenRefreshMsGraphAuthenticator;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;

import java.util.Date;
import java.util.concurrent.TimeoutException;

public class MsGraphCloudProviderTokenCallback implements CloudProviderTokenCallback {
    /**
     * Source of the mode flag and of all stored data. useCompanyToken is read again on each call,
     * so the mode can change between calls.
     */
    final CloudProviderTokenCallback baseTokenCallback;

    final CloudProviderLogging log;
    /**
     * Cached between getToken calls in MSAL mode. It is reset to null before every refresh
     * attempt.
     */
    private OAuthToken accessToken;
    private Date accessTokenExpires;
    private AccessTokenRefreshMsGraphAuthenticator msGraphAuthenticator;

    public MsGraphCloudProviderTokenCallback(CloudProviderTokenCallback tokenCallback, CloudProviderLogging log) {
        this.baseTokenCallback = tokenCallback;
        this.log = log;
        // Built from the application-wide context taken from FotoInApplication, not from anything
        // passed to the constructor.
        msGraphAuthenticator = new AccessTokenRefreshMsGraphAuthenticator(FotoInApplication.getAppContext());
    }

    @Override
    public <T> CloudProviderToken getToken(Class<T> type) {
        if (baseTokenCallback.useCompanyToken()) {
            return baseTokenCallback.getToken(type);
        } else {
            return getOrRefreshAccessToken();
        }
    }

    @Override
    public void saveToken(CloudProviderToken token) {
        if (baseTokenCallback.useCompanyToken()) {
            baseTokenCallback.saveToken(token);
        }
    }

    @Override
    public void removeToken() {
        if (baseTokenCallback.useCompanyToken()) {
            baseTokenCallback.removeToken();
        }
    }

    @Override
    public void refreshToken() throws CloudProviderStorageException {
        if (baseTokenCallback.useCompanyToken()) {
            baseTokenCallback.refreshToken();
        }
    }

    @Override
    public String getCloudUsername() {
        return baseTokenCallback.getCloudUsername();
    }

    @Override
    public boolean useCompanyToken() {
        return baseTokenCallback.useCompanyToken();
    }

    @Override
    public CloudProviderStorageDataText getStorageDataText() {
        return baseTokenCallback.getStorageDataText();
    }

    @Override
    public void saveStorageDataText(CloudProviderStorageDataText storageDataText) {
        baseTokenCallback.saveStorageDataText(storageDataText);
    }

    @Override
    public void saveCloudProviderMetadataConfig(CloudProviderMetadataConfig cloudProviderMetadataConfig) {
        baseTokenCallback.saveCloudProviderMetadataConfig(cloudProviderMetadataConfig);
    }

    @Override
    public CloudProviderMetadataConfig getCloudProviderMetadataConfig() {
        return baseTokenCallback.getCloudProviderMetadataConfig();
    }

    // Refreshes the token silently when missing or expiring within two minutes
    private OAuthToken getOrRefreshAccessToken() {
        Date now = new Date();

        // Refreshes when the expiration is earlier than now plus 120000 ms. For example, with
        // expiration 500,000 and now 390,000, the sum 510,000 is larger, so the token is
        // refreshed; with now 370,000 the sum 490,000 is smaller, so the cached token is reused.
        if (accessToken == null || accessToken.getTimestampOfExpiration() < (now.getTime() + (120000))) {
            // Clearing the cache first means that a failed acquisition below leaves nothing
            // cached, so the next call tries again instead of reusing the expiring token.
            accessToken = null;
            IAuthenticationResult authenticationResult = null;

            try {
                authenticationResult = msGraphAuthenticator.acquireTokenSilently();
            } catch (TimeoutException e) {
                L.log(AppPart.MS_GRAPH, LogLevel.ERROR, MsGraphCloudProviderTokenCallback.class, "getOrRefreshAccessToken()", e.getMessage());
                // A timeout or MSAL error is logged and reported to the caller as a null token,
                // not thrown.
                return null;
            } catch (MsalException e) {
                L.log(AppPart.MS_GRAPH, LogLevel.ERROR, MsGraphCloudProviderTokenCallback.class, "getOrRefreshAccessToken()", e.getMessage());
                return null;
            }

            double expireTime = (double) authenticationResult.getExpiresOn().getTime();
            // expireTime is the absolute expiry in epoch milliseconds, and expiresIn is the time
            // left measured from the same now. For example, expiry 1,000,000 with now 400,000
            // gives expiresIn 600,000.
            double expiresIn = (double) (authenticationResult.getExpiresOn().getTime() - now.getTime());
            accessToken = new OAuthToken(
                    authenticationResult.getAccessToken(),
                    expiresIn,
                    expireTime);
        }

        return accessToken;
    }
}
