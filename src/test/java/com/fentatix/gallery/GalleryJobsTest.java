package com.fentatix.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;

import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
		backend = AppHost.startBackend();
		AppHost.pointAppAt(backend.baseUrl());
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** Launcher → login screen → "Skip" → "Continue": the gallery opens. */
	static Activity skipLogin() throws Exception {
		Activity gallery = AppHost.launch(AppHost.launcherIntent());
		Activity login = AppHost.launch(AppHost.nextStartedActivity());
		login.findViewById(R.id.login_user_skipLoginBtn).performClick();
		AppHost.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		Intent next = AppHost.nextStartedActivity();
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

	/** G12 + G1: an image shared by another app is imported and shows in the gallery list. */
	@Test
	public void sharedImageIsImportedAndListed() throws Exception {
		Activity gallery = skipLogin();
		assertEquals(0, galleryList(gallery).getAdapter().getCount());

		Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, sharedJpeg("shared.jpg"));
		gallery = AppHost.launch(send);
		AppHost.settle();
		ListView list = galleryList(gallery);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.getChildCount() > 0);
	}
}
