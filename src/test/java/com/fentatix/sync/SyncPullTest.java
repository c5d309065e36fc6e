/*
 * Checks that the sync started by a login stores the device registration, the user's name, the
 * company's projects, its tags and its report templates.
 */
package com.fentatix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.start.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pull phase of the sync the login starts: device/me settings, projects, tags, templates. */
@RunWith(RobolectricTestRunner.class)
public class SyncPullTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	@Test
	public void loginSyncStoresDeviceSettingsProjectsTagsAndTemplates() throws Exception {
		SyncHost.login();

		assertTrue(DeviceRegistrationInfoStorage.isDeviceActive());
		assertEquals("Dana Demo", DeviceRegistrationInfoStorage.getUserName());
		assertEquals(4, ProjectSettingsStorage.getCompanyProjects().size());
		assertEquals(4, ApplicationSettingsStorage.getApplicationSettings().getTags().size());
		// A null where clause counts every row of custom_report_config, one for each pulled
		// template.
		assertEquals(4, SyncHost.count("custom_report_config", null));
	}
}
