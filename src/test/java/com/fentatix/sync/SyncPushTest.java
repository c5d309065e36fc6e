package com.fentatix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.construction.R;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The push phase of a manual sync: a new photo and its thumbnail go to the company's WebDAV storage, its metadata to the backend, later edits as an update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class SyncPushTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		DeviceCamera.install();
	}

	private static JsonObject state() throws IOException {
		return JsonParser.parseString(LoginRun.admin("/admin/state", null)).getAsJsonObject();
	}

	/** Whether the WebDAV storage LoginRun.webdavStorage serves holds a file at the path. */
	private static boolean storageHolds(String remotePath) {
		return Files.isRegularFile(Paths.get("target/login-cloud/webdav", remotePath));
	}

	private static EditText editText(View view) {
		if (view instanceof EditText) return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void newPhotoGoesToStorageAndItsMetadataIsSentThenUpdated() throws Exception {
		// the company asks for no tag on each photo (the tag dialog is the camera's job)
		JsonArray tags = state().getAsJsonArray("companies").get(0).getAsJsonObject().getAsJsonArray("tags");
		for (JsonElement tag : tags) {
			tag.getAsJsonObject().addProperty("required", false);
			tag.getAsJsonObject().addProperty("isRequired", false);
		}
		LoginRun.admin("/admin/companies/1", "{\"tags\": " + tags + "}");
		SyncHost.login();
		while (AppHost.nextStartedActivity() != null) {
			// what the login started on its way out
		}
		// the camera from the launcher, the company's project picked, a photo snapped
		Activity camera = LoginRun.follow(AppHost.launcherIntent(), "CameraCaptureActivity");
		camera.findViewById(R.id.project_title).performClick();
		Intent pick = AppHost.nextStartedActivity();
		Activity picker = AppHost.launch(pick);
		assertTrue(Screens.dialogText(), Screens.tap(Screens.dialogView(), "Riverside Tower"));
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(picker, camera, pick);
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		long photoId = FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId()).getId();

		syncWhenPhotosAreDue();

		JsonObject sent = state().getAsJsonArray("photos").get(0).getAsJsonObject();
		assertEquals(FotoInApplication.getPhotoService().getPhotoById(photoId).getFotoInId(), sent.get("id").getAsLong());
		assertTrue(sent.toString(), storageHolds(sent.get("remotePath").getAsString()) && storageHolds(sent.get("thumbnailRemotePath").getAsString()));

		// the comment edited in the photo editor: the metadata goes again, as an update of the same photo
		camera.findViewById(R.id.camera_image_preview).performClick();
		AppHost.settle();
		Activity editor = AppHost.launch(AppHost.nextStartedActivity());
		Screens.tap(editor.getWindow().getDecorView(), "Comment");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the editor's keyboard comes up
		editText(Screens.dialogView()).setText("Crack in the north wall");
		Screens.tap(Screens.dialogView(), "OK");
		editor.finish();
		AppHost.settle();

		syncWhenPhotosAreDue();

		JsonObject updated = state().getAsJsonArray("photos").get(0).getAsJsonObject();
		assertEquals(sent.get("id"), updated.get("id"));
		assertEquals("Crack in the north wall", updated.get("comments").getAsString());
	}

	/** A photo is synced once it has been left alone a few seconds: waits for that, then syncs as the manual button does. */
	private static void syncWhenPhotosAreDue() throws Exception {
		AppHost.waitUntil(() -> !FotoInApplication.getPhotoService().getPhotosToSyncIgnoringPreviousAttempts(Preferences.getCompanyId()).isEmpty());
		SyncHost.runSync(true);
	}
}
