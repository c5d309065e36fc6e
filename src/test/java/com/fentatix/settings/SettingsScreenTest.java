/*
 * Logs in, opens SettingsActivity directly from its intent and flips the mobile-data switch in the
 * storage section. It then reopens settings and flips the open-reports-on-start switch in the
 * additional options. Each click must store the opposite of the value read before, so the test
 * holds whatever the defaults are.
 */
package com.fentatix.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CompoundButton;

import com.fentatix.construction.R;
import com.fentatix.storage.json.report.ReportPreferenceStorage;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.SyncHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen after a login: sync over mobile data, open the reports list on start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	@Test
	public void switchesOfStorageAndAdditionalOptionsAreKept() throws Exception {
		SyncHost.login();
		// Read after the login and before any click, as the values that each switch must invert.
		boolean mobile = Preferences.isSyncOnMobile();
		boolean reports = ReportPreferenceStorage.shouldOpenReportsListOnAppStart();

		Activity settings = AppHost.launch(SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), false));
		settings.findViewById(R.id.storageAndConnectorsContainer).performClick();
		AppHost.settle();
		((CompoundButton) settings.findViewById(R.id.mobileDataSwitch)).performClick();
		assertEquals(!mobile, Preferences.isSyncOnMobile());

		// A second launch on top of the first, so the additional options section opens on a fresh
		// screen.
		settings = AppHost.launch(SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), false));
		settings.findViewById(R.id.additionalOptionsContainer).performClick();
		AppHost.settle();
		((CompoundButton) settings.findViewById(R.id.startWithReportsSwitch)).performClick();
		assertEquals(!reports, ReportPreferenceStorage.shouldOpenReportsListOnAppStart());
	}
}
