// Plain stand-in for MSAL's IMultipleAccountPublicClientApplication (not rebuilt).
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Lacks MSAL's getAccounts and removeAccount methods.
 */
public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {
    void getAccount(String identifier, GetAccountCallback callback);

    void acquireTokenSilentAsync(String[] scopes, IAccount account, String authority, SilentAuthenticationCallback callback);

    interface GetAccountCallback {
        void onTaskCompleted(IAccount account);

        void onError(MsalException exception);
    }
}
