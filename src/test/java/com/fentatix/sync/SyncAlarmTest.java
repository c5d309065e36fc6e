/*
 * Logs in, finds the periodic alarm aimed at SyncReceiver, and fires it by hand on mobile data.
 * The receiver schedules SyncService's job only when sync over mobile is turned on. The device is
 * logged out before the receiver fires, so that a pull is due. Each test starts from a reset
 * install.
 */
package com.fentatix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;

import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.service.SyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The periodic alarm the login sets, and SyncReceiver's network gate when it fires on mobile data. */
@RunWith(RobolectricTestRunner.class)
public class SyncAlarmTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from a reset install.
		AppHost.freshInstall();
	}

	@Test
	public void alarmOnMobileDataSyncsOnlyWhenSyncOverMobileIsOn() throws Exception {
		// The alarm checked below is the one this login sets.
		SyncHost.login();
		Application app = RuntimeEnvironment.getApplication();
		// Takes the next alarm scheduled on the shadow AlarmManager; null would mean the login set
		// none.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertNotNull("the login sets the periodic sync alarm", alarm);
		// The alarm's PendingIntent targets SyncReceiver; its saved intent is delivered by hand
		// below.
		assertEquals(SyncReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		JobScheduler jobs = app.getSystemService(JobScheduler.class);
		SyncSettings.logoutDevice(); // the next pull is due (as an hour after the last one)

		Preferences.setSyncOnMobile(false);
		// With sync over mobile off, the receiver returns without scheduling, so no job with
		// SyncService.JOB_ID is pending.
		new SyncReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		assertNull(jobs.getPendingJob(SyncService.JOB_ID));

		Preferences.setSyncOnMobile(true);
		// The same saved intent is delivered again; with sync over mobile on, the job is now
		// pending.
		new SyncReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		assertNotNull(jobs.getPendingJob(SyncService.JOB_ID));
	}
}
