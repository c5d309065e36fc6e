/*
 * Decides what a sync should do: pull when none has happened yet or when the app is in the
 * foreground past a 10-minute interval, and push when upload data exists for the current company.
 * The last pull time is a static in-memory Date shared by all instances, written through
 * saveLastPullSync and cleared by logoutDevice. FullSync builds a manual pull-and-push setting,
 * and AsNecessary builds one driven by those checks.
 */
package com.fentatix.sync;

import com.fentatix.app.FotoInApplication;
import com.fentatix.storage.json.Preferences;

import java.util.Date;

public class SyncSettings {
    /**
     * 10 * 60 * 1000 = 600000 ms and 60 * 60 * 1000 = 3600000 ms.
     */
    public static final long PULL_SYNC_INTERVAL_WHEN_ACTIVE = 10 * 60 * 1000;
    public static final long PULL_SYNC_INTERVAL_WHEN_INACTIVE = 60 * 60 * 1000;
    /**
     * Static, so one value serves every instance; it is null until a pull is saved and again after
     * logoutDevice.
     */
    private static Date lastPullSyncTime;
    private boolean doPullSync;
    private boolean doPushSync;
    private boolean manualSync;


    public static long timeSinceLastPullSync() {
        if (lastPullSyncTime == null) {
            // With no pull recorded, returns Integer.MAX_VALUE ms, about 24.8 days, which exceeds
            // both intervals.
            return Integer.MAX_VALUE;
        }
        return new Date().getTime() - lastPullSyncTime.getTime();
    }

    /**
     * An instance method that writes the static field, so saving through any instance changes the
     * value for all of them.
     */
    public void saveLastPullSync(Date lastPullSyncTime) {
        SyncSettings.lastPullSyncTime = lastPullSyncTime;
    }

    public boolean getDoPullSync() {
        return doPullSync;
    }

    public SyncSettings setDoPullSync(boolean doPullSync) {
        this.doPullSync = doPullSync;
        return this;
    }

    public boolean getDoPushSync() {
        return doPushSync;
    }

    public SyncSettings setDoPushSync(boolean doPushSync) {
        this.doPushSync = doPushSync;
        return this;
    }

    public boolean isManualSync() {
        return manualSync;
    }

    /**
     * Private, so only the factory methods set the manual flag.
     */
    private SyncSettings setManualSync(boolean manualSync) {
        this.manualSync = manualSync;
        return this;
    }

    public static SyncSettings FullSync() {
        return new SyncSettings().setDoPullSync(true).setDoPushSync(true).setManualSync(true);
    }

    public static SyncSettings AsNecessary() {
        SyncSettings settings = new SyncSettings();
        if (isPullSyncNecessary()) {
            settings.setDoPullSync(true);
        }
        if (isPushSyncNecessary()) {
            settings.setDoPushSync(true);
        }
        settings.setManualSync(false);
        return settings;
    }

    private static boolean isPullSyncNecessary() {
        // do pull if:
        // no pull sync has happened yet, or
        // app is foreground and there has been more than PULL_SYNC_INTERVAL_WHEN_ACTIVE msec
        // since the last pull sync.
        long timeSinceLastPullSync = timeSinceLastPullSync();
        // && binds tighter than ||. For example, in the foreground with the last pull 11 minutes
        // ago, 660000 > 600000 gives true; in the background the result is false unless no pull
        // was ever recorded.
        return lastPullSyncTime == null ||
                FotoInApplication.isAppInForeground() && timeSinceLastPullSync > PULL_SYNC_INTERVAL_WHEN_ACTIVE;
    }

    /**
     * Push is needed only while the sync data service has data to upload for the stored company
     * id.
     */
    private static boolean isPushSyncNecessary() {
        return FotoInApplication.getSyncDataService().isDataAvailableForUpload(Preferences.getCompanyId());
    }

    public static boolean isSyncNecessary() {
        return isPullSyncNecessary() || isPushSyncNecessary();
    }

    /**
     * Clearing the time makes the next isPullSyncNecessary check return true.
     */
    public static void logoutDevice() {
        lastPullSyncTime = null;
    }

    @Override
    public String toString() {
        return "SyncSettings [doPullSync=" + Boolean.toString(doPullSync) +
                " , doPushSync=" + Boolean.toString(doPushSync) +
                " , isManualSync=" + Boolean.toString(manualSync) + "]";
    }

}
