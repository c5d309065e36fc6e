/*
 * Signs a user into a WebDAV storage account and reports the outcome through a
 * WebDavLoginCallback. execute checks that both credentials are present and builds a WebDavAuth.
 * It then either verifies WebDAV access directly or first runs an Okta or SharePoint Online
 * sign-in, whose success stores session data on that same WebDavAuth before verification.
 * attemptWebDavLogin writes the storage settings and the auth into the shared cloud provider
 * container held by FotoInApplication. It then asks the current provider adapter to verify access,
 * resetting the container when that fails.
 */
package com.fentatix.log_in_user.job;

import android.app.Activity;
import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.log_in_user.fragment.LoginUserPasswordFragment;
import com.fentatix.log_in_user.job.okta.OktaLoginTask;
import com.fentatix.log_in_user.job.sharepoint_online.SharePointOnlineLoginTask;

import java.util.Map;

public class WebDavLoginTask {

    /**
     * Serves both as the caller's result contract and as the intermediate step after Okta or
     * SharePoint sign-in; onFailure can receive null when the WebDAV check itself fails.
     */
    public interface WebDavLoginCallback {
        void onSuccess();
        void onFailure(String message);
    }

    /**
     * Starts no thread itself, so attemptWebDavLogin runs on the calling thread, or, after an Okta
     * or SharePoint sign-in, on whatever thread those tasks call back on.
     */
    public static void execute(Activity activity,
                               String userEmail,
                               String password,
                               String accountFileName,
                               WebDavStorageDataText storageDataText,
                               WebDavLoginCallback resultHandler) {

        // Both email and password must be non-empty; otherwise the handler fails at once with a
        // fixed message and no container state is touched.
        if(!StringUtils.isEmpty(userEmail) && !StringUtils.isEmpty(password)) {

            final WebDavAuth webDavAuth = new WebDavAuth(accountFileName, userEmail, password, "fotoin");
            // After a successful Okta / SharePoint Online sign-in, verify WebDAV access with the obtained session
            final WebDavLoginCallback authCallback = new WebDavLoginCallback() {
                @Override
                public void onSuccess() {
                    attemptWebDavLogin(storageDataText, webDavAuth, resultHandler);
                }

                @Override
                public void onFailure(String message) {
                    // A sign-in failure passes its message through unchanged, and WebDAV access is
                    // never checked in that case.
                    resultHandler.onFailure(message);
                }
            };

            // Auth types other than OKTA and MSONLINE skip the extra sign-in and verify with the
            // plain email and password only.
            if(storageDataText.getAuthType().equals(WebDavStorageDataText.WebDavAuthType.OKTA)) {
                oktaLogin(activity, webDavAuth, storageDataText, authCallback);
            } else if(storageDataText.getAuthType().equals(WebDavStorageDataText.WebDavAuthType.MSONLINE)) {
                sharePointOnlineLogin(activity, webDavAuth, storageDataText, authCallback);
            } else {
                attemptWebDavLogin(storageDataText, webDavAuth, resultHandler);
            }

        } else {
            resultHandler.onFailure("User credentials are incomplete");
        }
    }

    private static void attemptWebDavLogin(WebDavStorageDataText storageDataText, WebDavAuth webDavAuth, final WebDavLoginCallback resultHandler) {

        // Storage settings are written first, then the adapter is fetched, then the auth is
        // stored, and all of this happens before verifyAccess runs.
        FotoInApplication.getCloudProviderContainer().updateStorageDataText(storageDataText);
        CloudProviderAdapter cloudProviderAdapter = FotoInApplication.getCloudProvider();
        FotoInApplication.getCloudProviderContainer().updateAccessToken(webDavAuth);

        if (cloudProviderAdapter.verifyAccess()) {
            resultHandler.onSuccess();
        } else {
            // On failure, the shared container is reset before the handler is told, and the
            // handler receives a null message here.
            FotoInApplication.getCloudProviderContainer().reset();
            resultHandler.onFailure(null);
        }
    }

    /**
     * On Okta success, the returned token is stored as the Okta session cookie on webDavAuth,
     * which is the same object the later WebDAV check puts into the container.
     */
    private static void oktaLogin(Activity activity,
                                  final WebDavAuth webDavAuth,
                                  WebDavStorageDataText storageDataText,
                                  final WebDavLoginCallback resultHandler) {

        L.log(AppPart.LOGIN, LogLevel.DEBUG, LoginUserPasswordFragment.class, "oktaLogin()", "START okta login");
        OktaLoginTask.execute(activity, webDavAuth, storageDataText, new OktaLoginTask.OktaLoginTaskCallback() {
            @Override
            public void onSuccess(String sessionToken) {
                L.log(AppPart.LOGIN, LogLevel.DEBUG, LoginUserPasswordFragment.class, "oktaLogin()", "Okta login successful!");
                webDavAuth.setOktaSessionCookie(sessionToken);
                resultHandler.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                resultHandler.onFailure(message);
            }
        });

        // Logged right after OktaLoginTask.execute returns, independent of when its callback
        // fires.
        L.log(AppPart.LOGIN, LogLevel.DEBUG, LoginUserPasswordFragment.class, "oktaLogin()", "END okta login");
    }

    /**
     * Follows the same pattern as oktaLogin, but success stores a map of session cookie values on
     * webDavAuth; log entries are tagged with LoginUserPasswordFragment here as well.
     */
    private static void sharePointOnlineLogin(Context context,
                                  final WebDavAuth webDavAuth,
                                  WebDavStorageDataText storageDataText,
                                  final WebDavLoginCallback resultHandler) {

        L.log(AppPart.LOGIN, LogLevel.DEBUG, LoginUserPasswordFragment.class, "sharepointOnlineLogin()", "START SharePoint Online login");
        SharePointOnlineLoginTask.execute(context, webDavAuth, storageDataText, new SharePointOnlineLoginTask.SharePointOnlineLoginTaskCallback() {
            @Override
            public void onSuccess(Map<String, String> sessionCookieValues) {
                L.log(AppPart.LOGIN, LogLevel.DEBUG, LoginUserPasswordFragment.class, "sharepointOnlineLogin()", "SharePoint Online login successful!");
                webDavAuth.setSessionCookieValues(sessionCookieValues);
                resultHandler.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                resultHandler.onFailure(message);
            }
        });
    }

}
