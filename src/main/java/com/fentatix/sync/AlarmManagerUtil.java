/*
 * Schedules or cancels a repeating alarm that broadcasts to SyncReceiver, depending on whether the
 * device is registered and linked to the cloud.
 */
package com.fentatix.sync;

import android.app.AlarmManager;
import android.content.Context;

import com.fentatix.common.logout.LogoutExecutor;

public class AlarmManagerUtil {

    public static void setUpPeriodicSync(Context context) {
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()) {
            // An inexact RTC alarm that fires now and then about every 30000 ms (30 s); RTC does
            // not wake a sleeping device.
            manager.setInexactRepeating(AlarmManager.RTC,
                    System.currentTimeMillis(),
                    30000L,
                    SyncReceiver.createPendingIntent(context));
        }
        else {
            manager.cancel(SyncReceiver.createPendingIntent(context));
        }
    }

    /**
     * Reports only that the PendingIntent was created; cancelling the alarm above does not clear
     * it.
     */
    public static boolean isAlarmSet() {
        return SyncReceiver.alarmManagerIntent != null;
    }
}
