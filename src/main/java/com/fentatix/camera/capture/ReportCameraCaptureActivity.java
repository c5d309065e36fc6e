/*
 * Runs the camera screen used to add photos to a report. Each snap goes to cameraSnapAction, which
 * reads the stored camera preferences and either opens the photo editor or attaches the photo
 * straight to the stored report photo update. Both paths first check the metadata creation state
 * for the file path, and only go on when it is CREATED. The caller that started the screen is read
 * back from this activity's intent and passed along.
 */
package com.fentatix.camera.capture;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.CameraPreferences;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.photo_editor.service.metadata_creation.coordinator.CreationState;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.report.custom.ui.edit.content.ReportPhotosUpdate;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.camera.CameraPreferencesStorage;
import com.fentatix.storage.json.report.ReportPhotosUpdateStorage;

public class ReportCameraCaptureActivity extends AbstractCameraCaptureActivity {

	// ============================
	// == Public Static Methods ===
	// ============================
	public static Intent createIntent(final Context context, CallerViewData caller) {
		Intent intent = new Intent(context, ReportCameraCaptureActivity.class);

		// The caller is stored under the same key that addMultiplePhotosToReport and
		// startPhotoActivity read back from getIntent().
		intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", caller);

		return intent;
	}


	public static Intent createIntent(final Context context, int photosInThisSession,
			CallerViewData caller) {
		Intent intent = new Intent(context, ReportCameraCaptureActivity.class);

		// Only this overload puts the session count; the first overload leaves this extra absent.
		intent.putExtra("NumberOfPhotosInThisSession", photosInThisSession);
		intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", caller);

		return intent;
	}


	@Override
	protected final void cameraSnapAction(String filePath) {

		CameraPreferences preferences = CameraPreferencesStorage.get();

		// The constant is on the left, so a null editor setting falls to the else branch instead
		// of throwing.
		if (CameraPreferences.OpenEditor.ON.equals(preferences.getOpenEditor())) {
			openPhotoEditor(filePath);
		} else {
			addMultiplePhotosToReport(filePath);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Orientation is locked to portrait while any of the four showcases is still pending. When
		// none is pending, nothing is reset here, so any earlier requested orientation stays.
		if (Preferences.showCaptureScreenIntroShowcase() ||
				Preferences.showCaptureScreenButtonsShowcase() ||
				Preferences.showTagsDialogShowcase() ||
				Preferences.showReviewAndEditShowcase()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


	private void addMultiplePhotosToReport(String filePath) {

		// Only a CREATED state leads to the photo being added; the other states only show a toast.
		CreationState state = FotoInApplication.getPhotoMetadataCreationCoordinator().getCreationState(filePath);

		switch (state) {
			case CREATED:

				// getParcelableExtra gives null when the intent has no caller, and that null is
				// passed on to addPhoto as is.
				CallerViewData caller = getIntent().getParcelableExtra("com.fentatix.activity.GalleryActivity.select_photo_caller");

				// Read-modify-write of the stored update: without the save below, the added photo
				// would live only in this local object.
				ReportPhotosUpdate reportPhotosPresPOJO = ReportPhotosUpdateStorage.get();

				reportPhotosPresPOJO.addPhoto(
						caller,
						FotoInApplication.getPhotoService().findByFilename(FilePathHelper.getFilenameFromPath(filePath))
				);

				ReportPhotosUpdateStorage.save(reportPhotosPresPOJO);

				// This path uses the single-argument gallery call, while startPhotoActivity passes
				// the photo id as well.
				addPhotoToAndroidGallery(filePath);

				break;


			// Nothing is added to the report while metadata is still being written.
			case IN_PROGRESS:
				String messageInProgress = "android.camera_preview.saving_metadata.in_progress";
				FotoInToast.show(messageInProgress, T.Show.ONLY_IN_FOREGROUND);
				break;


			case FAILED:
			// UNKNOWN is handled the same way as FAILED.
			case UNKNOWN:
				String message = "android.camera_preview.saving_metadata.failed";
				FotoInToast.show(message, T.Show.ONLY_IN_FOREGROUND);
				break;
		}

	}


	private void openPhotoEditor(String filePath) {
		// Same state gating as addMultiplePhotosToReport, but CREATED opens the editor instead.
		CreationState state = FotoInApplication.getPhotoMetadataCreationCoordinator().getCreationState(filePath);

		switch (state) {
			case IN_PROGRESS:
				String messageInProgress = "android.camera_preview.saving_metadata.in_progress";
				FotoInToast.show(messageInProgress, T.Show.ONLY_IN_FOREGROUND);
				break;
			case FAILED:
			case UNKNOWN:
				String messageFailed = "android.camera_preview.saving_metadata.failed";
				FotoInToast.show(messageFailed, T.Show.ONLY_IN_FOREGROUND);
				break;
			case CREATED:
				startPhotoActivity(filePath);
				break;
		}
	}


	@Override
	protected void startPhotoActivity(String filePath) {

		// The record is looked up by the bare filename taken from the path. Its id is used for
		// both the gallery entry and the editor intent.
		long photofileId = FotoInApplication.getPhotoService().findByFilename(FilePathHelper.getFilenameFromPath(filePath)).getId();

		addPhotoToAndroidGallery(filePath, photofileId);

		Intent intent = new Intent(this, PhotoActivity.class);
		intent.putExtra("com.fentatix.activity.PhotoActivity.filename", filePath);
		intent.putExtra("com.fentatix.activity.PhotoActivity.id", photofileId);
		intent.putExtra("com.fentatix.activity.PhotoActivity.new_photo_from_camera", true);

		// The caller this screen was started with is forwarded to PhotoActivity, together with a
		// true select_photo flag.
		CallerViewData caller = getIntent().getParcelableExtra("com.fentatix.activity.GalleryActivity.select_photo_caller");

		intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", caller);
		intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);

		startActivity(intent);
	}


	@Override
	protected String getAnalyticsScreenName() {
		// Screen name reported to analytics for this activity.
		return "Photo Capture";
	}

}
