package com.fentatix.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.Screens;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.log_in_user.activity.LogInUserActivity;
import com.fentatix.photo_editor.import_photo.activity.ImportPhotoActivity;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.construction.R;
import com.fentatix.start.AppHost;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.sync.SyncHost;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Gallery jobs of a logged-in user whose company keeps its photos in the seed's WebDAV storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the import needs the first login of the JVM (a second one leaves the device inactive, without projects)
public class GalleryAccountJobsTest {

	@Before
	public void start() throws Exception {
		AppHost.freshInstall();
	}

	/** A JPEG taken at the company's site (the seed's location), as the device gallery or another app hands it over. */
	static Uri sitePhoto(String name) throws Exception {
		return photoAt(name, 47.3769, 8.5417);
	}

	/** A JPEG taken at a place (EXIF location). */
	static Uri photoAt(String name, double latitude, double longitude) throws Exception {
		Uri jpeg = GalleryJobsTest.sharedJpeg(name);
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setLatLong(latitude, longitude);
		exif.saveAttributes();
		return jpeg;
	}

	/** The tags of a photo, in its row and in its file's XMP. */
	static String tags(long photoId) throws Exception {
		PhotoMetadata row = FotoInApplication.getPhotoService().getPhotoById(photoId);
		return row.getTags() + " " + FotoInXmp.readPhotoXmpMetadata(row.getFilePath()).getTags();
	}

	/** What tags(…) reads of a photo with one "Trade" value alone. */
	static String trade(String value) {
		String tags = "[PhotoTags{tagName='Trade', tagValues=[" + value + "]}]";
		return tags + " " + tags;
	}

	/** Picks one value of a tag group in the tag editor and confirms. */
	static void pickTag(String group, String value) throws Exception {
		View editor = Screens.dialogView();
		Screens.tap(editor, group);
		Screens.tap(editor, value); // the editor's child listener answers "not consumed"
		editor.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
	}

	/**
	 * Drawer "IMPORT PHOTOS": the device gallery (asked for JPEGs) hands over a photo taken at the
	 * site; on the import screen the site's project is kept, a "Trade" value picked, DONE. Returns
	 * the imported photo's row.
	 */
	static PhotoMetadata importFromDeviceGallery(Activity gallery, String name, String trade) throws Exception {
		return importFromDeviceGallery(gallery, sitePhoto(name), trade);
	}

	static PhotoMetadata importFromDeviceGallery(Activity gallery, Uri photo, String trade) throws Exception {
		return importFromDeviceGallery(gallery, trade, false, photo).get(0);
	}

	/**
	 * The same with several photos picked at once: the "Trade" value is picked on the first, then
	 * NEXT to each of the others (or "Apply to all photos"), DONE. Returns the imported photos' rows.
	 */
	static List<PhotoMetadata> importFromDeviceGallery(Activity gallery, String trade, boolean applyToAll, Uri... photos) throws Exception {
		assertTrue(Screens.tap(gallery.findViewById(R.id.side_menu_settings_recycler_view), "IMPORT PHOTOS"));
		Intent chooser = AppHost.nextStartedActivity();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/jpeg", pick.getType());
		Intent picked = new Intent().setData(photos[0]);
		if (photos.length > 1) {
			ClipData several = ClipData.newRawUri(null, photos[0]);
			for (int i = 1; i < photos.length; i++) several.addItem(new ClipData.Item(photos[i]));
			picked.setData(null).setClipData(several);
		}
		shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, picked);
		AppHost.settle();
		Intent importing = AppHost.nextStartedActivity();
		Activity importer = AppHost.launch(importing);
		View screen = importer.getWindow().getDecorView();
		assertTrue(Screens.tap(screen, "Select Tags"));
		pickTag("Trade", trade);
		if (applyToAll) importer.findViewById(R.id.import_photo_applyToAllPhotosSwitch).performClick();
		TextView counter = importer.findViewById(R.id.import_photo_imageCounter);
		for (int shown = 2; shown <= photos.length && !applyToAll; shown++) {
			assertTrue(Screens.tap(screen, "NEXT"));
			String next = shown + " of " + photos.length;
			assertTrue(AppHost.waitUntil(() -> next.contentEquals(counter.getText())));
		}
		assertTrue(Screens.tap(screen, "DONE"));
		assertTrue(AppHost.waitUntil(importer::isFinishing));
		List<PhotoMetadata> imported = shadowOf(importer).getResultIntent().getParcelableArrayListExtra(ImportPhotoActivity.KEY_IMPORTED_PHOTO_METADATA);
		Screens.returnResult(importer, gallery, importing);
		List<PhotoMetadata> rows = new ArrayList<>();
		for (PhotoMetadata photo : imported) rows.add(FotoInApplication.getPhotoService().findByFilename(photo.getFilename()));
		return rows;
	}

	/** The app opened again from the launcher: a new gallery listing every photo. */
	static ListView reopenGallery() throws Exception {
		Activity gallery = AppHost.launch(AppHost.launcherIntent());
		while (AppHost.nextStartedActivity() != null) ;
		return GalleryJobsTest.galleryList(gallery);
	}

	static int position(ListView list, PhotoMetadata photo) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItemId(i) == photo.getId()) return i;
		throw new AssertionError(photo.getFilename() + " is not listed");
	}

	/**
	 * Photos imported from the device gallery, one by one with NEXT, get each the project of
	 * the site it was taken at (nearest to its EXIF location) and the tag picked on the first, as
	 * shown; with "Apply to all photos" too. Two photos of two projects (of one configuration)
	 * selected in the gallery, "Update tags" and another value replace the tags of each. The
	 * filter by a project, then by a location, keeps the photo of each alone.
	 */
	@Test
	public void importFromDeviceGalleryThenEditTagsOfSeveral() throws Exception {
		SyncHost.login();
		// the second at the seed's "Harbor Bridge Repair", 400 m north and 300 m east of the site
		Uri bridge = photoAt("bridge.jpg", 47.3769 + 400 / 111_320.0, 8.5417 + 300 / (111_320.0 * Math.cos(Math.toRadians(47.3769))));
		List<PhotoMetadata> rows = importFromDeviceGallery((Activity) reopenGallery().getContext(), "Electrical", false, sitePhoto("picked.jpg"), bridge);
		PhotoMetadata row = rows.get(0), other = rows.get(1);
		assertEquals("Riverside Tower", row.getAccount());
		assertEquals("Harbor Bridge Repair", other.getAccount());
		for (PhotoMetadata photo : rows) assertEquals(trade("Electrical"), tags(photo.getId()));
		ListView list = reopenGallery();
		int first = position(list, row), second = position(list, other);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(first), first, row.getId());
		list.performItemClick(list.getChildAt(second), second, other.getId());
		GalleryJobsTest.pickFromSelectionMenu(list, R.id.menu_update_tags);
		View editor = Screens.dialogView();
		Screens.tap(editor, "Plumbing"); // the editor's child listener answers "not consumed"
		editor.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		for (PhotoMetadata photo : new PhotoMetadata[] {row, other}) {
			String tags = tags(photo.getId());
			assertTrue(tags, tags.contains("Plumbing") && !tags.contains("Electrical"));
		}

		filter((Activity) list.getContext(), "Project", "Harbor Bridge Repair");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(other.getId(), list.getAdapter().getItemId(0));
		filter((Activity) list.getContext(), "Location", "1 River Road"); // the site's address
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(row.getId(), list.getAdapter().getItemId(0));

		rows = importFromDeviceGallery((Activity) reopenGallery().getContext(), "Plumbing", true, sitePhoto("all1.jpg"), sitePhoto("all2.jpg"));
		assertEquals(2, rows.size());
		for (PhotoMetadata photo : rows) assertEquals(trade("Plumbing"), tags(photo.getId()));
	}

	/** "Filters": "Clear" drops the filter set before, then one value of a group and OK. */
	static void filter(Activity gallery, String group, String value) throws Exception {
		gallery.findViewById(R.id.filters_button).performClick();
		AppHost.settle();
		View filters = Screens.dialogView();
		filters.findViewById(R.id.dialog_editor_neutral_button).performClick();
		assertTrue(Screens.tap(filters, group));
		Screens.tap(filters, value); // the dialog's child listener answers "not consumed"
		filters.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
	}

	/**
	 * Once the backend refuses the app's tokens, a sync asks for the login to be
	 * verified: the drawer shows "VERIFY", which opens the login screen.
	 */
	@Test
	public void verifyBackendLogin() throws Exception {
		SyncHost.login();
		// the backend no longer knows the app's tokens (as after the account was signed out elsewhere)
		DeviceRegistrationInfoStorage.setFotoInAccessToken("revoked");
		DeviceRegistrationInfoStorage.setFotoInRefreshToken("revoked");
		Activity gallery = AppHost.launch(AppHost.launcherIntent());
		while (AppHost.nextStartedActivity() != null) ;
		gallery.findViewById(R.id.sync_button).performClick();
		LoginRun.runEnqueuedSync();
		TextView verify = gallery.findViewById(R.id.side_menu_settings_verify_or_login);
		assertEquals(View.VISIBLE, verify.getVisibility());
		assertEquals("VERIFY", verify.getText().toString());
		verify.performClick();
		Intent login = AppHost.nextStartedActivity();
		assertEquals(LogInUserActivity.class.getName(), login.getComponent().getClassName());
	}
}
