/*
 * Runs sync work in the background and reports it through broadcasts, a shared status snapshot and
 * toasts. enqueueWork packs the show-progress and full-sync flags into an intent. onHandleWork
 * turns them into SyncSettings, checks the cloud provider, runs a SyncProcess, and maps fatal
 * exceptions and collected errors to re-authentication flags, events, toasts or logout. The
 * in-progress flag and the latest SyncStatus are static fields behind class locks, so other
 * components can read them after the STARTED, PROGRESS or FINISHED broadcasts. Toasts and progress
 * broadcasts are posted through a Handler created in onCreate.
 */
package com.fentatix.sync.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.CloudStorageProviderAuthenticationErrorEvent;
import com.fentatix.app.events.impl.FotoInAuthenticationErrorEvent;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.service.FotoInIntentService;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.sync.SyncSettings;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncService extends FotoInIntentService {


    public static final String RELOAD_PHOTO_VIEW = "com.fentatix.sync.SyncService.RELOAD_PHOTO_VIEW";
    public static final String REMOTE_METADATA_UPDATED = "com.fentatix.sync.SyncService.REMOTE_METADATA_UPDATED";
    /**
     * These three actions are the ones SyncStatusReceiver listens for. The public actions need
     * their own IntentFilter.
     */
    private static final String ACTION_STARTED = "com.fentatix.sync.SyncService.SYNC_STARTED";
    private static final String ACTION_PROGRESS = "com.fentatix.sync.SyncService.SYNC_PROGRESS";
    private static final String ACTION_FINISHED = "com.fentatix.sync.SyncService.SYNC_FINISHED";
    public static final String ACTION_THUMBNAILS_DOWNLOAD_FINIHED = "com.fentatix.sync.SyncService.SYNC_THUMBNAIL_DOWNLOAD_FINIHED";

    private static final String KEY_SHOW_PROGRESS = "com.fentatix.sync.show_progress";
    private static final String KEY_SYNC_TYPE_FULL = "com.fentatix.sync.type.full";
    private static final String TAG = SyncService.class.getSimpleName();
    public static final int JOB_ID = 1000;

    public enum Progress {SHOW, HIDE}

    /**
     * Shared across the process. It is set true before each run and cleared in the finally block
     * of onHandleWork.
     */
    private static AtomicBoolean isSyncInProgress = new AtomicBoolean(false);
    /**
     * Holds the latest status written by the progress listener. It stays null until the first
     * update and keeps its last value after a run ends, and readers get a copy through
     * getSyncStatus.
     */
    private static SyncStatus syncStatus;

    public static class SyncStatus {
        private final String mMessage;
        private final int mProgress;

        public SyncStatus(String message, int progress) {
            mMessage = message;
            mProgress = progress;
        }

        public String getMessage() {
            return mMessage;
        }

        public int getProgress() {
            return mProgress;
        }
    }

    /**
     * Created anew for each handled intent and read by the error checks after the run.
     */
    private SyncProcess sync;
    public static synchronized void setIsSyncInProgress(boolean isInProgress) {
        isSyncInProgress.set(isInProgress);
    }

    public static synchronized boolean isInProgress() {
        return isSyncInProgress.get();
    }


    private Handler handler;

    public SyncService() {
        super(TAG);
    }

    /**
     * Same as passing fullSync false. A SecurityException from scheduling is only logged, so the
     * caller gets no sign that nothing was queued.
     */
    public static void enqueueWork(Context context, Progress showOrHide) {
        try {
            enqueueWork(context, SyncService.class, JOB_ID, createIntent(context, showOrHide, false));
        }catch(SecurityException e){
            L.log(AppPart.SYNC,LogLevel.ERROR, SyncService.class, "enqueueWork()","Security exception!");
        }
    }

    public static void enqueueWork(Context context, Progress showOrHide, boolean fullSync) {
        try {
            enqueueWork(context, SyncService.class, JOB_ID, createIntent(context, showOrHide, fullSync));
        }catch(SecurityException e){
            L.log(AppPart.SYNC,LogLevel.ERROR, SyncService.class, "enqueueWork()","Security exception!");
        }

    }

    /**
     * Any value other than HIDE, including null, requests progress toasts.
     */
    private static Intent createIntent(Context context, Progress showOrHide, boolean fullSync) {
        Intent intent = new Intent(context, SyncService.class);

        if (Progress.HIDE.equals(showOrHide)) {
            intent.putExtra(KEY_SHOW_PROGRESS, false);
        } else {
            intent.putExtra(KEY_SHOW_PROGRESS, true);
        }
        intent.putExtra(KEY_SYNC_TYPE_FULL, fullSync);

        return intent;
    }

    /**
     * Returns a copy made under the class lock, so callers never share the stored object, or null
     * if no status has been set yet.
     */
    public synchronized static SyncStatus getSyncStatus() {
        return syncStatus != null ? new SyncStatus(syncStatus.getMessage(), syncStatus.getProgress()) : null;
    }

    static synchronized void setSyncStatus(String message, int progress) {
        syncStatus = new SyncStatus(message, progress);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A no-argument Handler binds to the looper of the thread running onCreate, so runnables
        // posted from the worker code run on that thread.
        handler = new Handler();
    }

    @Override
    protected void onHandleWork(Intent workIntent) {
        // Missing extras default to showing toasts and an as-necessary sync.
        boolean showSyncToasts = workIntent.getBooleanExtra(KEY_SHOW_PROGRESS, true);
        boolean fullSync = workIntent.getBooleanExtra(KEY_SYNC_TYPE_FULL, false);
        SyncSettings syncSettings = fullSync ? SyncSettings.FullSync() : SyncSettings.AsNecessary();

        SyncProgressListener syncProgressListener = createSyncProgressListener(handler);
        this.sync = new SyncProcess(this, syncProgressListener, syncSettings);

        // Set before the try so the finally block always resets it and sends ACTION_FINISHED. This
        // holds for early returns and for exceptions other than SyncException too.
        setIsSyncInProgress(true);
        try {
            setSyncStatus(getString(R.string.sync_message_started), -1);
            sendBroadcast(new Intent(ACTION_STARTED));
            // Without a provider nothing is synced. Returning inside the try still runs the
            // finally block but skips the result checks that follow it.
            if (FotoInApplication.getCloudProvider() == null) {
                if (showSyncToasts) {
                    handler.post(() -> FotoInToast.show("android.sync.user_account.error", T.Show.ALWAYS));
                }
                return;
            }
            if (!FotoInApplication.getCloudProvider().isAuthenticated(true, TAG)) {
                handleCloudProviderAuthError(showSyncToasts);
                return;
            }
            // The cloud re-authentication flag is cleared only once isAuthenticated passes. The
            // FotoIn flag is cleared only after start returns without throwing.
            Preferences.setCloudStorageReauthenticationRequired(false);
            sync.start();
            Preferences.setFotoInReauthenticationRequired(false);
        } catch (SyncException e) {
            // Fatal failures are matched in order. A disabled device, an old app version and
            // FotoIn authentication each get their own handling. Anything else is logged and
            // treated as a generic failure, which may log the device out.
            if (e.getFailureReason().equals(SyncException.FailureReason.DEVICE_DISABLED)) {
                if (showSyncToasts) {
                    handler.post(() -> FotoInToast.show("android.sync.invalid_permissions.denied", T.Show.ALWAYS));
                }
                return;
            }

            if (e.getFailureReason().equals(SyncException.FailureReason.OLD_APP_VERSION)) {
                if (showSyncToasts) {
                    handler.post(() -> FotoInToast.show("android.sync.invalid_app_version.denied", T.Show.ALWAYS));
                }
                return;
            }

            if (e.getFailureReason().equals(SyncException.FailureReason.FOTOIN_REST_API_AUTHENTICATION)) {
                handleFotoInAuthError(showSyncToasts);
                return;
            }

            L.log(AppPart.SYNC, LogLevel.ERROR, SyncService.class, "onHandleWork()", e.toString());
            displaySyncFailedToastMessage(showSyncToasts);
            return;
        } finally {
            setIsSyncInProgress(false);
            sendBroadcast(new Intent(ACTION_FINISHED));
        }

        // Reached only when start returned normally. FotoIn authentication errors take precedence
        // over cloud provider ones, and either kind suppresses the generic error toast.
        if (sync.fotoInAuthorizationErrorsOccurred()) {
            handleFotoInAuthError(showSyncToasts);
            return;
        }

        if (sync.cloudProviderAuthorizationErrorsOccurred()) {
            handleCloudProviderAuthError(showSyncToasts);
            return;
        }

        if (sync.errorsOccurred()) {
            displayErrorMessageToast(showSyncToasts);
        } else {
            // The no-projects toast does not depend on showSyncToasts. It appears whenever
            // projects cannot be created on the device and none are stored for the company;
            // otherwise the success toast appears only when toasts are enabled.
            handler.post(() -> {
                if (!Preferences.canCreateProjectOnDevice() && ProjectSettingsStorage.getCompanyProjects().isEmpty()) {
                    FotoInToast.show("android.app.project.no.access.to.projects", T.Show.ALWAYS);
                } else if (showSyncToasts) {
                    FotoInToast.show("android.sync.success", T.Show.ALWAYS);
                }
            });
        }
    }

    /**
     * Always sets the FotoIn re-authentication flag and posts the event, and shows a toast only
     * when toasts are enabled.
     */
    private void handleFotoInAuthError(boolean showSyncToasts) {
        Preferences.setFotoInReauthenticationRequired(true);
        FotoINEvent.getInstance().post(new FotoInAuthenticationErrorEvent());
        if (showSyncToasts) {
            handler.post(() -> FotoInToast.show("android.sync.fotoin.auth.failed", T.Show.ALWAYS));
        }
    }

    /**
     * When the device uses a company token, only the invalid-token toast may appear, and neither
     * the flag nor the event is raised. Otherwise the flag is set and the event posted, as for
     * FotoIn errors.
     */
    private void handleCloudProviderAuthError(boolean showSyncToasts) {
        if (DeviceRegistrationInfoStorage.getUseCompanyToken()) {
            if (showSyncToasts) {
                handler.post(() -> FotoInToast.show("android.gallery.sync.invalid_token", T.Show.ALWAYS));
            }

        } else {
            Preferences.setCloudStorageReauthenticationRequired(true);
            FotoINEvent.getInstance().post(new CloudStorageProviderAuthenticationErrorEvent());
            if (showSyncToasts) {
                handler.post(() -> FotoInToast.show("android.sync.local.cloud.provider.auth.failed", T.Show.ALWAYS));
            }
        }
    }

    /**
     * Registers itself for the started, progress and finished actions as soon as it is
     * constructed. Subclasses supply onReceive, and callers pair construction with unregister.
     */
    public static abstract class SyncStatusReceiver extends BroadcastReceiver {
        public SyncStatusReceiver(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_STARTED);
            filter.addAction(ACTION_PROGRESS);
            filter.addAction(ACTION_FINISHED);
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }
    }

    /**
     * update stores the status synchronously and then posts the ACTION_PROGRESS broadcast to the
     * handler, so a receiver calling getSyncStatus sees that update or a newer one. The thumbnail
     * and metadata broadcasts are sent directly from the calling thread.
     */
    private SyncProgressListener createSyncProgressListener(Handler handler) {
        SyncProgressListener listener = new SyncProgressListener() {
            @Override
            public void update(String message, int progress) {
                setSyncStatus(message, progress);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent(ACTION_PROGRESS));
                    }
                });
            }

            @Override
            public void thumbnailsDownloadFinished() {
                sendBroadcast(new Intent(ACTION_THUMBNAILS_DOWNLOAD_FINIHED));
            }

            @Override
            public void remoteMetadataIsUpdated() {
                Intent intent = new Intent(REMOTE_METADATA_UPDATED);
                sendBroadcast(intent);
            }
        };
        return listener;
    }

    /**
     * Logs every collected error message at ERROR level, then shows the generic failure toast,
     * which may also log the device out.
     */
    private void displayErrorMessageToast(boolean showSyncToasts) {

        List<String> messages = sync.getErrorMessages();

        for (String message : messages) {
            L.log(
                    AppPart.SYNC,
                    LogLevel.ERROR,
                    SyncService.class,
                    "displayErrorMessageToast()",
                    message
            );
        }

        if (messages.isEmpty()) {
            displaySyncFailedToastMessage(showSyncToasts);
        } else {
            displaySyncFailedToastMessage(showSyncToasts);
        }
    }

    /**
     * Runs on the handler. When shouldLogoutAfterSync is set, the device is logged out and the
     * auth-failed toast is shown even if toasts are off. Otherwise the failed toast appears only
     * when toasts are enabled.
     */
    private void displaySyncFailedToastMessage(boolean showSyncToasts) {
        handler.post(() -> {
            if (Preferences.shouldLogoutAfterSync()) {
                L.log(AppPart.SYNC, LogLevel.INFO, SyncService.class, "onHandleIntent()", "User logged out after sync has finished! Probably credentials are changed!");
                FotoInToast.show("android.sync.fotoin.auth.failed", T.Show.ALWAYS);
                LogoutExecutor.logoutDevice();
            } else {
                if (showSyncToasts) {
                    FotoInToast.show("android.sync.failed", T.Show.ALWAYS);
                }
            }

        });
    }
}
