package com.fentatix.sync;

import static org.junit.Assert.assertTrue;

import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The end of a sync's push phase: the status check-in and the daily summary report reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class SyncCheckInTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	@Test
	public void manualSyncChecksInAndSendsTheDailySummary() throws Exception {
		SyncHost.login();
		SyncHost.runSync(true); // the push phase, where check-in and summary are sent, runs on a full sync

		JsonObject state = JsonParser.parseString(LoginRun.admin("/admin/state", null)).getAsJsonObject();
		String deviceId = DeviceRegistrationInfoStorage.getDeviceId();
		assertTrue(state.get("syncCheckIns").toString(), state.get("syncCheckIns").toString().contains(deviceId));
		assertTrue(state.get("syncSummaries").toString(), state.get("syncSummaries").toString().contains(deviceId));
	}
}
