package com.fentatix.cloudprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.Screens;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.gallery.service.PhotoDownloadService;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.SyncHost;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;

/**
 * A company's cloud storage from the app's start: the seed's named storage made the company's,
 * the login, a photo taken with a project, the sync that files it, and its download back (run
 * under {@code flock /tmp/cloud.lock}: the replacements listen on fixed ports).
 */
public final class CloudSyncRun {

	private CloudSyncRun() {
	}

	/** The cloud replacements, and the seed's storage of that name made the company's (stubs/backend/seed.json "storages"). */
	public static CloudServer.Running storage(String name) throws Exception {
		CloudServer.Running cloud = CloudServer.shared();
		LoginRun.admin("/admin/companies/1/storage/" + name, "{}");
		return cloud;
	}

	/** The demo user types e-mail and password on the login screens; returns the login activity. */
	public static FragmentActivity passwordLogin() throws Exception {
		FragmentActivity login = LoginRun.openApp();
		LoginRun.type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		LoginRun.click(login, R.id.login_user_body_button);
		LoginRun.type(login, R.id.login_user_body_inputTxt, "demo1234");
		LoginRun.click(login, R.id.login_user_body_button);
		return login;
	}

	/** The initial sync the login waits for, then the gallery it opens and the camera that opens on it. */
	public static Activity initialSyncToCamera() throws Exception {
		LoginRun.runEnqueuedSync();
		Intent next;
		// past the sign-in pages the test answered already
		do next = AppHost.nextStartedActivity(); while (next != null && (next.getComponent() == null || !GalleryActivity.class.getName().equals(next.getComponent().getClassName())));
		assertNotNull("the login opened no gallery", next);
		assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
		AppHost.launch(next);
		next = AppHost.nextStartedActivity();
		assertEquals(CameraCaptureActivity.class.getName(), next.getComponent().getClassName());
		Activity camera = AppHost.launch(next);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Screens.tap(camera.getWindow().getDecorView(), "GOT IT");
		return camera;
	}

	/** Picks the project, snaps (DeviceCamera's picture), gives the required Trade tag; returns the photo's row. */
	public static PhotoMetadata takePhoto(Activity camera, String project, String trade) throws Exception {
		camera.findViewById(R.id.project_title).performClick();
		Intent pick = AppHost.nextStartedActivity();
		Activity picker = AppHost.launch(pick);
		assertTrue(Screens.dialogText(), Screens.tap(Screens.dialogView(), project));
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(picker, camera, pick);
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		Intent tags = AppHost.nextStartedActivity();
		Activity holder = launchForResult(camera, tags);
		Screens.tap(Screens.dialogView(), trade);
		assertTrue(Screens.dialogText(), Screens.tap(Screens.dialogView(), "OK"));
		Screens.returnResult(holder, camera, tags);
		PhotoMetadata photo = FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId());
		assertTrue("no photo saved", new File(photo.getFilePath()).isFile());
		return photo;
	}

	/** Launches an activity the caller started for a result (it may ask for its calling activity). */
	public static Activity launchForResult(Activity caller, Intent intent) throws Exception {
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
	 * The photo in the provider's files, in the folders of the company's path templates (photo:
	 * FotoIN/Photos/project/day, named key_trade_time; thumbnail: FotoIN/Thumbnails/project), with
	 * its XMP metadata; and its metadata at the backend, with where it was filed. Returns the
	 * photo's file in the provider's files.
	 */
	public static Path assertFiled(Path files, PhotoMetadata photo, String projectKey, String trade) throws Exception {
		String project = photo.getAccount();
		List<Path> all;
		try (Stream<Path> walk = Files.walk(files)) {
			all = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(photo.getTimestamp()));
		String photoPath = "FotoIN/Photos/" + project + "/" + day + "/" + projectKey + "_" + trade + "_" + day;
		// s3rver keeps an object's bytes in "<key>._S3rver_object", beside its metadata and checksum
		Path filed = all.stream().filter(p -> p.toString().replace('\\', '/').contains(photoPath))
				.filter(p -> p.toString().endsWith(".jpg") || p.toString().endsWith("._S3rver_object")).findFirst()
				.orElseThrow(() -> new AssertionError("no " + photoPath + "… among " + all));
		// the photo as taken, with its XMP metadata (the app writes the cloud path into the local copy after the upload)
		String uploaded = new String(Files.readAllBytes(filed), StandardCharsets.ISO_8859_1);
		assertTrue("a JPEG", uploaded.startsWith("\u00FF\u00D8"));
		assertTrue("XMP metadata", uploaded.contains("<x:xmpmeta") && uploaded.contains(photo.getProjectExternalId()));
		assertTrue("thumbnail among " + all, all.stream().anyMatch(p -> p.toString().replace('\\', '/').contains("FotoIN/Thumbnails/" + project + "/")));
		assertTrue("metadata at the backend", LoginRun.backendHolds("\"projectExternalId\":\"" + photo.getProjectExternalId() + "\""));
		assertTrue("cloud path at the backend", LoginRun.backendHolds(photoPath));
		return filed;
	}

	/**
	 * G6 from the gallery: the photo's file is gone from the device, a tap on it in the gallery
	 * downloads it from the provider (PhotoDownloadService, run as Android runs enqueued work).
	 */
	public static void assertDownloadsBack(PhotoMetadata photo, Path filed) throws Exception {
		File local = new File(photo.getFilePath());
		assertTrue(local.delete());
		Activity gallery = AppHost.launch(AppHost.launcherIntent());
		ListView list = gallery.findViewById(android.R.id.list);
		assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		runEnqueued(PhotoDownloadService.class);
		byte[] expected = Files.readAllBytes(filed);
		assertTrue("downloaded " + local, AppHost.waitUntil(() -> local.length() == expected.length));
		String back = new String(Files.readAllBytes(local.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue("the photo with its metadata", back.startsWith("\u00FF\u00D8") && back.contains(photo.getProjectExternalId()));
	}

	/** Runs the work the app enqueued for a JobIntentService on a worker thread, as Android does. */
	public static void runEnqueued(Class<? extends JobIntentService> type) throws Exception {
		Intent work = EnqueuedWork.take(type);
		assertNotNull("no work enqueued for " + type.getSimpleName(), work);
		JobIntentService service = Robolectric.buildService(type, work).create().get();
		Method handle = type.getDeclaredMethod("onHandleWork", Intent.class);
		handle.setAccessible(true);
		Thread worker = new Thread(() -> {
			try {
				handle.invoke(service, work);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		worker.start();
		while (worker.isAlive()) AppHost.settle();
		AppHost.settle();
	}
}
