package com.fentatix.storage.cloud;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.ExceptionReason;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInClient;
import com.fentatix.storage.json.Preferences;

/**
 * Refreshes the cloud provider token of a company account. The company's token is kept by the
 * app's backend (storage/token/), so a refresh fetches the current one from there and hands it to
 * the container, which stores it and gives it to the live provider.
 */
public interface RefreshTokenListener {

    RefreshTokenListener getRefreshTokenListener = new RefreshTokenListener() {
        @Override
        public void refreshToken(CloudProviderContainer cloudProviderContainer) throws CloudProviderStorageException {
            OAuthToken token;
            try {
                token = new FotoInClient(Preferences.getEnvironment()).getOAuthenticationToken();
            } catch (Exception e) {
                L.log(AppPart.UNDEFINED, LogLevel.ERROR, RefreshTokenListener.class, "refreshToken()",
                        "Fetching the company token failed: " + e.getMessage());
                throw new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, Action.REFRESHING_TOKEN, e);
            }
            if (token == null) {
                throw new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, Action.REFRESHING_TOKEN, null);
            }
            cloudProviderContainer.updateAccessToken(token);
        }
    };

    /**
     * Throws when no new token could be had; the provider then reports the auth failure.
     */
    void refreshToken(CloudProviderContainer cloudProviderContainer) throws CloudProviderStorageException;
}
