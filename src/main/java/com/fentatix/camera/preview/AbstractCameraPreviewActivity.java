/*
 * Base activity that shows a captured photo full screen in a PreviewFragment and turns the user's
 * choice into a retake, an edit or another capture. The file path and session photo count arrive
 * as intent extras; onResume hands both to the fragment together with an observer built from them,
 * and the observer calls the abstract retakePhoto, takeAnotherPhoto and startPhotoActivity that
 * subclasses supply. Deleting a photo or opening the editor first checks the metadata creation
 * state for its path, so neither proceeds while metadata is still being written. Hardware zoom,
 * camera and back keys are forwarded to the fragment.
 */
package com.fentatix.camera.preview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.preview.ui.PreviewScreenAction;
import com.fentatix.camera.preview.ui.PreviewScreenObserver;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.base.BaseActivity;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.service.AndroidGalleryPhotoCreator;
import com.fentatix.photo_editor.service.metadata_creation.coordinator.CreationState;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.sync.SyncReceiver;

import java.io.File;

public abstract class AbstractCameraPreviewActivity extends BaseActivity {

    /**
     * Intent extra key for the number of photos taken so far in the capture session.
     */
    public static final String NUMBER_OF_PHOTOS_IN_THIS_SESSION = "NumberOfPhotosInThisSession";
    /**
     * Intent extra key for the path of the photo being previewed.
     */
    public static final String FILE_PATH = "FilePath";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Fullscreen */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_preview);
        PreviewFragment fragment = PreviewFragment.newInstance();
        // Each onCreate, including after recreation, puts a new PreviewFragment into the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.camera_preview_container, fragment).commit();
        cancelAlarmManagerPendingIntent();

    }

    /**
     * SyncReceiver.alarmManagerIntent is shared static state; clearing it after cancelling means a
     * later call finds nothing to cancel.
     */
    private void cancelAlarmManagerPendingIntent() {
        //remove sync alarm pending intent
        if (SyncReceiver.alarmManagerIntent != null) {
            SyncReceiver.alarmManagerIntent.cancel();
            SyncReceiver.alarmManagerIntent = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires the fragment committed in onCreate to be in the container by now; the observer
        // and path are set again on every resume.
        final PreviewFragment fragmentById = (PreviewFragment) getSupportFragmentManager().findFragmentById(R.id.camera_preview_container);
        fragmentById.setScreenObserver(createCaptureScreenObserver(getNumberOfPhotosInThisSession(), getFilePath()));
        fragmentById.setFilePath(getFilePath());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Zoom and camera keys are reported as handled even when no fragment is found; other keys
        // go to the default handling.
        if (KeyEvent.KEYCODE_ZOOM_IN == keyCode) {
            final PreviewFragment fragmentById = (PreviewFragment) getSupportFragmentManager().findFragmentById(R.id.camera_preview_container);
            if (fragmentById != null) {
                fragmentById.zoomInButtonPressed();
            }
            return true;
        } else if (KeyEvent.KEYCODE_ZOOM_OUT == keyCode) {
            final PreviewFragment fragmentById = (PreviewFragment) getSupportFragmentManager().findFragmentById(R.id.camera_preview_container);
            if (fragmentById != null) {
                fragmentById.zoomOutButtonPressed();
            }
            return true;
        } else if (KeyEvent.KEYCODE_CAMERA == keyCode) {
            final PreviewFragment fragmentById = (PreviewFragment) getSupportFragmentManager().findFragmentById(R.id.camera_preview_container);
            if (fragmentById != null) {
                fragmentById.captureButtonPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by itself; the fragment
        // decides, and with no fragment back does nothing.
        final PreviewFragment fragmentById = (PreviewFragment) getSupportFragmentManager().findFragmentById(R.id.camera_preview_container);
        if (fragmentById != null) {
            fragmentById.onBackPressed();
        }
    }

    protected abstract void retakePhoto(int numberOfPhotosInThisSession);

    protected abstract void takeAnotherPhoto(int numberOfPhotosInThisSession);

    protected String getFilePath() {
        return getIntent().getStringExtra(FILE_PATH);
    }

    /**
     * Returns -1 when the extra is absent.
     */
    private int getNumberOfPhotosInThisSession() {
        return getIntent().getIntExtra(NUMBER_OF_PHOTOS_IN_THIS_SESSION, -1);
    }

    /**
     * RETAKE deletes the photo and restarts capture with the count lowered by one, so 3 becomes 2
     * because the discarded photo no longer counts; if deletePhoto refuses, nothing else happens.
     * EDIT adds the photo to the gallery before opening the editor, and every other action adds it
     * and continues capture with the count unchanged.
     */
    protected PreviewScreenObserver createCaptureScreenObserver(final int numberOfPhotosInThisSession, final String filePath) {
        return new PreviewScreenObserver() {
            @Override
            public void onAction(final PreviewScreenAction action) {

                switch (action) {
                    case RETAKE:
                        if (deletePhoto(filePath)) {
                            retakePhoto(numberOfPhotosInThisSession - 1);
                        }
                        break;
                    case EDIT:
                        addPhotoToAndroidGallery(filePath);
                        openPhotoEditor(filePath);
                        break;
                    default:
                        addPhotoToAndroidGallery(filePath);
                        takeAnotherPhoto(numberOfPhotosInThisSession);
                        break;
                }
            }
        };
    }

    /**
     * Returns whether a retake may proceed. While metadata is in progress the file is kept, a
     * toast is shown and false is returned. Once metadata exists, the record is looked up by file
     * name before the file goes, then deleted too; any other state deletes only the file.
     */
    protected boolean deletePhoto(final String filePath) {
        boolean allowTakingNewPhoto = true;
        CreationState state = FotoInApplication.getPhotoMetadataCreationCoordinator().getCreationState(filePath);
        switch (state) {
            case IN_PROGRESS:
                FotoInToast.show("android.camera_preview.saving_metadata.in_progress", T.Show.ONLY_IN_FOREGROUND);
                allowTakingNewPhoto = false;
                break;
            case CREATED:
                PhotoMetadata photoMetadata = FotoInApplication.getPhotoService().findByFilename(FilePathHelper.getFilenameFromPath(filePath));
                new File(filePath).delete();
                FotoInApplication.getPhotoService().delete(photoMetadata);
                break;
            default:
                new File(filePath).delete();
                break;
        }
        return allowTakingNewPhoto;
    }

    /**
     * Only CREATED opens the editor; in-progress, failed and unknown states show a toast instead.
     */
    protected void openPhotoEditor(final String filePath) {
        CreationState state = FotoInApplication.getPhotoMetadataCreationCoordinator().getCreationState(filePath);
        switch (state) {
            case IN_PROGRESS:
                FotoInToast.show("android.camera_preview.saving_metadata.in_progress", T.Show.ONLY_IN_FOREGROUND);
                break;
            case FAILED:
            case UNKNOWN:
                FotoInToast.show("android.camera_preview.saving_metadata.failed", T.Show.ONLY_IN_FOREGROUND);
                break;
            case CREATED:
                startPhotoActivity(filePath);
                break;
        }

    }

    protected abstract void startPhotoActivity(String filePath);

    /**
     * Resolves the photo id from the stored record with the same file name, then passes the path
     * to AndroidGalleryPhotoCreator.copy and records the id as the last selected photo in filter
     * storage.
     */
    protected void addPhotoToAndroidGallery(final String filePath) {
        final String name = FilePathHelper.getFilenameFromPath(filePath);
        final long photoId = FotoInApplication.getPhotoService().findByFilename(name).getId();
        addPhotoToAndroidGallery(filePath, photoId);
    }

    protected void addPhotoToAndroidGallery(final String filePath, final long photoId) {
        AndroidGalleryPhotoCreator.copy(filePath);
        FilterDataStorage.setLastSelectedPhoto(photoId);
    }
}
