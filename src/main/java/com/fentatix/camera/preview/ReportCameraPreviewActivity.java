/*
 * Preview screen for photos taken for a report, implementing the hooks of
 * AbstractCameraPreviewActivity. The caller view data travels in the intent extras and is passed
 * on to the capture activity or the photo editor. takeAnotherPhoto records the current photo in
 * the stored ReportPhotosUpdate before going back to capture, while retakePhoto goes back without
 * recording it. startPhotoActivity opens the editor for the new photo, looked up by its file name.
 */
package com.fentatix.camera.preview;

import android.content.Context;
import android.content.Intent;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.capture.ReportCameraCaptureActivity;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.report.custom.ui.edit.content.ReportPhotosUpdate;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.storage.json.report.ReportPhotosUpdateStorage;

public class ReportCameraPreviewActivity extends AbstractCameraPreviewActivity {

    /**
     * The caller key written here is the same string that retakePhoto, takeAnotherPhoto and
     * startPhotoActivity read back, so the three must stay in step.
     */
    public static Intent createIntent(Context context, int numberOfPhotosInThisSession, String filePath, CallerViewData callerViewData) {
        Intent intent = new Intent(context, ReportCameraPreviewActivity.class);
        intent.putExtra("NumberOfPhotosInThisSession", numberOfPhotosInThisSession);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", callerViewData);
        return intent;
    }

    @Override
    protected final void retakePhoto(int numberOfPhotosInThisSession) {
        CallerViewData callerViewData = getIntent().getParcelableExtra("com.fentatix.activity.GalleryActivity.select_photo_caller");
        // A missing caller is only logged; the capture activity is still started, with null caller
        // data.
        if (callerViewData == null) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, ReportCameraPreviewActivity.class, "retakePhoto()", "Caller view data is null!");
        }
        startActivity(ReportCameraCaptureActivity.createIntent(this, numberOfPhotosInThisSession, callerViewData));

    }

    @Override
    protected final void takeAnotherPhoto(int numberOfPhotosInThisSession) {
        CallerViewData callerViewData = getIntent().getParcelableExtra("com.fentatix.activity.GalleryActivity.select_photo_caller");
        // The photo is added only when the caller is known; it is loaded, updated and saved in
        // that order so the stored update keeps the new photo.
        if (callerViewData != null) {
            ReportPhotosUpdate reportPhotosUpdate = ReportPhotosUpdateStorage.get();
            String filePath = getFilePath();
            reportPhotosUpdate.addPhoto(callerViewData,
                    FotoInApplication.getPhotoService().findByFilename(FilePathHelper.getFilenameFromPath(filePath)));
            ReportPhotosUpdateStorage.save(reportPhotosUpdate);
        } else {
            L.log(AppPart.CAMERA, LogLevel.ERROR, ReportCameraPreviewActivity.class, "takeAnotherPhoto", "Caller view data is null!");
        }

        // Runs whether or not the photo was recorded, so the session continues even after the
        // error log.
        startActivity(ReportCameraCaptureActivity.createIntent(this, numberOfPhotosInThisSession, callerViewData));
    }

    @Override
    protected final void startPhotoActivity(String filePath) {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("com.fentatix.activity.PhotoActivity.filename", filePath);
        // The editor gets both the full path and the photo id found by file name.
        intent.putExtra("com.fentatix.activity.PhotoActivity.id",
                FotoInApplication.getPhotoService().findByFilename(FilePathHelper.getFilenameFromPath(filePath)).getId());
        // These flags tell the editor that the photo is fresh from the camera and was picked for
        // the caller passed along with it.
        intent.putExtra("com.fentatix.activity.PhotoActivity.new_photo_from_camera", true);
        CallerViewData callerViewData = getIntent().getParcelableExtra("com.fentatix.activity.GalleryActivity.select_photo_caller");
        intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", callerViewData);
        intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
        startActivity(intent);
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Name reported to analytics for this screen.
        return "Photo Preview";
    }

}
