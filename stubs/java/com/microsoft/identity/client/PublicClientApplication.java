// Plain stand-in for MSAL's PublicClientApplication (not rebuilt): signs in the account the run gives (system property signin.microsoft.account, name in signin.microsoft.name, tenant id in signin.microsoft.tenant) and hands back unsigned JWT tokens (alg "none") naming it; no account given is a cancelled sign-in.
package com.microsoft.identity.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PublicClientApplication implements IPublicClientApplication {
    static final String ACCOUNT_PROPERTY = "signin.microsoft.account";
    static final String NAME_PROPERTY = "signin.microsoft.name";
    static final String TENANT_PROPERTY = "signin.microsoft.tenant";
    /** The tenant Microsoft gives personal (consumer) accounts. */
    static final String CONSUMER_TENANT_ID = "9188040d-6c67-4c5b-b112-36a304b66dad";

    final Context context;
    final String clientId;
    final String authority;
    final String redirectUri;

    PublicClientApplication(Context context, String clientId, String authority, String redirectUri) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.clientId = clientId;
        this.authority = authority;
        this.redirectUri = redirectUri;
    }

    /** Answers at once on the calling thread with a multiple-account application. */
    public static void create(Context context, String clientId, String authority, String redirectUri, ApplicationCreatedListener listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener must not be null");
        }
        if (clientId == null || clientId.isEmpty()) {
            listener.onError(new MsalException("invalid_parameter", "client_id is empty"));
            return;
        }
        listener.onCreated(new MultipleAccountPublicClientApplication(context, clientId, authority, redirectUri));
    }

    /** Stands in for the browser sign-in: the result reaches the callback later on the main thread. */
    @Override
    public void acquireToken(final AcquireTokenParameters parameters) {
        final AuthenticationCallback callback = parameters.callback;
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (parameters.activity == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new MsalException("illegal_argument_exception", "activity is null"));
                }
            });
            return;
        }
        // No browser opens and parameters.prompt is never read, so every prompt value signs in
        // alike without asking the user.
        final String email = System.getProperty(ACCOUNT_PROPERTY);
        if (email == null || email.trim().isEmpty()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
            return;
        }
        String username = email.trim();
        String name = System.getProperty(NAME_PROPERTY, username.substring(0, Math.max(0, username.indexOf('@'))));
        final Account account = new Account(username, name, tenantFor(username), clientId);
        account.store(context);
        // Extra scopes join the requested ones in the token's scp claim; MSAL only asks consent
        // for them and leaves them out of the returned token.
        List<String> scopes = new ArrayList<>(parameters.scopes);
        for (String scope : parameters.otherScopesToAuthorize) {
            if (!scopes.contains(scope)) {
                scopes.add(scope);
            }
        }
        final AuthenticationResult result = new AuthenticationResult(account, scopes.toArray(new String[0]), clientId);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private String tenantFor(String username) {
        String tenant = System.getProperty(TENANT_PROPERTY);
        if (tenant != null && !tenant.isEmpty()) {
            return tenant;
        }
        if (authority != null) {
            String segment = authority.replaceAll("/+$", "");
            segment = segment.substring(segment.lastIndexOf('/') + 1);
            if (!segment.isEmpty() && !segment.equals("common") && !segment.equals("organizations") && !segment.equals("consumers")
                    && !segment.equals("null")) {
                return segment;
            }
        }
        String domain = username.substring(username.indexOf('@') + 1).toLowerCase(Locale.ROOT);
        if (domain.equals("outlook.com") || domain.equals("hotmail.com") || domain.equals("live.com") || domain.equals("msn.com")) {
            return CONSUMER_TENANT_ID;
        }
        // Any other domain gets a UUID made from its name, so one domain always maps to one tenant
        // id; real tenant ids come from Microsoft's token.
        return UUID.nameUUIDFromBytes(("tenant:" + domain).getBytes()).toString();
    }
}
