/*
 * Receives the periodic alarm broadcast and starts a background sync only when the device is
 * cloud-registered, the allowed network is up and SyncSettings reports work to do. It also owns
 * the single PendingIntent that AlarmManagerUtil uses to schedule and cancel that alarm.
 */
package com.fentatix.sync;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.service.SyncService;

public class SyncReceiver extends BroadcastReceiver {
    /**
     * Built once per process by createPendingIntent, with request code 0 and FLAG_CANCEL_CURRENT,
     * so scheduling and cancelling use the same object.
     */
    public static PendingIntent alarmManagerIntent = null;

    public static PendingIntent createPendingIntent(Context context) {
        if (alarmManagerIntent == null) {
            alarmManagerIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, SyncReceiver.class),
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return alarmManagerIntent;
    }

    /**
     * Static, so it counts alarm broadcasts across receiver instances within the process; it
     * resets only after a sync is enqueued.
     */
    private static int eventsSinceLastSync = 0;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Counts this trigger before the checks, so after three skipped triggers the fourth logs
        // 4.
        ++eventsSinceLastSync;
        if (shouldSync(context)) {
            L.log(AppPart.SYNC,
                    LogLevel.INFO,
                    SyncReceiver.class,
                    "onReceive()",
                    "Starting sync, " + Integer.toString(eventsSinceLastSync) + " alarm triggers since last sync");

            SyncService.enqueueWork(context, SyncService.Progress.HIDE);
            eventsSinceLastSync = 0;
        }
    }


    private boolean shouldSync(Context context) {
        return LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud() &&
                checkNetwork(context) && SyncSettings.isSyncNecessary();

    }

    private boolean checkNetwork(Context context) {
        // When syncing on mobile data is allowed, any available network passes; otherwise only
        // Wi-Fi does.
        return Preferences.isSyncOnMobile() ? NetworkUtil.isNetworkAvailable(context) : NetworkUtil.isWifiConnected(context);
    }
}
