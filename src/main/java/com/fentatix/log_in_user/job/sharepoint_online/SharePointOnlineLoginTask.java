/*
 * Runs a two-step SharePoint Online sign-in away from the calling thread: it first requests a
 * security token, then exchanges that token for session cookies, and reports the result through
 * the callback. Each call builds its own single-thread executor, submits one job and shuts the
 * executor down so the thread ends once the job is done. Both callback methods run on that worker
 * thread, not on the caller's thread.
 */
package com.fentatix.log_in_user.job.sharepoint_online;

import android.content.Context;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.SharePointOnlineLoginJob;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharePointOnlineLoginTask {

    public static void execute(final Context context, final WebDavAuth token, final WebDavStorageDataText webDavStorageDataText,
                               final SharePointOnlineLoginTaskCallback sharePointOnlineLoginTaskCallback) {
        final ExecutorService executorService = Executors.newSingleThreadExecutor();

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // A null or empty token ends the flow here, so the cookie request is never sent
                // without a token.
                String securityToken = SharePointOnlineLoginJob.executeSecurityTokenRequest(token, webDavStorageDataText);

                if (!StringUtils.isEmpty(securityToken)) {
                    Map<String, String> sessionCookies = SharePointOnlineLoginJob.executeAccessTokenRequest(securityToken, token, webDavStorageDataText);

                    // A null map from the cookie request counts as failure; any non-null map, even
                    // an empty one, goes to onSuccess.
                    if (sessionCookies != null) {
                        sharePointOnlineLoginTaskCallback.onSuccess(sessionCookies);
                    } else {
                        L.log(AppPart.LOGIN,
                                LogLevel.DEBUG,
                                SharePointOnlineLoginTask.class,
                                "SharepointOnlineLoginTask.execute()",
                                "Could not find session cookies");
                        sharePointOnlineLoginTaskCallback.onFailure("Cookies could not be found");
                    }
                } else {
                    L.log(AppPart.LOGIN, LogLevel.DEBUG, SharePointOnlineLoginTask.class,
                            "SharepointOnlineLoginTask.execute()", "Failed to retrieve security token");
                    sharePointOnlineLoginTaskCallback.onFailure("Failed to retrieve security token");
                }
            }
        });

        // shutdown() does not cancel the submitted job; it lets it finish and then lets the thread
        // end, so the caller never has to stop the executor.
        executorService.shutdown();
    }


    /**
     * Each branch of the job ends in exactly one of these calls. An unchecked exception thrown by
     * either request reaches neither method, because submit() keeps it in a Future that is not
     * stored.
     */
    public interface SharePointOnlineLoginTaskCallback {
        void onSuccess(Map<String, String> sessionCookie);

        public void onFailure(String message);
    }

}
