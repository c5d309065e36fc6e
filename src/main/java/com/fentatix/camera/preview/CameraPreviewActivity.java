/*
 * Concrete preview screen that builds its own launch intent and answers the base class callbacks
 * by starting camera capture again or by opening PhotoActivity for the new photo.
 */
package com.fentatix.camera.preview;

import android.content.Context;
import android.content.Intent;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.photo_editor.ui.PhotoActivity;

public class CameraPreviewActivity extends AbstractCameraPreviewActivity {

    /**
     * Puts the session count and file path under the extra keys the base class reads back.
     */
    public static Intent createIntent(final Context from, final int numberOfPhotosInThisSession, final String filePath) {
        final Intent intent = new Intent(from, CameraPreviewActivity.class);
        intent.putExtra(NUMBER_OF_PHOTOS_IN_THIS_SESSION, numberOfPhotosInThisSession);
        intent.putExtra(FILE_PATH, filePath);
        return intent;
    }

    @Override
    protected void retakePhoto(int numberOfPhotosInThisSession) {
        startActivity(CameraCaptureActivity.createIntent(this, numberOfPhotosInThisSession));
    }

    @Override
    protected final void takeAnotherPhoto(final int numberOfPhotosInThisSession) {
        startActivity(CameraCaptureActivity.createIntent(this, numberOfPhotosInThisSession));
    }

    @Override
    protected final void startPhotoActivity(final String filePath) {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("com.fentatix.activity.PhotoActivity.filename", filePath);
        intent.putExtra("com.fentatix.activity.PhotoActivity.id", FotoInApplication.getPhotoService().findByFilename(FilePathHelper.getFilenameFromPath(filePath)).getId());
        intent.putExtra("com.fentatix.activity.PhotoActivity.new_photo_from_camera", true);
        startActivity(intent);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Photo Preview";
    }
}
