/*
 * Decides what happens after the base activity has saved a capture's metadata. cameraSnapAction
 * reads the open-editor preference and then either opens PhotoActivity or copies the photo to the
 * gallery. Both paths first ask the metadata creation coordinator for the file's state and go
 * ahead only when it is CREATED; otherwise a toast says saving is still in progress or has failed.
 */
package com.fentatix.camera.capture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.CameraPreferences;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.photo_editor.service.metadata_creation.coordinator.CreationState;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.storage.json.camera.CameraPreferencesStorage;

public class CameraCaptureActivity extends AbstractCameraCaptureActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    /**
     * Without the count extra, the base activity reads -1 and creates the capture fragment with
     * its default count.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CameraCaptureActivity.class);
    }

    /**
     * Passes the session photo count on to the new capture fragment.
     */
    public static Intent createIntent(Context context, int numberOfTakenPhotos) {
        Intent intent = new Intent(context, CameraCaptureActivity.class);
        intent.putExtra(NUMBER_OF_PHOTOS_IN_THIS_SESSION, numberOfTakenPhotos);
        return intent;
    }

    @Override
    protected final void cameraSnapAction(String photoFilePath) {
        // The preference is read fresh on each capture, so a REVIEW_AND_EDIT toggle applies to the
        // next photo.
        CameraPreferences cameraPreferences = CameraPreferencesStorage.get();
        if (CameraPreferences.OpenEditor.ON.equals(cameraPreferences.getOpenEditor())) {
            openPhotoEditor(photoFilePath);
        } else {
            savePhoto(photoFilePath);
        }
    }

    @Override
    protected void startPhotoActivity(String filepath) {
        // The photo's id is looked up by file name, and the photo is copied to the gallery and
        // marked as last selected before the viewer opens.
        String filenameFromPath = FilePathHelper.getFilenameFromPath(filepath);
        long id = FotoInApplication.getPhotoService().findByFilename(filenameFromPath).getId();
        addPhotoToAndroidGallery(filepath, id);
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("com.fentatix.activity.PhotoActivity.filename", filepath);
        intent.putExtra("com.fentatix.activity.PhotoActivity.id", id);
        // Tells PhotoActivity that the photo has just come from the camera.
        intent.putExtra("com.fentatix.activity.PhotoActivity.new_photo_from_camera", true);
        startActivity(intent);
    }

    /**
     * Unlike the base class's savePhoto, the metadata is already saved here; this only adds the
     * file to the gallery once creation has finished.
     */
    private void savePhoto(String photoFilePath) {
        CreationState creationState = FotoInApplication.getPhotoMetadataCreationCoordinator().getCreationState(photoFilePath);
        switch (creationState) {
            case CREATED:
                addPhotoToAndroidGallery(photoFilePath);
                break;
            case IN_PROGRESS:
                FotoInToast.show("android.camera_preview.saving_metadata.in_progress", T.Show.ONLY_IN_FOREGROUND);
                break;
            // FAILED and UNKNOWN share the same failure toast.
            case FAILED:
            case UNKNOWN:
                FotoInToast.show("android.camera_preview.saving_metadata.failed", T.Show.ONLY_IN_FOREGROUND);
                break;
        }
    }

    private void openPhotoEditor(String photoFilePath) {
        // Uses the same state check as savePhoto, but opens the photo screen when the state is
        // CREATED.
        switch (FotoInApplication.getPhotoMetadataCreationCoordinator().getCreationState(photoFilePath)) {
            case CREATED:
                startPhotoActivity(photoFilePath);
                break;
            case IN_PROGRESS:
                FotoInToast.show("android.camera_preview.saving_metadata.in_progress", T.Show.ONLY_IN_FOREGROUND);
                break;
            case FAILED:
            case UNKNOWN:
                FotoInToast.show("android.camera_preview.saving_metadata.failed", T.Show.ONLY_IN_FOREGROUND);
                break;
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Screen name reported to analytics for this activity.
        return "Photo Capture";
    }
}
