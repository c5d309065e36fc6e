/*
 * Obtains Microsoft Graph access tokens through MSAL, either interactively from an Activity or
 * silently for an account whose id is kept in device registration info. Every request creates a
 * public client application from the client id and redirect URL read at construction, then asks it
 * for a token with the scopes fixed at construction. Interactive results reach the caller's
 * AuthenticationCallback; silent results either go to a SilentAuthenticationCallback or are handed
 * back to a thread blocked on a semaphore. The silent methods set the authority field to hostUrl
 * followed by tenantId, and later interactive calls on the same instance reuse it.
 */
package com.fentatix.storage.ms_graph.auth;

import android.app.Activity;
import android.content.Context;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.cloud.environment.MsGraphEnvironment;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.MultipleAccountPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalDeclinedScopeException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MsGraphAuthenticator {

    /**
     * Tenant id that the subclasses compare against when choosing scopes: a matching tenant gets
     * STORAGE_SCOPES_PERSONAL_ACCOUNT, and any other tenant gets STORAGE_SCOPES.
     */
    public static final String DEFAULT_MS_GRAPH_TENANT_ID = "9188040d-6c67-4c5b-b112-36a304b66dad";

    /**
     * Storage scopes for any tenant other than DEFAULT_MS_GRAPH_TENANT_ID: read and write of all
     * files, read of sites, and the user's profile.
     */
    protected static String[] STORAGE_SCOPES = {"Files.ReadWrite.All","Sites.Read.All", "User.Read"};
    /**
     * The same list without Sites.Read.All; the split literal joins back into "User.Read" at
     * compile time.
     */
    protected static String[] STORAGE_SCOPES_PERSONAL_ACCOUNT = {"Files.ReadWrite.All", "User" +
            ".Read"};
    protected static String[] SSO_SCOPES = {"email", "User.Read"};


    /**
     * Used to create each MSAL client and, cast to Activity, to start interactive sign-in, so the
     * interactive methods need an Activity context.
     */
    private Context context;

    private MsGraphAuthMode mode;
    protected String clientId;
    protected String tenantId;
    protected String[] msalScopes;

    /**
     * Null until a silent method sets it to hostUrl plus tenantId; the interactive path passes its
     * current value to PublicClientApplication.create.
     */
    protected String authority;
    protected String accountId;
    protected String hostUrl = "https://login.microsoftonline.com/";
    protected String redirectUrl;
    /**
     * When true, default interactive requests use Prompt.SELECT_ACCOUNT; when false, they use
     * Prompt.WHEN_REQUIRED.
     */
    protected boolean alwaysPromptForUser;

    public MsGraphAuthenticator(Context context, MsGraphAuthMode mode, String[] msalScopes,
                                String tenantId, String accountId, boolean alwaysPromptForUser) {
        this.context = context;
        this.mode = mode;
        this.msalScopes = msalScopes;
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.clientId = MsGraphEnvironment.getClientId();
        this.redirectUrl = MsGraphEnvironment.getRedirectUrl();
        this.alwaysPromptForUser = alwaysPromptForUser;
    }

    /**
     * Restarts sign-in with a UI after an MSAL failure. Null gives a plain request for msalScopes,
     * a declined-scope exception asks again for the refused scopes, and a UI-required exception
     * falls back to the plain request; other exception types start no request.
     */
    public void acquireTokenInteractively(MsalException exception, AuthenticationCallback callback) {
        // If it's null, call acquire token interactively at default scope
        if (exception == null) {
            acquireTokenInteractively(callback);
        } else {
            // This branch builds its parameters from the exception's two scope lists, so neither
            // msalScopes nor alwaysPromptForUser applies, and context must still be an Activity.
            if (exception instanceof MsalDeclinedScopeException) {
                // Scopes the user already granted
                List<String> grantedScopes =
                        ((MsalDeclinedScopeException) exception).getGrantedScopes();
                // Scopes the user declined, requested again with a consent prompt
                List<String> declinedScopes =
                        ((MsalDeclinedScopeException) exception).getDeclinedScopes();

                AcquireTokenParameters.Builder builder = new AcquireTokenParameters.Builder();

                builder.withScopes(grantedScopes)
                        .withOtherScopesToAuthorize(declinedScopes)
                        .withCallback(callback)
                        .withPrompt(Prompt.CONSENT)
                        .startAuthorizationFromActivity((Activity) context);

                // The callback also sits inside the built parameters; MSAL reports the token
                // through that copy, and the second argument is used only if creating the client
                // fails.
                acquireTokenInteractively(builder.build(), callback);
            } else if (exception instanceof MsalUiRequiredException) {
                acquireTokenInteractively(callback);
            }
        }
    }

    /**
     * Plain interactive request for msalScopes; the Activity cast happens while building, so a
     * non-Activity context throws ClassCastException before MSAL is reached.
     */
    public void acquireTokenInteractively(AuthenticationCallback callback) {
        AcquireTokenParameters.Builder parametersBuilder = new AcquireTokenParameters.Builder();
        parametersBuilder.withScopes(Arrays.asList(msalScopes))
                .withCallback(callback)
                .startAuthorizationFromActivity((Activity) context);

        if (alwaysPromptForUser) {
            parametersBuilder.withPrompt(Prompt.SELECT_ACCOUNT);
        } else {
            parametersBuilder.withPrompt(Prompt.WHEN_REQUIRED);
        }

        acquireTokenInteractively(parametersBuilder.build(), callback);
    }

    /**
     * Creates a fresh public client for each request using the current authority field, then
     * starts the prepared request; a client-creation failure is logged and passed to
     * authenticationCallback.
     */
    private void acquireTokenInteractively(final AcquireTokenParameters acquireTokenParameters,
                                           final AuthenticationCallback authenticationCallback) {
        PublicClientApplication.create(context, clientId, authority, redirectUrl,
                new IPublicClientApplication.ApplicationCreatedListener() {
                    @Override
                    public void onCreated(IPublicClientApplication application) {
                        application.acquireToken(acquireTokenParameters);
                    }

                    @Override
                    public void onError(MsalException exception) {
                        L.log(AppPart.LOGIN, LogLevel.ERROR,
                                MsGraphAuthenticator.class, "createClientApp()",
                                "Failed to create public client application " + exception.getMessage());
                        authenticationCallback.onError(exception);

                    }
                });
    }

    /**
     * Blocks the calling thread for at most 60 seconds while the MSAL chain runs, then returns the
     * token, rethrows the recorded MsalException, or throws TimeoutException.
     */
    public IAuthenticationResult acquireTokenSilently() throws TimeoutException, MsalException {
        // Final local so the anonymous callbacks can write into it; the waiting thread reads it
        // only after the semaphore is acquired.
        final RefreshAccessTokenResult refreshAccessTokenResult = new RefreshAccessTokenResult();
        // Starts with zero permits, so the wait below lasts until a callback releases one; each of
        // the four terminal callbacks releases exactly one.
        final Semaphore semaphore = new Semaphore(0);
        // Rebuilt on every call; for the SSO authenticator's tenant "common" it becomes hostUrl
        // with "common" appended.
        this.authority = hostUrl + tenantId;
        PublicClientApplication.create(context, clientId, authority, redirectUrl,
                new IPublicClientApplication.ApplicationCreatedListener() {
                    // The client is cast to MultipleAccountPublicClientApplication, and the
                    // account is looked up by the id in device registration info, not by the
                    // accountId field.
                    @Override
                    public void onCreated(final IPublicClientApplication application) {
                        ((MultipleAccountPublicClientApplication) application).getAccount(
                                DeviceRegistrationInfoStorage.getMsGraphAccountId(),
                                new IMultipleAccountPublicClientApplication.GetAccountCallback() {
                                    @Override
                                    public void onTaskCompleted(IAccount account) {
                                        ((MultipleAccountPublicClientApplication) application)
                                                .acquireTokenSilentAsync(msalScopes, account,
                                                        authority,
                                                        new SilentAuthenticationCallback() {
                                                            @Override
                                                            public void onSuccess(
                                                                    IAuthenticationResult
                                                                            authenticationResult) {

                                                                // The result is stored before the release, so it is
                                                                // already in place when the waiting thread wakes.
                                                                refreshAccessTokenResult.success(
                                                                        authenticationResult);
                                                                semaphore.release();
                                                            }

                                                            @Override
                                                            public void onError(
                                                                    MsalException exception) {

                                                                refreshAccessTokenResult.failed(
                                                                        exception);
                                                                semaphore.release();
                                                            }
                                                        });

                                    }

                                    @Override
                                    public void onError(MsalException exception) {
                                        refreshAccessTokenResult.failed(exception);
                                        semaphore.release();
                                    }
                                }
                        );

                    }

                    @Override
                    public void onError(MsalException exception) {
                        refreshAccessTokenResult.failed(exception);
                        semaphore.release();
                    }
                });

        try {
            // tryAcquire returns false when no callback has released within 60 seconds; an
            // interrupt while waiting is reported as the same TimeoutException.
            if (!semaphore.tryAcquire(60, TimeUnit.SECONDS)) {
                throw new TimeoutException("Failed to acquire access token due to time out");
            }
        } catch (InterruptedException interruptedException) {
            throw new TimeoutException("Failed to acquire access token due to time out");
        }

        // Release followed by acquire makes the callback thread's writes visible here; a recorded
        // exception takes precedence over any result.
        if (refreshAccessTokenResult.exception != null) {
            throw refreshAccessTokenResult.exception;
        }

        return refreshAccessTokenResult.authenticationResult;
    }

    /**
     * Non-blocking version of the same chain: every outcome, including client-creation and
     * account-lookup errors, goes straight to authenticationCallback from inside MSAL's callbacks,
     * with no timeout.
     */
    public void acquireTokenSilently(
            final SilentAuthenticationCallback authenticationCallback) {
        this.authority = hostUrl + tenantId;
        PublicClientApplication.create(context, clientId, authority, redirectUrl,
                new IPublicClientApplication.ApplicationCreatedListener() {
                    @Override
                    public void onCreated(final IPublicClientApplication application) {
                        ((MultipleAccountPublicClientApplication) application).getAccount(
                                DeviceRegistrationInfoStorage.getMsGraphAccountId(),
                                new IMultipleAccountPublicClientApplication.GetAccountCallback() {
                                    @Override
                                    public void onTaskCompleted(IAccount account) {
                                        ((MultipleAccountPublicClientApplication) application)
                                                .acquireTokenSilentAsync(msalScopes, account,
                                                        authority,
                                                        new SilentAuthenticationCallback() {
                                                            @Override
                                                            public void onSuccess(
                                                                    IAuthenticationResult
                                                                            authenticationResult) {
                                                                authenticationCallback.onSuccess(
                                                                        authenticationResult);
                                                            }

                                                            @Override
                                                            public void onError(
                                                                    MsalException exception) {
                                                                authenticationCallback.onError(
                                                                        exception);
                                                            }
                                                        });

                                    }

                                    @Override
                                    public void onError(MsalException exception) {
                                        authenticationCallback.onError(exception);
                                    }
                                }
                        );

                    }

                    @Override
                    public void onError(MsalException exception) {
                        authenticationCallback.onError(exception);
                    }
                });
    }

    /**
     * Mutable holder for one blocking silent request; as a non-static inner class, each instance
     * keeps a reference to its authenticator.
     */
    public class RefreshAccessTokenResult {
        private boolean successful;
        private IAuthenticationResult authenticationResult;
        private MsalException exception;

        public void success(IAuthenticationResult authenticationResult) {
            this.successful = true;
            this.authenticationResult = authenticationResult;
        }

        public void failed(MsalException exception) {
            this.successful = false;
            this.exception = exception;
        }
    }
}
