/*
 * Logs in, opens the account profile in settings and starts a full sync by calling SyncService's
 * onHandleWork on a second thread, as its worker thread would. A Log out click while that sync
 * runs must leave the device registered, and a toast asks to finish the sync first. After the
 * thread ends, a second click must unregister the device, finish settings and lead to
 * GalleryActivity. Robolectric only records the LogoutService that the logout starts, so the test
 * builds it by hand and expects it to stop itself.
 */
package com.fentatix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fentatix.common.logout.LogoutService;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.sync.SyncHost;
import com.fentatix.sync.service.SyncService;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Log out from the account profile: refused while a sync runs, then back to the login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

	@Test
	public void logOutWaitsForTheSyncThenLeavesTheDevice() throws Exception {
		SyncHost.login();
		Activity settings = AppHost.launch(SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), false));
		settings.findViewById(R.id.accountProfileContainer).performClick();
		AppHost.settle();
		TextView logOut = settings.findViewById(R.id.authBtn);
		assertEquals("Log out", logOut.getText().toString());

		// the manual sync button's sync, on the worker thread Android gives it
		Intent work = new Intent(RuntimeEnvironment.getApplication(), SyncService.class).putExtra("com.fentatix.sync.type.full", true);
		// create() runs only the service's onCreate; its work is invoked directly on the thread
		// below.
		SyncService syncService = Robolectric.buildService(SyncService.class, work).create().get();
		// Looked up by reflection because onHandleWork is protected; setAccessible lets the test
		// call it.
		Method handle = SyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
		handle.setAccessible(true);
		// A separate thread lets the main thread click Log out while the sync still runs; the
		// checked reflection exception is wrapped because a Runnable cannot throw it.
		Thread sync = new Thread(() -> {
			try {
				handle.invoke(syncService, work);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		sync.start();
		while (!SyncService.isInProgress() && sync.isAlive()) Thread.sleep(2);
		// Clicked only once the sync reports itself in progress, or once its thread has ended,
		// which keeps the wait above from spinning forever; the device must stay registered.
		logOut.performClick();
		assertTrue(DeviceRegistrationInfoStorage.isDeviceRegistered());
		while (sync.isAlive()) AppHost.settle();
		// By now the sync thread has ended, and the main looper was settled repeatedly while it
		// ran.
		assertTrue(ShadowToast.showedToast("Please finish sync before logging out!"));

		logOut.performClick();
		AppHost.settle();
		assertFalse(DeviceRegistrationInfoStorage.isDeviceRegistered());
		assertTrue(settings.isFinishing());
		Intent next;
		while ((next = AppHost.nextStartedActivity()) != null && !GalleryActivity.class.getName().equals(next.getComponent().getClassName())) ;
		assertTrue(next != null);
		// what Android does with the service the logout started: it removes the geofences and stops
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LogoutService.class.getName(), started.getComponent().getClassName());
		ServiceController<LogoutService> service = Robolectric.buildService(LogoutService.class, started).create();
		// waitUntil settles for up to 30 seconds until the service has called stopSelf.
		assertTrue(AppHost.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf()));
	}
}
