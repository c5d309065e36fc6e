// Plain stand-in for MSAL's MultipleAccountPublicClientApplication (not rebuilt): accounts signed in before are kept in the app's own SharedPreferences; silent requests answer on the calling thread.
package com.microsoft.identity.client;

import android.content.Context;

import com.microsoft.identity.client.exception.MsalUiRequiredException;

public class MultipleAccountPublicClientApplication extends PublicClientApplication implements IMultipleAccountPublicClientApplication {

    MultipleAccountPublicClientApplication(Context context, String clientId, String authority, String redirectUri) {
        super(context, clientId, authority, redirectUri);
    }

    /** The account with that id (or user name), or null when it never signed in here. */
    @Override
    public void getAccount(String identifier, GetAccountCallback callback) {
        callback.onTaskCompleted(identifier == null ? null : Account.load(context, identifier));
    }

    @Override
    public void acquireTokenSilentAsync(String[] scopes, IAccount account, String authority, SilentAuthenticationCallback callback) {
        Account cached = account == null ? null : Account.load(context, account.getId());
        if (cached == null) {
            callback.onError(new MsalUiRequiredException(MsalUiRequiredException.NO_ACCOUNT_FOUND, "No account found in the cache"));
            return;
        }
        callback.onSuccess(new AuthenticationResult(cached, scopes, clientId));
    }
}
