/*
 * Decides whether another sync attempt is due, backing off by attempt count. Below 5 attempts it
 * always returns true; from 5 to 28 it waits at least an hour; from 29 on it waits at least a day.
 */
package com.fentatix.service;

import java.util.Date;

public class SyncAttemptRules {
    private static final long SECOND = 1000;
    private static final long HOUR = 60 * 60 * SECOND;
    private static final long DAY = 24 * HOUR;

    private static final int DEFAULT_SYNC_ATTEMPT = 5;
    private static final int HOUR_SYNC_ATTEMPT = 24;
    private static final int DAY_SYNC_ATTEMPT = HOUR_SYNC_ATTEMPT + 5;

    /**
     * Times are epoch milliseconds compared to the current clock; with 10 attempts, a last try 30
     * minutes ago gives false and two hours ago gives true.
     */
    public static boolean shouldSync(int numberOfSyncAttempts, long lastSynchronizationDate) {

        return (numberOfSyncAttempts < DEFAULT_SYNC_ATTEMPT ||
                (numberOfSyncAttempts < DAY_SYNC_ATTEMPT && ( new Date().getTime() - lastSynchronizationDate) >= HOUR) ||
                (numberOfSyncAttempts >= DAY_SYNC_ATTEMPT && ( new Date().getTime() - lastSynchronizationDate) >= DAY));
    }

}
