package com.fentatix.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import androidx.exifinterface.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.Screens;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.report.ReportPhotosFromGalleryUpdateStorage;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;

import android.app.SearchManager;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.construction.R;
import com.fentatix.gallery.fragment.GalleryListFragment;
import com.fentatix.log_in_user.activity.LogInUserActivity;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.start.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

/** Gallery jobs from the app's start, as a user would do them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest {

	private BackendServer backend;

	@Before
	public void start() throws Exception {
		AppHost.freshInstall();
		backend = AppHost.startBackend();
		AppHost.pointAppAt(backend.baseUrl());
	}


	/**
	 * Launcher → login screen → "Skip" → "Continue": the gallery opens. The app keeps the skip in
	 * static state that outlives a test in this JVM; then the launcher opens the gallery at once.
	 */
	public static Activity skipLogin() throws Exception {
		Activity gallery = AppHost.launch(AppHost.launcherIntent());
		Intent next = AppHost.nextStartedActivity();
		if (next == null) return gallery;
		assertEquals(LogInUserActivity.class.getName(), next.getComponent().getClassName());
		Activity login = AppHost.launch(next);
		login.findViewById(R.id.login_user_skipLoginBtn).performClick();
		AppHost.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		next = AppHost.nextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
		return AppHost.launch(next);
	}

	/** A JPEG another app would share, outside the app's own data folder. */
	static Uri sharedJpeg(String name) throws Exception {
		File dir = new File("target/shared-images");
		dir.mkdirs();
		File file = new File(dir, name).getAbsoluteFile();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(file);
	}

	static ListView galleryList(Activity gallery) {
		return gallery.findViewById(android.R.id.list);
	}

	/** Skips the login and shares one image with the gallery: the gallery lists it. */
	static ListView galleryWithSharedImage() throws Exception {
		skipLogin();
		Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, sharedJpeg("shared.jpg"));
		Activity gallery = AppHost.launch(send);
		AppHost.settle();
		while (AppHost.nextStartedActivity() != null) ;
		return galleryList(gallery);
	}

	/** A tap on a listed photo opens it in the photo editor. */
	@Test
	public void tapOpensPhoto() throws Exception {
		ListView list = galleryWithSharedImage();
		PhotoSummary photo = (PhotoSummary) list.getAdapter().getItem(0);
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Intent open = AppHost.nextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("com.fentatix.activity.PhotoActivity.filename").endsWith(photo.getFilename()));
		assertFalse(AppHost.launch(open).isFinishing());
	}

	/** A search keeps the photos whose texts match and drops the rest. */
	@Test
	public void searchFiltersPhotos() throws Exception {
		ListView list = galleryWithSharedImage();
		String device = ((PhotoSummary) list.getAdapter().getItem(0)).getDeviceName();
		assertEquals(list.getAdapter().getCount(), galleryList(search(device)).getAdapter().getCount());
		assertEquals(0, galleryList(search("no-such-photo-text")).getAdapter().getCount());
	}

	private static Activity search(String query) throws Exception {
		Intent search = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.putExtra(SearchManager.QUERY, query);
		return AppHost.launch(search);
	}

	/**
	 * Long-press selects a photo, "Delete" and the dialog's OK remove it and its file. Before,
	 * "Update tags" is refused: without an account the photo has no project, so no tags.
	 */
	@Test
	public void deleteSelectedPhoto() throws Exception {
		ListView list = galleryWithSharedImage();
		PhotoSummary photo = (PhotoSummary) list.getAdapter().getItem(0);
		File file = new File(FileStorage.getPhotosDir(), photo.getFilename());
		assertTrue(file.exists());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, photo.getId());
		Fragment fragment = ((FragmentActivity) list.getContext()).getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof GalleryListFragment).findFirst().get();
		ActionMode mode = ReflectionHelpers.getField(fragment, "actionMode");
		mode.getMenu().performIdentifierAction(R.id.menu_update_tags, 0);
		AppHost.settle();
		assertEquals("Some of the selected photos cannot be updated", ShadowToast.getTextOfLatestToast());
		assertTrue(fragment.getChildFragmentManager().getFragments().isEmpty());
		mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
		AppHost.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(photo.getId() != ((PhotoSummary) list.getAdapter().getItem(i)).getId());
		}
		assertFalse(file.exists());
	}

	/** An image shared by another app is imported and shows in the gallery list. */
	@Test
	public void sharedImageIsImportedAndListed() throws Exception {
		Activity gallery = skipLogin();
		int before = galleryList(gallery).getAdapter().getCount();

		Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, sharedJpeg("shared.jpg"));
		gallery = AppHost.launch(send);
		AppHost.settle();
		ListView list = galleryList(gallery);
		assertEquals(before + 1, list.getAdapter().getCount());
		assertTrue(list.getChildCount() > 0);
	}

	/** Long-presses the first listed photo and picks an item of the selection menu. */
	static void selectFirstAndPick(ListView list, int menuItem) throws Exception {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		pickFromSelectionMenu(list, menuItem);
	}

	/** Picks an item of the selection menu a long-press opened. */
	static void pickFromSelectionMenu(ListView list, int menuItem) throws Exception {
		Fragment fragment = ((FragmentActivity) list.getContext()).getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof GalleryListFragment).findFirst().get();
		ActionMode mode = ReflectionHelpers.getField(fragment, "actionMode");
		mode.getMenu().performIdentifierAction(menuItem, 0);
		AppHost.settle();
	}

	/** Long-press, "E-mail": an e-mail with the photo attached, readable through the app's provider. */
	@Test
	public void emailSelectedPhoto() throws Exception {
		ListView list = galleryWithSharedImage();
		selectFirstAndPick(list, R.id.menu_email_photos);
		Intent mail = AppHost.nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		Uri photo = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(photo)) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	/** The map button shows a marker at a photo's place; tapping its info window searches there. */
	@Test
	public void mapShowsMarkerAndSearchesAtIt() throws Exception {
		Activity gallery = skipLogin();
		Uri jpeg = sharedJpeg("located.jpg");
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setLatLong(47.3769, 8.5417);
		exif.saveAttributes();
		gallery = AppHost.launch(new Intent(Intent.ACTION_SEND).setClass(gallery, GalleryActivity.class)
				.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, jpeg));
		while (AppHost.nextStartedActivity() != null) ;
		gallery.findViewById(R.id.switch_map).performClick();
		AppHost.settle();
		ViewGroup map = (ViewGroup) ((FragmentActivity) gallery).getSupportFragmentManager().findFragmentByTag("galleryMapFragment").getView();
		assertTrue(AppHost.waitUntil(() -> map.getChildCount() == 1));
		map.getChildAt(0).performClick();
		map.getChildAt(0).performClick();
		Intent search = AppHost.nextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals("47.3769 8.5417", search.getStringExtra(SearchManager.QUERY));
	}

	/**
	 * "Filters" lists the photos' devices and days; picking the device and OK filters the list
	 * by it and names it in the filter bar; picking also the day an older photo was taken keeps it alone.
	 */
	@Test
	public void filterByDeviceAndDate() throws Exception {
		galleryWithSharedImage();
		Uri older = sharedJpeg("older.jpg");
		ExifInterface exif = new ExifInterface(older.getPath());
		exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:01 10:00:00");
		exif.saveAttributes();
		FragmentActivity gallery = (FragmentActivity) AppHost.launch(new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, older));
		while (AppHost.nextStartedActivity() != null) ;
		ListView list = galleryList(gallery);
		int all = list.getAdapter().getCount();
		String device = ((PhotoSummary) list.getAdapter().getItem(0)).getDeviceName();
		gallery.findViewById(R.id.filters_button).performClick();
		AppHost.settle();
		View dialog = Screens.dialogView();
		assertTrue(Screens.tap(dialog, "Device"));
		Screens.tap(dialog, device); // the dialog's child listener answers "not consumed"
		dialog.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		assertEquals(device, ((TextView) gallery.findViewById(R.id.filter_bar)).getText().toString());
		assertEquals(all, list.getAdapter().getCount()); // all photos are this device's

		gallery.findViewById(R.id.filters_button).performClick();
		AppHost.settle();
		View again = Screens.dialogView();
		assertTrue(Screens.tap(again, "Date"));
		Screens.tap(again, "2024-05-01");
		again.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(((PhotoSummary) list.getAdapter().getItem(0)).getTimestamp() < System.currentTimeMillis() - 86_400_000L);
	}

	/** The camera button, and the device's camera key, open the camera. */
	@Test
	public void cameraButtonAndKeyOpenTheCamera() throws Exception {
		Activity gallery = skipLogin();
		while (AppHost.nextStartedActivity() != null) ;
		gallery.findViewById(R.id.camera_button).performClick();
		assertEquals(CameraCaptureActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
		gallery.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		assertEquals(CameraCaptureActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
	}

	/** The drawer's "Send feedback" mails the log file to the feedback address; "Help" opens the help site. */
	@Test
	public void drawerSendsFeedbackWithLogsAndOpensHelp() throws Exception {
		Activity gallery = skipLogin();
		while (AppHost.nextStartedActivity() != null) ;
		gallery.findViewById(R.id.send_feedback_container).performClick();
		Intent mail = AppHost.nextStartedActivity();
		assertEquals(gallery.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		try (InputStream in = gallery.getContentResolver().openInputStream(mail.getParcelableExtra(Intent.EXTRA_STREAM))) {
			assertTrue(in.readAllBytes().length > 0);
		}
		gallery.findViewById(R.id.help_container).performClick();
		Intent help = AppHost.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http", help.getData().getScheme());
	}

	/** On the first run the gallery shows its guide; "GOT IT" closes it for good, "?" shows it again. */
	@Test
	public void guideTooltipsOnFirstRun() throws Exception {
		Activity gallery = skipLogin();
		View content = gallery.findViewById(android.R.id.content);
		assertTrue(AppHost.screenText(content).contains("TextView: GOT IT"));
		assertTrue(Screens.tap(content, "GOT IT"));
		assertFalse(AppHost.screenText(content).contains("TextView: GOT IT"));
		assertFalse(Preferences.showPhotoGalleryShowcase());
		gallery.findViewById(R.id.galleryScreenGuideBtn).performClick();
		assertTrue(AppHost.screenText(content).contains("TextView: GOT IT"));
	}

	/** A slow mobile connection (sync on mobile allowed) shows the warning; "Dismiss" hides it. */
	@Test
	public void slowConnectionWarning() throws Exception {
		Activity gallery = skipLogin();
		ConnectivityManager connectivity = gallery.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		gallery.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.settle();
		View bar = gallery.findViewById(R.id.snackbar_position_layout);
		String warning = gallery.getString(R.string.gallery_slow_mobile_connection_snackbar_message);
		assertTrue(String.join("\n", AppHost.screenText(bar)).contains(warning));
		assertTrue(Screens.tap(bar, gallery.getString(R.string.gallery_slow_mobile_connection_snackbar_action_dismiss)));
		assertTrue(AppHost.waitUntil(() -> !String.join("\n", AppHost.screenText(bar)).contains(warning)));
	}

	/** With GPS off, the gallery asks to turn it and Wi-Fi on; "Enable" opens the Wi-Fi panel and the location settings. */
	@Test
	public void gpsOffPromptOpensSettings() throws Exception {
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
		skipLogin();
		while (AppHost.nextStartedActivity() != null) ;
		View dialog = Screens.dialogView();
		dialog.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		assertEquals(new HashSet<>(Arrays.asList(Settings.Panel.ACTION_WIFI, Settings.ACTION_LOCATION_SOURCE_SETTINGS)),
				new HashSet<>(Arrays.asList(AppHost.nextStartedActivity().getAction(), AppHost.nextStartedActivity().getAction())));
	}

	/** The gallery opened by a report's photo question: long-press, "Add to report" hands the photo to the report and closes. */
	@Test
	public void addSelectedPhotoToReport() throws Exception {
		galleryWithSharedImage();
		CallerViewData caller = new CallerViewData(7, 11L, AnswerValueType.PHOTO);
		// the intent the report's photo question sends (report/custom/ui/edit/content/views/list/photo/PhotoView)
		Activity picker = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.putExtra(GalleryActivity.KEY_SELECT_PHOTO_REPORT, true).putExtra(GalleryActivity.KEY_SELECT_CALLER, caller));
		ListView list = galleryList(picker);
		long id = list.getAdapter().getItemId(0);
		selectFirstAndPick(list, R.id.menu_report_add);
		assertTrue(picker.isFinishing());
		assertEquals(id, ReportPhotosFromGalleryUpdateStorage.get().getLastPhoto().getId());
		assertEquals(11L, ReportPhotosFromGalleryUpdateStorage.get().getCallerViewData().getQuestionId());
	}

	/** A .fotoin photo shared with the app (a photo the app wrote, with its XMP) opens in the photo screen and is imported. */
	@Test
	public void sharedFotoinPhotoIsOpenedAndImported() throws Exception {
		ListView list = galleryWithSharedImage();
		PhotoSummary photo = (PhotoSummary) list.getAdapter().getItem(0);
		int before = FotoInApplication.getPhotoService().getAllPhotosCount(Preferences.getCompanyId());
		File shared = new File("target/shared-images/site.fotoin").getAbsoluteFile();
		FileStorage.copyFile(new File(FileStorage.getPhotosDir(), photo.getFilename()), shared);
		Activity viewer = AppHost.launch(new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), PhotoActivity.class)
				.setDataAndType(Uri.fromFile(shared), "application/fotoin"));
		assertTrue(AppHost.waitUntil(() -> FotoInApplication.getPhotoService().getAllPhotosCount(Preferences.getCompanyId()) == before + 1));
		assertFalse(viewer.isFinishing());
	}
}
