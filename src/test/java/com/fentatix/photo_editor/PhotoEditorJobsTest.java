/*
 * Tests the photo editor on photos taken through the camera screen with the DeviceCamera shadow:
 * opening the last photo, editing its comment, annotations, address and title, drawing, tags, the
 * PDF report, e-mailing, deleting, selecting a photo for a report, and resizing a file that is no
 * image. Before each test the app is freshly installed, pointed at the local backend, and given a
 * user directly in the registration storage. Most tests then take a photo and launch the editor
 * from the camera's preview. Results are read back both from the photo service's row and from the
 * XMP metadata in the photo file, so an edit must reach both.
 */
package com.fentatix.photo_editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.camera.TakePhotoTest;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.TagEditorResultEvent;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageResizer;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.photo_editor.drawing.activity.DrawingModeActivity;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.storage.file_system.FileLocks;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.report.ReportPhotosUpdateStorage;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.photo_editor.ui.drawer.PhotoFragment;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Photo editor jobs on a photo just taken with the camera: open it, view it, and the edits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class)
public class PhotoEditorJobsTest {

	/**
	 * Runs before every test; the camera shadow is installed after the install and backend setup.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		AppHost.pointAppAt(AppHost.startBackend().baseUrl());
		DeviceCamera.install();
		// A new process has no event subscribers and no photo locks: the activities earlier tests
		// left started would get this test's events and hold its photo (ids start at 1 again).
		((java.util.List<?>) ReflectionHelpers.getField(FotoINEvent.getInstance(), "subscriptions")).clear();
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileLocks.class, "lockMap")).clear();
		// The user's e-mail and provider type are written straight to storage instead of going
		// through the login screens.
		DeviceRegistrationInfoStorage.setUserEmail("demo@acme.example");
		DeviceRegistrationInfoStorage.setFotoinAuthProviderType(FotoInAuthenticationProviderType.UserNameAndPassword);
	}

	/**
	 * Searches the view tree depth-first for an ImageView whose drawable is a bitmap exactly 64
	 * pixels wide.
	 */
	static boolean showsPicture(View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() == 64) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showsPicture(((ViewGroup) view).getChildAt(i))) return true;
		}
		return false;
	}

	/**
	 * Returns the first EditText met depth-first, or null when the tree holds none; dialogs here
	 * have their field found this way rather than by id.
	 */
	static android.widget.EditText findEditText(View view) {
		if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.widget.EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Takes a photo with the camera and opens it in the editor from the camera's preview. */
	static Activity snapAndOpen() throws Exception {
		Activity camera = TakePhotoTest.openCameraWithProject();
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		camera.findViewById(R.id.camera_image_preview).performClick();
		AppHost.settle();
		// Tapping the preview only queues the editor's start intent, which is checked and then
		// launched by hand.
		Intent open = AppHost.nextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), open.getComponent().getClassName());
		return AppHost.launch(open);
	}

	static PhotoMetadata lastPhoto() {
		// The last captured photo of the current company is read again by its id, so each call
		// returns the stored row after the edits.
		PhotoMetadata last = FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId());
		return FotoInApplication.getPhotoService().getPhotoById(last.getId());
	}

	@Test
	public void lastPhotoOpensInTheEditor() throws Exception {
		Activity editor = snapAndOpen();
		// screenText gathers the texts under the decor view, which must include the project name
		// and the Comment button.
		String screen = String.join("\n", AppHost.screenText(editor.getWindow().getDecorView()));
		assertTrue(screen, screen.contains("Project 01") && screen.contains("Comment"));
		assertTrue("the photo is shown", showsPicture(editor.getWindow().getDecorView()));
	}

	@Test
	public void commentIsSavedWithThePhoto() throws Exception {
		Activity editor = snapAndOpen();
		Screens.tap(editor.getWindow().getDecorView(), "Comment");
		View dialog = Screens.dialogView();
		findEditText(dialog).setText("Crack in the north wall");
		Screens.tap(dialog, "OK");
		// The row and the XMP are read only after the editor is finished and the looper has
		// settled.
		editor.finish();
		AppHost.settle();
		PhotoMetadata row = lastPhoto();
		assertEquals("Crack in the north wall", row.getComments());
		assertEquals("Crack in the north wall", FotoInXmp.readPhotoXmpMetadata(row.getFilePath()).getComments());
	}

	/** Taps on the photo add annotations of at most 100 characters, up to 6; leaving saves them. */
	@Test
	public void annotationsWithinTheLimits() throws Exception {
		Activity editor = snapAndOpen();
		View photo = editor.findViewById(R.id.photo);
		// A string of 150 characters, beyond the 100-character limit; the field keeps only the
		// first 100.
		String longText = new String(new char[150]).replace('\0', 'a');
		for (int i = 0; i < 6; i++) {
			Screens.touch(photo);
			if (Screens.dialogView() == null) Screens.touch(photo); // the first tap only took the focus off the last annotation
			View dialog = Screens.dialogView();
			assertNotNull("annotation editor " + i, dialog);
			android.widget.EditText text = findEditText(dialog);
			text.setText(i == 0 ? longText : "Note " + i);
			if (i == 0) assertEquals(100, text.length());
			Screens.tap(dialog, "OK");
		}
		// Two touches, as in the loop, still open no editor once six annotations exist.
		Screens.touch(photo);
		Screens.touch(photo);
		assertNull("no seventh annotation", Screens.dialogView());
		// Leaving with back saves the annotations, which are counted both in the row and in the
		// file's XMP.
		editor.onBackPressed();
		AppHost.settle();
		PhotoMetadata row = lastPhoto();
		assertEquals(6, row.getAnnotations().size());
		assertEquals(6, FotoInXmp.readPhotoXmpMetadata(row.getFilePath()).getAnnotations().size());
	}

	/** The title opens the photo's info; a new address makes a new title, and OK saves both. */
	@Test
	public void addressAndTitleAreEdited() throws Exception {
		Activity editor = snapAndOpen();
		// Tapping the toolbar title opens the photo info dialog.
		editor.findViewById(R.id.toolbar_title_container).performClick();
		AppHost.settle();
		View dialog = Screens.dialogView();
		((TextView) dialog.findViewById(R.id.photo_info_editor_photo_address_auto_complete_view)).setText("5 Harbour Road");
		// The title is read after the address is set, because a new address makes a new title, and
		// the saved title must equal this one.
		String title = ((TextView) dialog.findViewById(R.id.photo_info_editor_photo_title)).getText().toString();
		Screens.tap(dialog, "OK");
		PhotoMetadata row = lastPhoto();
		assertEquals("5 Harbour Road", row.getLocationName());
		assertEquals(title, row.getTitle());
		assertEquals(title, FotoInXmp.readPhotoXmpMetadata(row.getFilePath()).getTitle());
		String screen = AppHost.screenText(editor.getWindow().getDecorView()).toString();
		// After saving, the editor still shows the project name.
		assertTrue(screen, screen.contains("Project 01"));
	}

	/** A pen stroke in drawing mode, saved, is drawn into the photo file and flags the row. */
	@Test
	public void drawingIsSavedIntoThePhoto() throws Exception {
		Activity editor = snapAndOpen();
		editor.findViewById(R.id.photo_editor_drawing_btn).performClick();
		Intent draw = AppHost.nextStartedActivity();
		assertEquals(DrawingModeActivity.class.getName(), draw.getComponent().getClassName());
		Activity drawing = AppHost.launch(draw);
		View canvas = drawing.findViewById(R.id.drawing_view_image);
		// Four events with rising times draw one horizontal stroke along the canvas's middle row,
		// from its left edge to its right edge.
		long now = SystemClock.uptimeMillis();
		float y = canvas.getHeight() / 2f;
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, canvas.getWidth() / 2f, y, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, canvas.getWidth(), y, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, canvas.getWidth(), y, 0));
		drawing.findViewById(R.id.drawing_mode_save).performClick();
		AppHost.settle();
		// Save in drawing mode asks for confirmation, and after it the drawing activity is
		// finishing.
		Screens.tap(Screens.dialogView(), "Save");
		assertTrue(drawing.isFinishing());
		// returnResult hands the drawing activity's result to the editor for the draw intent.
		Screens.returnResult(drawing, editor, draw);
		PhotoMetadata row = lastPhoto();
		assertEquals(PhotoMetadataModifiedStatus.NEW_PHOTO_DRAWING, row.getModifiedFlag());
		Bitmap saved = BitmapFactory.decodeFile(row.getFilePath());
		// The centre pixel lies under the stroke and must have a blue channel below 200, while a
		// pixel two rows from the top, away from the stroke, keeps a blue channel above 200.
		int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		assertTrue(Integer.toHexString(middle), Color.blue(middle) < 200);
		assertTrue(Color.blue(saved.getPixel(saved.getWidth() / 2, 2)) > 200);
	}

	/** A tag editor result shows its tags on the photo on screen, not on the photo paged beside it, and still after a return. */
	@Test
	public void editedTagsShowOnTheShownPhotoOnly() throws Exception {
		// Two photos are taken so that the editor's pager holds two pages, and the last photo is
		// the one shown.
		Activity camera = TakePhotoTest.openCameraWithProject();
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		camera.findViewById(R.id.camera_image_preview).performClick();
		AppHost.settle();
		Activity editor = AppHost.launch(AppHost.nextStartedActivity());
		// The tag result is posted on the event bus under the editor's tag dialog id.
		FotoINEvent.getInstance().post(new TagEditorResultEvent(List.of(new PhotoTags("Trade", List.of("Plumbing"))), PhotoActivity.TAG_DIALOG_EVENT_ID));
		AppHost.settle();
		int pages = 0;
		for (Fragment page : ((FragmentActivity) editor).getSupportFragmentManager().getFragments()) {
			if (!(page instanceof PhotoFragment)) continue;
			pages++;
			// Each page is matched by its metadata id, and only the last photo's page may show the
			// new tag.
			boolean shown = ((PhotoFragment) page).getMetadataId().equals(lastPhoto().getId());
			assertEquals(shown, AppHost.screenText(page.getView()).toString().contains("Plumbing"));
		}
		assertEquals(2, pages);
		// Opening and finishing the drawing activity returns to the editor, which must still show
		// the tag.
		editor.findViewById(R.id.photo_editor_drawing_btn).performClick();
		AppHost.launch(AppHost.nextStartedActivity()).finish();
		AppHost.settle();
		assertTrue(AppHost.screenText(editor.getWindow().getDecorView()).toString().contains("Plumbing"));
	}

	/** The PDF menu makes the one-photo report; Preview and E-mail hand its file to other apps. */
	@Test
	public void singlePhotoPdfReport() throws Exception {
		Activity editor = snapAndOpen();
		shadowOf(editor).clickMenuItem(R.id.menu_pdf);
		AppHost.settle();
		View dialog = Screens.dialogView();
		// The report is built while the looper runs, so the dialog is polled until it announces
		// the report.
		assertTrue(AppHost.waitUntil(() -> Screens.dialogText().contains("The report is ready.")));
		Screens.tap(dialog, "Preview");
		// The started intent carries the actual view intent in EXTRA_INTENT.
		Intent view = AppHost.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		try (InputStream pdf = editor.getContentResolver().openInputStream(view.getData())) {
			// The served file must begin with the four-byte PDF signature.
			assertEquals("%PDF", new String(pdf.readNBytes(4), StandardCharsets.US_ASCII));
		}
		Screens.tap(dialog, "E-mail");
		Intent send = AppHost.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The PDF's file name begins with the first five characters of the photo's title.
		assertTrue(view.getData().getLastPathSegment().startsWith(lastPhoto().getTitle().substring(0, 5)));
	}

	/** The e-mail menu attaches the photo through the app's provider, which serves the file. */
	@Test
	public void photoIsEmailedThroughTheProvider() throws Exception {
		Activity editor = snapAndOpen();
		PhotoMetadata row = lastPhoto();
		shadowOf(editor).clickMenuItem(R.id.menu_email);
		Intent send = AppHost.nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment URI is the app provider's photo path ending in the row's id.
		assertEquals("content://com.fentatix.construction.provider/photo/" + row.getId(), uri.toString());
		try (Cursor cursor = editor.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			// The provider's query reports the file's real size and a display name ending in
			// .fotoin.
			assertEquals(new File(row.getFilePath()).length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertTrue(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)).endsWith(".fotoin"));
		}
		try (InputStream served = editor.getContentResolver().openInputStream(uri)) {
			// Reading the URI must return the photo file byte for byte.
			assertArrayEquals(Files.readAllBytes(new File(row.getFilePath()).toPath()), served.readAllBytes());
		}
	}

	/** Delete in the menu and OK remove the photo's row, file and thumbnail; the editor leaves it. */
	@Test
	public void photoIsDeleted() throws Exception {
		Activity editor = snapAndOpen();
		PhotoMetadata row = lastPhoto();
		shadowOf(editor).clickMenuItem(R.id.menu_photo_editor_delete);
		AppHost.settle();
		Screens.dialogView().findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		// The editor's private photoMetadata field tells which photo it shows after the deletion,
		// since it may move to another photo instead of finishing.
		PhotoMetadata shown = ReflectionHelpers.getField(editor, "photoMetadata");
		assertTrue("the editor closes or shows another photo", editor.isFinishing() || shown.getId() != row.getId());
		assertFalse(new File(row.getFilePath()).exists());
		assertFalse(new File(FileStorage.getThumbnailsDir(), row.getThumbnailFilename()).exists());
		// findByFilename still returns an object once the photo is gone, but its file name is
		// empty.
		assertEquals("", FotoInApplication.getPhotoService().findByFilename(row.getFilename()).getFilename());
	}

	/** A report's photo question opens the gallery to pick; the photo opened there is selected for it. */
	@Test
	public void photoIsSelectedForAReport() throws Exception {
		snapAndOpen();
		PhotoMetadata row = lastPhoto();
		// The report question's caller data travels with the gallery opened in select mode.
		CallerViewData question = new CallerViewData(7, 42L, AnswerValueType.PLAIN_ANSWER);
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true)
				.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", question);
		Activity gallery = AppHost.launch(pick);
		while (AppHost.nextStartedActivity() != null) ;
		ListView list = gallery.findViewById(android.R.id.list);
		// Taps the gallery list's first row, which queues the editor for that photo.
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Intent open = AppHost.nextStartedActivity();
		Activity editor = AppHost.launch(open);
		// Select ends the editor with RESULT_OK and stores the caller and the photo in
		// ReportPhotosUpdateStorage.
		shadowOf(editor).clickMenuItem(R.id.menu_photo_select);
		AppHost.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
		assertEquals(question, ReportPhotosUpdateStorage.get().getCallerViewData());
		assertEquals(row.getFilePath(), ReportPhotosUpdateStorage.get().getLastPhoto().getFilePath());
		// Handing the editor's result back to the gallery makes the gallery finish too.
		Screens.returnResult(editor, gallery, open);
		assertTrue("the gallery returns to the report", gallery.isFinishing());
	}

	/** A photo file that cannot be decoded is left as it is, not emptied, when it is shrunk. */
	@Test
	public void photoThatCannotBeDecodedKeepsItsBytes() throws Exception {
		File photo = new File(FileStorage.getPhotosDir(), "broken.jpg");
		// A file of plain text bytes in the photos directory cannot be decoded as an image.
		Files.write(photo.toPath(), "site notes".getBytes(StandardCharsets.UTF_8));
		// resize reports failure with false and must leave the bytes untouched.
		assertFalse(ImageResizer.resize(photo.getPath()));
		assertEquals("site notes", new String(Files.readAllBytes(photo.toPath()), StandardCharsets.UTF_8));
	}
}
