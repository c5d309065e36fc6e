package com.fentatix.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.camera.TakePhotoTest;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C7 open the last photo and P1 view it, from a photo just taken. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class PhotoEditorJobsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		AppHost.pointAppAt(AppHost.startBackend().baseUrl());
		DeviceCamera.install();
		DeviceRegistrationInfoStorage.setUserEmail("demo@acme.example");
		DeviceRegistrationInfoStorage.setFotoinAuthProviderType(FotoInAuthenticationProviderType.UserNameAndPassword);
	}

	static boolean showsPicture(View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() == 64) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showsPicture(((ViewGroup) view).getChildAt(i))) return true;
		}
		return false;
	}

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

	@Test
	public void lastPhotoOpensInTheEditor() throws Exception {
		Activity camera = TakePhotoTest.openCameraWithProject();
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		camera.findViewById(R.id.camera_image_preview).performClick();
		AppHost.settle();
		Intent open = AppHost.nextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), open.getComponent().getClassName());
		Activity editor = AppHost.launch(open);
		String screen = String.join("\n", AppHost.screenText(editor.getWindow().getDecorView()));
		assertTrue(screen, screen.contains("Project 01") && screen.contains("Comment"));
		assertTrue("the photo is shown", showsPicture(editor.getWindow().getDecorView()));
	}

	@Test
	public void commentIsSavedWithThePhoto() throws Exception {
		Activity camera = TakePhotoTest.openCameraWithProject();
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		camera.findViewById(R.id.camera_image_preview).performClick();
		AppHost.settle();
		Activity editor = AppHost.launch(AppHost.nextStartedActivity());
		Screens.tap(editor.getWindow().getDecorView(), "Comment");
		View dialog = Screens.dialogView();
		findEditText(dialog).setText("Crack in the north wall");
		Screens.tap(dialog, "OK");
		editor.finish();
		AppHost.settle();
		PhotoMetadata row = FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId());
		assertEquals("Crack in the north wall", row.getComments());
		assertEquals("Crack in the north wall", FotoInXmp.readPhotoXmpMetadata(row.getFilePath()).getComments());
	}
}
