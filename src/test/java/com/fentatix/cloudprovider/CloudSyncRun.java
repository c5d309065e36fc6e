package com.fentatix.cloudprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.gallery.service.PhotoDownloadService;
import com.fentatix.gallery.service.report.ReportDownloadService;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.report.ReportRun;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.ui.choose.ReportGalleryActivity;
import com.fentatix.report.custom.ui.edit.EditReportActivity;
import com.fentatix.start.AppHost;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.SyncHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stub.cloud.CloudServer;

/**
 * A company's cloud storage from the app's start: the seed's named storage made the company's,
 * the login (with the provider's sign-in page where it has one), a photo taken with a project,
 * the sync that files it, and its download back (run under {@code flock /tmp/cloud.lock}: the
 * replacements listen on fixed ports).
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
		DeviceCamera.install();
		FragmentActivity login = LoginRun.openApp();
		LoginRun.type(login, R.id.login_user_body_inputTxt, "demo@acme.example");
		LoginRun.click(login, R.id.login_user_body_button);
		LoginRun.type(login, R.id.login_user_body_inputTxt, "demo1234");
		LoginRun.click(login, R.id.login_user_body_button);
		return login;
	}

	/**
	 * The provider's sign-in activity the login started is signed in and its result handed
	 * back. A sign-in page in a WebView, which Robolectric does not render, gets the user's part:
	 * the page's redirect after sign-in, handed to its WebViewClient as the WebView would.
	 */
	public static void signIn(FragmentActivity login, Class<? extends Activity> signInActivity) throws Exception {
		Intent[] started = new Intent[1];
		assertTrue("no sign-in activity started", AppHost.waitUntil(() -> (started[0] = AppHost.nextStartedActivity()) != null));
		assertEquals(signInActivity.getName(), started[0].getComponent().getClassName());
		Activity signIn = AppHost.launch(started[0]);
		WebView web = find(signIn.getWindow().getDecorView(), WebView.class);
		if (web != null) {
			String redirect = CloudReplacements.signInRedirect(shadowOf(web).getLastLoadedUrl());
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		}
		assertTrue("sign-in did not finish", AppHost.waitUntil(signIn::isFinishing));
		Screens.returnResult(signIn, login, started[0]);
	}

	/** The initial sync the login waits for, then the gallery it opens and the camera that opens on it. */
	public static Activity initialSyncToCamera() throws Exception {
		LoginRun.runEnqueuedSync();
		return galleryToCamera();
	}

	/** The gallery the login opened (after the initial sync) and the camera that opens on it. */
	public static Activity galleryToCamera() throws Exception {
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
		Activity holder = Screens.launchFor(camera, tags);
		Screens.tap(Screens.dialogView(), trade);
		assertTrue(Screens.dialogText(), Screens.tap(Screens.dialogView(), "OK"));
		Screens.returnResult(holder, camera, tags);
		PhotoMetadata photo = FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId());
		assertTrue("no photo saved", new File(photo.getFilePath()).isFile());
		return photo;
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
		Path filed = newest(files, photoPath);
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
	 * From the gallery: the photo's file is gone from the device, a tap on it in the gallery
	 * downloads it from the provider (PhotoDownloadService, run as Android runs enqueued work).
	 */
	public static void assertDownloadsBack(PhotoMetadata photo, Path filed) throws Exception {
		File local = new File(photo.getFilePath());
		assertTrue(local.delete());
		Activity gallery = AppHost.launch(AppHost.launcherIntent());
		ListView list = gallery.findViewById(android.R.id.list);
		assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		EnqueuedWork.run(PhotoDownloadService.class, PhotoDownloadService.JOB_ID);
		byte[] expected = Files.readAllBytes(filed);
		assertTrue("downloaded " + local, AppHost.waitUntil(() -> local.length() == expected.length));
		String back = new String(Files.readAllBytes(local.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue("the photo with its metadata", back.startsWith("\u00FF\u00D8") && back.contains(photo.getProjectExternalId()));
	}

	/**
	 * Through the provider: a report of the seed's template completed (its required "Weather"
	 * answered) and synced, the backend files its rendered PDF in the storage, and the report's
	 * "Download PDF" (ReportDownloadService) brings that file to the device.
	 */
	public static void assertReportDownloadsBack(Path files) throws Exception {
		AppHost.launch(AppHost.launcherIntent()).findViewById(R.id.start_report_gallery).performClick();
		AppHost.settle();
		Intent next;
		do next = AppHost.nextStartedActivity(); while (!ReportGalleryActivity.class.getName().equals(next.getComponent().getClassName()));
		FragmentActivity reports = (FragmentActivity) AppHost.launch(next);
		EditReportActivity edit = ReportRun.newReport(reports, "Riverside Tower", "Daily site report");
		ReportRun.question(edit, "Weather").findViewById(R.id.report_single_choice_btn).performClick();
		AppHost.settle();
		ReportRun.choose(edit, "multi_single_choice_dialog", "Sunny");
		ReportRun.save(edit, R.id.complete_report, "com.fentatix.report.custom.ui.dialog.complete_report_confirmation_dialog_tag");
		Screens.returnResult(edit, reports, edit.getIntent());
		reports.findViewById(R.id.sync_button).performClick();
		LoginRun.runEnqueuedSync();
		assertTrue("rendered and filed", LoginRun.backendHolds("\"syncStatus\":\"COMPLETED\""));
		// a tap on the report checks its status and offers "Download PDF"
		ReportRun.tapReport(reports);
		String options = "com.fentatix.report.custom.ui.choose.report_options_dialog_tag";
		assertTrue(AppHost.waitUntil(() -> ReportRun.fragment(reports, options) != null));
		ReportRun.fragment(reports, options).getView().findViewById(R.id.download_or_view_pdf).performClick();
		AppHost.settle();
		ReportRun.choose(reports, "com.fentatix.report.custom.ui.choose.pdf_report_download_tag");
		EnqueuedWork.run(ReportDownloadService.class, ReportDownloadService.JOB_ID);
		Report report = FotoInApplication.getReportDataService().get(((ListView) reports.findViewById(android.R.id.list)).getAdapter().getItemId(0));
		// named as the last part of its remote path
		File pdf = new File(FileStorage.getReportDir(), report.getFileName());
		assertTrue("downloaded " + pdf, AppHost.waitUntil(pdf::isFile));
		assertArrayEquals(Files.readAllBytes(newest(files, "/" + report.getFileName())), Files.readAllBytes(pdf.toPath()));
	}

	/**
	 * The newest file whose path holds the text (the replacements keep their files from earlier
	 * runs; s3rver keeps an object's bytes in "<key>._S3rver_object", beside its metadata).
	 */
	private static Path newest(Path files, String path) throws Exception {
		try (Stream<Path> walk = Files.walk(files)) {
			return walk.filter(p -> p.toString().replace('\\', '/').contains(path) && !p.toString().matches(".*\\._S3rver_(metadata\\.json|object\\.md5)"))
					.filter(Files::isRegularFile).max(Comparator.comparingLong(p -> p.toFile().lastModified()))
					.orElseThrow(() -> new AssertionError("no " + path + "… in " + files));
		}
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
