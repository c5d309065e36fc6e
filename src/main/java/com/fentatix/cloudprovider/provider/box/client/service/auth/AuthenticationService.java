/*
 * Keeps the current Box authentication data in the storage inherited from Service and refreshes it
 * when needed. The two-argument authenticate records a refresh listener, then stores the given
 * data directly, unless the data is refreshable and expires within five minutes; in that case it
 * first exchanges the refresh token for new data. Every refresh goes through
 * executeRefreshTokenAction, which sets the new expiry time, copies the client credentials over,
 * stores the result and notifies the listener.
 */
package com.fentatix.cloudprovider.provider.box.client.service.auth;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxRefreshTokenRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;
import com.fentatix.cloudprovider.provider.box.client.security.AuthRefreshListener;
import com.fentatix.cloudprovider.provider.box.client.security.BoxAuthDataValidator;
import com.fentatix.cloudprovider.provider.box.client.service.Service;

import java.util.Date;

public class AuthenticationService extends Service
{
    private final static int SECOND = 1000;
    private final static int FIVE_MINUTES = 5 * 60 * SECOND;
    /**
     * Shared by all callers and replaced by every call of the two-argument authenticate; it may be
     * null, and then refreshes notify no one.
     */
    static AuthRefreshListener authRefreshListener;

    public static Boolean isAuthenticated()
    {
        return isAuthDataValid();
    }

    public static void authenticate(BoxAuthData boxAuthData)
    {
        setAuthData(boxAuthData);
    }

    public static Boolean authenticate(BoxAuthData boxAuthData, AuthRefreshListener authRefreshListenerParam)
    {
        authRefreshListener = authRefreshListenerParam;
        Boolean result = true;
        if (BoxAuthDataValidator.isRefreshable(boxAuthData))
        {
            Date expired = new Date((long) boxAuthData.getMillis());
            // Five-minute margin: data whose expiry falls, say, three minutes from now is
            // refreshed right away instead of being stored as is.
            Date currentDateWith5MinutesAdded = new Date(new Date().getTime() + FIVE_MINUTES);
            boolean isRefreshActionNeeded = isRefreshActionNeeded(boxAuthData, expired, currentDateWith5MinutesAdded);
            if (isRefreshActionNeeded)
            {
                executeRefreshTokenAction(boxAuthData);
            }
            else
            {
                setAuthData(boxAuthData);
            }
        }
        else
        {
            setAuthData(boxAuthData);
        }
        return result;
    }

    private static boolean isRefreshActionNeeded(BoxAuthData boxAuthData, Date expired, Date currentDateWith5MinutesAdded)
    {
        return expired.before(currentDateWith5MinutesAdded);
    }

    public static Boolean refreshToken()
    {
        Boolean result = false;
        if (BoxAuthDataValidator.isRefreshable(getAuthData()))
        {
            executeRefreshTokenAction(getAuthData());
            // Reads the stored data again because executeRefreshTokenAction has just replaced it
            // with the refreshed data.
            result = BoxAuthDataValidator.isValid(getAuthData());
        }
        return result;
    }

    private static void executeRefreshTokenAction(BoxAuthData boxAuthData)
    {
        BoxRefreshTokenRequest refreshTokenRequest = new BoxRefreshTokenRequest(boxAuthData.getRefreshToken(), boxAuthData.getClientId(), boxAuthData.getClientSecret());
        RequestExecutor requestExecutor = new RequestExecutor();
        BoxAuthData refreshedAuthData = (BoxAuthData) requestExecutor.execute(refreshTokenRequest);
        double currentTimeInMillis = new Date().getTime();
        // Turns the relative lifetime in seconds into an absolute expiry in milliseconds, so
        // expiresIn 3600 gives now plus 3,600,000.
        refreshedAuthData.setMillis(currentTimeInMillis + (refreshedAuthData.getExpiresIn() * SECOND));
        // Client id and secret are copied from the old data so that the stored data can build the
        // next refresh request itself.
        refreshedAuthData.setClientId(boxAuthData.getClientId());
        refreshedAuthData.setClientSecret(boxAuthData.getClientSecret());
        setAuthData(refreshedAuthData);
        if (authRefreshListener != null)
        {
            authRefreshListener.onRefresh(refreshedAuthData);
        }
    }


    public static void logout()
    {
        deleteAuthData();
    }
}
