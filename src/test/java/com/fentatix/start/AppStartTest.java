/*
 * Launches the app from its launcher entry on a fresh install and checks which activity that entry
 * forwards to, with and without stored registration. It also checks that settings stored by an
 * older release are migrated when the app updates. Before each test, startBackend resets the
 * install, starts a test backend and points the app at that backend's base URL. Activities are
 * followed by hand: launch one, take the intent it started next, then launch that intent to go one
 * screen further.
 */
package com.fentatix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.activity.LogInUserActivity;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * The backend started for the current test; only its base URL is handed to the app.
	 */
	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// Runs before every test, so each test starts from a reset install that talks to its own
		// backend.
		AppHost.freshInstall();
		backend = AppHost.startBackend();
		AppHost.pointAppAt(backend.baseUrl());
	}

	@Test
	public void freshInstallShowsTheLoginEmailScreen() throws Exception {
		Intent launcher = AppHost.launcherIntent();
		// The launcher entry is the gallery; whether the user ends up at login or at the camera
		// depends on the screen the gallery starts next.
		assertEquals(GalleryActivity.class.getName(), launcher.getComponent().getClassName());

		AppHost.launch(launcher);
		Intent next = AppHost.nextStartedActivity();
		assertEquals(LogInUserActivity.class.getName(), next.getComponent().getClassName());

		Activity login = AppHost.launch(next);
		// screenText collects the text shown in the view tree; the lines are joined with newlines
		// so a failed assertion prints the whole screen as its message.
		String screen = String.join("\n", AppHost.screenText(login.getWindow().getDecorView()));
		assertTrue(screen, screen.contains("[E-mail]"));
		assertTrue(screen, screen.contains("Continue"));
	}

	@Test
	public void registeredInstallOpensTheCamera() throws Exception {
		// A stored e-mail together with a stored provider type is enough for the gallery to
		// forward to the camera instead of to login.
		DeviceRegistrationInfoStorage.setUserEmail("demo@acme.example");
		DeviceRegistrationInfoStorage.setFotoinAuthProviderType(FotoInAuthenticationProviderType.UserNameAndPassword);

		AppHost.launch(AppHost.launcherIntent());

		Intent next = AppHost.nextStartedActivity();
		assertEquals(CameraCaptureActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void updateFrom343MigratesOldSettingsWithoutTitleConfiguration() throws Exception {
		// A stored version code below the current one makes onAppVersionUpdate treat this start as
		// an update from the release named in the comment.
		Preferences.setAppVersionCode(50); // 3.4.3
		// Settings in the older shape: pathConfigurations with photo, report and thumbnail entries
		// and no title configuration; commit() writes synchronously, so the update below reads
		// them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("application_settings", "{\"allowComments\":true,\"pathConfigurations\":[{\"project\":\"\","
						+ "\"photo\":{\"basePath\":\"Photos\",\"pathTemplate\":[\"FOLDER_PROJECT\"]},"
						+ "\"report\":{\"basePath\":\"Reports\",\"pathTemplate\":[]},"
						+ "\"thumbnail\":{\"basePath\":\"Thumbs\",\"pathTemplate\":[]}}]}")
				.commit();

		((FotoInApplication) RuntimeEnvironment.getApplication()).onAppVersionUpdate();

		// After the update the stored code equals the current code; 0 is only the default returned
		// when no code is stored.
		assertEquals(FotoInApplication.getCurrentAppVersionCode(), Preferences.getAppVersionCode(0));
		// The old photo basePath "Photos" ends up as the first filing path of the first project
		// configuration.
		assertEquals("Photos", ApplicationSettingsStorage.getApplicationSettings().getProjectConfigurations().get(0)
				.getFilingPaths().get(0).getBasePath());
	}
}
