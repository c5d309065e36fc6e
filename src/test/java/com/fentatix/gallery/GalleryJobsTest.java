package com.fentatix.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

/** Gallery jobs (inventory §2.3) from the app's start, as a user would do them. */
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
		Intent next = nextActivity();
		if (next == null) return gallery;
		assertEquals(LogInUserActivity.class.getName(), next.getComponent().getClassName());
		Activity login = AppHost.launch(next);
		login.findViewById(R.id.login_user_skipLoginBtn).performClick();
		AppHost.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		next = nextActivity();
		assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
		return AppHost.launch(next);
	}

	/** The next activity of the app started, past the permission requests the host answered. */
	public static Intent nextActivity() {
		Intent next;
		do next = AppHost.nextStartedActivity(); while (next != null && next.getComponent() == null);
		return next;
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
		while (nextActivity() != null) ;
		return galleryList(gallery);
	}

	/** G5: a tap on a listed photo opens it in the photo editor. */
	@Test
	public void tapOpensPhoto() throws Exception {
		ListView list = galleryWithSharedImage();
		PhotoSummary photo = (PhotoSummary) list.getAdapter().getItem(0);
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Intent open = nextActivity();
		assertEquals(PhotoActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("com.fentatix.activity.PhotoActivity.filename").endsWith(photo.getFilename()));
		assertFalse(AppHost.launch(open).isFinishing());
	}

	/** G3: a search keeps the photos whose texts match and drops the rest. */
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

	/** G8: long-press selects a photo, "Delete" and the dialog's OK remove it and its file. */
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
		mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
		AppHost.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(photo.getId() != ((PhotoSummary) list.getAdapter().getItem(i)).getId());
		}
		assertFalse(file.exists());
	}

	/** G12 + G1: an image shared by another app is imported and shows in the gallery list. */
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
}
