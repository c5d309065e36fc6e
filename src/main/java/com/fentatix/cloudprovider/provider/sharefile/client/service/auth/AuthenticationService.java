/*
 * Manages the ShareFile login state kept in Service: storing credentials, refreshing the access
 * token, and clearing it on logout. When credentials arrive with a listener and can be refreshed,
 * they are stored first and then refreshed at once if they expire within five minutes. A refresh
 * stamps the new data with an absolute expiry and the stored client id and secret, stores it, and
 * passes it to the listener if one was given. The listener sits in a static field shared by all
 * callers.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.service.auth;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileRefreshTokenRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthDataValidator;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthRefreshListener;
import com.fentatix.cloudprovider.provider.sharefile.client.service.Service;

import java.util.Date;

public class AuthenticationService extends Service{
    private static final int FIVE_MINUTES = 5 * 60 * 1000;
    private static final int SECOND = 1000;
    static ShareFileAuthRefreshListener authRefreshListener;

    public static Boolean isAuthenticated() {
        return Service.isAuthDataValid();
    }

    public static void authenticate(ShareFileAuthData data) {
        setAuthData(data);
    }

    /**
     * Replaces any earlier listener, even with null. The data is stored in every branch, and the
     * method returns true whenever it does not throw.
     */
    public static Boolean authenticate(ShareFileAuthData data, ShareFileAuthRefreshListener authRefreshListener) {
        AuthenticationService.authRefreshListener = authRefreshListener;
        if (ShareFileAuthDataValidator.isRefreshable(data)) {
            Date dataExpiration = new Date((long) data.getValidUntil());
            Date fiveMinutesFromNow = new Date(new Date().getTime() + FIVE_MINUTES);
            // Example: a token valid until now + 200000 ms falls before now + 300000 ms, so it is
            // stored and then refreshed.
            if (isRefreshActionNeeded(dataExpiration, fiveMinutesFromNow)) {
                // The data must be stored before refreshing, because the refresh reads the client
                // id and secret back through getAuthData.
                Service.setAuthData(data);
                executeRefreshTokenAction();
            } else {
                Service.setAuthData(data);
            }
        } else {
            Service.setAuthData(data);
        }

        return true;
    }

    private static boolean isRefreshActionNeeded(Date dataExpiration, Date fiveMinutesFromNow) {
        return dataExpiration.before(fiveMinutesFromNow);
    }

    /**
     * Returns false without sending any request when the stored data cannot be refreshed.
     * Otherwise it reports whether the refreshed data passes validation.
     */
    public static Boolean refreshToken() {
        Boolean result = false;
        if (ShareFileAuthDataValidator.isRefreshable(Service.getAuthData())) {
            executeRefreshTokenAction();
            result = ShareFileAuthDataValidator.isValid(Service.getAuthData());
        }

        return result;
    }

    private static void executeRefreshTokenAction() {
        ShareFileRefreshTokenRequest refreshTokenRequest = new ShareFileRefreshTokenRequest();
        ShareFileAuthData currentAuthData = (ShareFileAuthData) new RequestExecutor().execute(refreshTokenRequest);

        // expiresIn is in seconds, so a value of 3600 gives a valid-until time of now plus 3600000
        // ms.
        currentAuthData.setValidUntilInMiliseconds(new Date().getTime() + currentAuthData.getExpiresIn() * SECOND);
        currentAuthData.setClientId(Service.getAuthData().getClientId());
        currentAuthData.setClientSecret(Service.getAuthData().getClientSecret());

        Service.setAuthData(currentAuthData);
        if (authRefreshListener != null) {
            authRefreshListener.onRefresh(currentAuthData);
        }
    }

    public static void logout() {
        Service.deleteAuthData();
    }
}
