/*
 * Logs in, then changes the backend so that the sync's device/me call is refused, and checks the
 * toast the app shows. One test disables the device and another raises the company's minimum app
 * version. A third checks that reading the registration info fills a copy and leaves
 * RegistrationResult.EMPTY untouched. After each test, the backend's device and company are
 * restored, because the backend keeps its state across tests.
 */
package com.fentatix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fentatix.common.domain.RegistrationResult;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The device gates of the sync's pull: device/me answers 405 (device disabled) or 406 (app too old). */
@RunWith(RobolectricTestRunner.class)
public class SyncDeviceGateTest {

	/**
	 * Every test starts from a reset install.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	/**
	 * The restore uses the device id stored by this test's install, so it re-enables the device
	 * this test disabled.
	 */
	@After
	public void enableTheDeviceAndApp() throws Exception {
		LoginRun.admin("/admin/devices", "{\"deviceId\": \"" + DeviceRegistrationInfoStorage.getDeviceId() + "\", \"disabled\": false}");
		// Puts back a minimum version low enough for later tests to pass the version gate.
		LoginRun.admin("/admin/companies/1", "{\"minAppVersion\": \"3.0.0\"}");
	}

	@Test
	public void disabledDeviceStopsTheSyncWithItsNotice() throws Exception {
		SyncHost.login();
		// The device is disabled only after the login, so the login succeeds and it is the sync's
		// pull that meets the refusal.
		LoginRun.admin("/admin/devices", "{\"deviceId\": \"" + DeviceRegistrationInfoStorage.getDeviceId() + "\", \"disabled\": true}");

		SyncHost.runSync(true);

		// The expected text is exact, including the double space after the first sentence.
		assertEquals("This device or user account has been disabled.  Please contact your account admin.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooOldAppVersionStopsTheSyncWithItsNotice() throws Exception {
		SyncHost.login();
		// A minimum version of 99.0 is above the app's version, so device/me answers 406.
		LoginRun.admin("/admin/companies/1", "{\"minAppVersion\": \"99.0\"}");

		SyncHost.runSync(true);

		assertEquals("This version of the application is no longer supported. Please install the newest version.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registrationInfoIsReadIntoItsOwnCopy() throws Exception {
		SyncHost.login();
		// The stored registration info carries the same device id as the stored device id.
		RegistrationResult info = DeviceRegistrationInfoStorage.getDeviceRegistrationInfo();
		assertEquals(DeviceRegistrationInfoStorage.getDeviceId(), info.getDeviceId());
		// EMPTY's device id stays null after the read, so the read filled a copy and did not write
		// into the shared EMPTY instance.
		assertNull(RegistrationResult.EMPTY.getDeviceId());
	}
}
