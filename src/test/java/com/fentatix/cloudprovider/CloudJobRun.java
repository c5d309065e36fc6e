package com.fentatix.cloudprovider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.gallery.service.PhotoDownloadService;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;
import com.fentatix.sync.SyncHost;
import com.fentatix.storage.json.Preferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;

/**
 * A company's cloud storage from the app's start: the seed's storage named as the company's, the
 * demo user's login with the provider's sign-in page (the host's part of it: the redirect the page
 * gives after sign-in, handed to the page's WebViewClient), a photo taken and synced.
 */
public final class CloudJobRun {

	private CloudJobRun() {
	}

	/** The cloud replacements run and the company's storage is the seed's entry {@code storage}. */
	public static CloudServer.Running useStorage(String storage) throws Exception {
		CloudServer.Running cloud = CloudServer.shared();
		AppHost.freshInstall();
		LoginRun.admin("/admin/companies/1/storage/" + storage, "{}");
		return cloud;
	}

	/**
	 * L2 + L11: e-mail and password from the launcher; the provider's sign-in activity that the
	 * login starts is signed in and its result handed back; the initial sync runs.
	 */
	public static FragmentActivity login(Class<? extends Activity> signInActivity) throws Exception {
		FragmentActivity login = LoginRun.openApp();
		LoginRun.type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		LoginRun.click(login, R.id.login_user_body_button);
		LoginRun.assertShows(login, R.id.login_user_header_email, "demo@acme.example");
		LoginRun.type(login, R.id.login_user_body_inputTxt, "demo1234");
		LoginRun.click(login, R.id.login_user_body_button);
		Intent[] started = new Intent[1];
		Assert.assertTrue("no sign-in activity started", AppHost.waitUntil(() -> (started[0] = AppHost.nextStartedActivity()) != null));
		Assert.assertEquals(signInActivity.getName(), started[0].getComponent().getClassName());
		Activity signIn = AppHost.launch(started[0]);
		signIn(signIn);
		shadowOf(login).receiveResult(started[0], shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		AppHost.settle();
		LoginRun.runEnqueuedSync();
		return login;
	}

	/**
	 * The user's part of the sign-in page shown in the activity's WebView, which Robolectric does
	 * not render: the page's redirect after sign-in goes to the WebViewClient as the WebView would
	 * hand it over; then the activity finishes with its result.
	 */
	public static void signIn(Activity signIn) throws Exception {
		WebView web = find(signIn.getWindow().getDecorView(), WebView.class);
		String redirect = CloudReplacements.signInRedirect(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		Assert.assertTrue("sign-in did not finish", AppHost.waitUntil(signIn::isFinishing));
	}

	/** C1 + C3: a photo of the seed's project "Riverside Tower" from the camera the launcher opens; returns its row. */
	public static PhotoMetadata takePhoto() throws Exception {
		DeviceCamera.install();
		AppHost.launch(AppHost.launcherIntent());
		Activity camera = AppHost.launch(AppHost.nextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Screens.tap(camera.getWindow().getDecorView(), "GOT IT");
		camera.findViewById(R.id.project_title).performClick();
		Intent pick = AppHost.nextStartedActivity();
		Activity picker = AppHost.launch(pick);
		Assert.assertTrue(Screens.tap(Screens.dialogView(), "Riverside Tower"));
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(picker, camera, pick);
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		// the company's required tag "Trade": the photo waits for the tag dialog
		Intent ask = AppHost.nextStartedActivity();
		Activity tags = launchFor(camera, ask);
		Screens.tap(Screens.dialogView(), "Electrical");
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(tags, camera, ask);
		return FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId());
	}

	/** Launches an activity the caller started for a result, as Android does: it knows its calling activity. */
	private static Activity launchFor(Activity caller, Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
		controller.setup();
		AppHost.settle();
		return controller.get();
	}

	/**
	 * The user's manual sync, once the photo is past the few seconds the sync leaves a newly
	 * changed photo alone (PhotoService.DELAY_FOR_SYNCING_NEWLY_MODIFIED_PHOTOS).
	 */
	public static void syncLater() throws Exception {
		long due = System.currentTimeMillis() + 6_000;
		AppHost.waitUntil(() -> System.currentTimeMillis() > due);
		SyncHost.runSync(true);
	}

	/**
	 * The synced photo's jobs: its folders from the company's path template (FotoIN/Photos/{project}/…,
	 * FotoIN/Thumbnails/{project}), the photo with its XMP metadata and the thumbnail in the
	 * provider's files, the metadata at the backend. Returns the photo's file in the provider's files.
	 */
	public static Path checkSynced(Path files, PhotoMetadata photo) throws Exception {
		File local = new File(photo.getFilePath());
		byte[] taken = Files.readAllBytes(local.toPath());
		Path project = files.resolve("FotoIN/Photos/Riverside Tower");
		Path cloudPhoto;
		try (Stream<Path> found = Files.walk(project)) {
			// the newest: the replacements keep their files from earlier runs
			cloudPhoto = found.filter(Files::isRegularFile).max(Comparator.comparingLong(p -> p.toFile().lastModified()))
					.orElseThrow(() -> new AssertionError("no photo under " + project));
		}
		Assert.assertArrayEquals(taken, Files.readAllBytes(cloudPhoto));
		Assert.assertTrue("XMP metadata", new String(taken, StandardCharsets.ISO_8859_1).contains("Riverside Tower"));
		try (Stream<Path> thumbs = Files.list(files.resolve("FotoIN/Thumbnails/Riverside Tower"))) {
			long since = local.lastModified() - 1000;
			Assert.assertTrue("thumbnail", thumbs.anyMatch(p -> p.toFile().lastModified() >= since));
		}
		JsonObject state = JsonParser.parseString(LoginRun.admin("/admin/state", null)).getAsJsonObject();
		String photos = state.get("photos").toString();
		Assert.assertTrue(photos, photos.contains(cloudPhoto.getFileName().toString()) && photos.contains("Electrical"));
		return cloudPhoto;
	}

	/** G6: with the photo's file gone from the device, a tap in the gallery downloads it back from the storage. */
	public static void downloadBack(PhotoMetadata photo) throws Exception {
		File local = new File(photo.getFilePath());
		byte[] taken = Files.readAllBytes(local.toPath());
		Assert.assertTrue(local.delete());
		Activity gallery = AppHost.launch(AppHost.launcherIntent());
		ListView list = gallery.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		AppHost.settle();
		EnqueuedWork.run(PhotoDownloadService.class, PhotoDownloadService.JOB_ID);
		Assert.assertTrue("downloaded", AppHost.waitUntil(() -> local.length() == taken.length));
		Assert.assertArrayEquals(taken, Files.readAllBytes(local.toPath()));
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
