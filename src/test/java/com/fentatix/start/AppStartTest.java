package com.fentatix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.activity.LogInUserActivity;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		AppHost.freshInstall();
		backend = AppHost.startBackend();
		AppHost.pointAppAt(backend.baseUrl());
	}

	@Test
	public void freshInstallShowsTheLoginEmailScreen() throws Exception {
		Intent launcher = AppHost.launcherIntent();
		assertEquals(GalleryActivity.class.getName(), launcher.getComponent().getClassName());

		AppHost.launch(launcher);
		Intent next = AppHost.nextStartedActivity();
		assertEquals(LogInUserActivity.class.getName(), next.getComponent().getClassName());

		Activity login = AppHost.launch(next);
		String screen = String.join("\n", AppHost.screenText(login.getWindow().getDecorView()));
		assertTrue(screen, screen.contains("[E-mail]"));
		assertTrue(screen, screen.contains("Continue"));
	}

	@Test
	public void registeredInstallOpensTheCamera() throws Exception {
		DeviceRegistrationInfoStorage.setUserEmail("demo@acme.example");
		DeviceRegistrationInfoStorage.setFotoinAuthProviderType(FotoInAuthenticationProviderType.UserNameAndPassword);

		AppHost.launch(AppHost.launcherIntent());

		Intent next = AppHost.nextStartedActivity();
		assertEquals(CameraCaptureActivity.class.getName(), next.getComponent().getClassName());
	}
}
