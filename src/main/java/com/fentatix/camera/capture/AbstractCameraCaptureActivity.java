/*
 * Hosts the capture fragment in a full-screen activity and turns the fragment's screen actions
 * into saving and navigation. The fragment reports actions through a CaptureScreenObserver. For
 * snap and video actions, the pending photo metadata is read from TemporaryDataStorage. If the
 * project's required tags are missing, a tag dialog opens; otherwise the metadata is saved and the
 * file path goes to the subclass's cameraSnapAction. Tag dialog results return through
 * onActivityResult, which either saves the pending metadata with the chosen tags or takes one
 * photo off the session count. Zoom, volume and camera keys go straight to the fragment, and
 * subclasses decide what follows a capture and how a photo is opened.
 */
package com.fentatix.camera.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.CameraPreferences;
import com.fentatix.camera.capture.ui.CameraDialogHolderActivity;
import com.fentatix.camera.capture.ui.CaptureScreenAction;
import com.fentatix.camera.capture.ui.CaptureScreenActionData;
import com.fentatix.camera.capture.ui.CaptureScreenObserver;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.DeviceID;
import com.fentatix.common.base.BaseActivity;
import com.fentatix.common.base.BaseFragment;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.dialog.tag_editor.TagValidator;
import com.fentatix.photo_editor.service.AndroidGalleryPhotoCreator;
import com.fentatix.photo_editor.service.PhotoMetadataSaveService;
import com.fentatix.storage.json.camera.CameraPreferencesStorage;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.storage.json.temp_tags.TemporaryTagStorage;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCameraCaptureActivity extends BaseActivity {

    /**
     * The capture fragment is added under this tag so the same instance can be found again after
     * the activity is recreated.
     */
    public static final String CAPTURE_FRAGMENT_TAG = "com.fentatix.camera.capture.AbstractCameraCaptureActivity.capture_fragment_tag";
    /**
     * Request code for the tag dialog shown when a new capture lacks required tags; its result
     * finishes or rolls back that capture.
     */
    public static final int TAG_RESULT_REQUEST_CODE = 100;
    /**
     * Request code for the tag dialog opened by the TAGS_DIALOG action, which is not tied to a
     * pending capture.
     */
    public static final int TEMP_TAG_RESULT_REQUEST_CODE = 102;
    /**
     * Intent extra key for the photo count of the current session; createCaptureFragment reads a
     * missing value as -1.
     */
    public static final String NUMBER_OF_PHOTOS_IN_THIS_SESSION = "NumberOfPhotosInThisSession";

    @Override
    @SuppressLint("commit")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen hides the status bar and low profile dims the navigation bar, so the preview
        // gets the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        setContentView(R.layout.activity_camera_capture);

        // A new fragment is added only on first creation; after recreation the fragment manager
        // restores the old one, and adding another would stack two capture fragments.
        if (savedInstanceState == null) {
            CaptureFragment fragment = createCaptureFragment();
            fragment.setScreenObserver(createCaptureScreenObserver());

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.camera_capture_container, fragment, CAPTURE_FRAGMENT_TAG)
                    .commit();
        } else {
            // The observer is an anonymous object bound to this activity instance, so it is
            // attached again to the restored fragment and its actions reach the new activity.
            CaptureFragment fragment = (CaptureFragment) getSupportFragmentManager().findFragmentByTag(CAPTURE_FRAGMENT_TAG);
            if (fragment != null) {
                fragment.setScreenObserver(createCaptureScreenObserver());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up doubles as zoom in, and returning true consumes the key so the system volume
        // does not change, even when no fragment is present.
        if (KeyEvent.KEYCODE_ZOOM_IN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            CaptureFragment captureFragment = ((CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.camera_capture_container));
            if (captureFragment != null) {
                captureFragment.zoomInButtonPressed();
            }
            return true;
        } else if (KeyEvent.KEYCODE_ZOOM_OUT == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            CaptureFragment captureFragment = ((CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.camera_capture_container));
            if (captureFragment != null) {
                captureFragment.zoomOutButtonPressed();
            }
            return true;
        } else if (KeyEvent.KEYCODE_CAMERA == keyCode) {
            CaptureFragment captureFragment = ((CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.camera_capture_container));
            if(captureFragment != null) {
                captureFragment.captureButtonPressed();
            }
            return true;
        }

        // Any other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back is sent to the fragments and super is not called, so the activity does not finish
        // on its own; the fragments decide what back does.
        tellFragments();
    }

    private void tellFragments() {
        // Every added fragment that extends BaseFragment is notified, not only the capture
        // fragment.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onBackPressed();
            }
        }
    }

    private CaptureFragment createCaptureFragment() {
        CaptureFragment fragment;
        // -1 marks that no count was passed: createIntent(context) gives a plain newInstance(),
        // while createIntent(context, 3) gives newInstance(3).
        int numberOfTakenPhotos = getIntent().getIntExtra(CameraCaptureActivity.NUMBER_OF_PHOTOS_IN_THIS_SESSION, -1);
        if (numberOfTakenPhotos == -1) {
            fragment = CaptureFragment.newInstance();
        } else {
            fragment = CaptureFragment.newInstance(numberOfTakenPhotos);
        }

        return fragment;
    }

    protected final CaptureScreenObserver createCaptureScreenObserver() {
        return new CaptureScreenObserver() {
            @Override
            public void onAction(CaptureScreenAction action, CaptureScreenActionData data) {
                switch (action) {
                    case CLOSE:
                        finish();
                        break;

                    case REVIEW_AND_EDIT:
                        toggleReviewAndEditOption();
                        break;

                    case FLASH_SETTING:
                        toggleFlashOption();
                        break;

                    case SNAP: {
                        // The metadata of the capture just taken waits in TemporaryDataStorage;
                        // when tags are missing, saving is put off until the dialog result arrives
                        // in onActivityResult.
                        PhotoMetadata photoMetadata = TemporaryDataStorage.getTemporaryPhotoMetadata();

                        if (!TagValidator.isRequiredPhotoTagSet(photoMetadata.getTags(), photoMetadata.getProjectExternalId())) {
                            showTagsDialog(photoMetadata);
                        } else {
                            // The subclass is notified only after the metadata save succeeds, and
                            // it receives the path carried in the action data.
                            if (savePhoto(photoMetadata)) {
                                cameraSnapAction(data.lastPhotoPath);
                            }
                        }

                        break;
                    }

                    case RECORD_VIDEO: {
                        PhotoMetadata photoMetadata = TemporaryDataStorage.getTemporaryPhotoMetadata();

                        if (!TagValidator.isRequiredPhotoTagSet(photoMetadata.getTags(), photoMetadata.getProjectExternalId())) {
                            showTagsDialog(photoMetadata);
                        } else {
                            // Video goes through the same tag check and metadata save as a photo,
                            // and also passes data.lastPhotoPath on.
                            if (saveVideo(photoMetadata)) {
                                cameraSnapAction(data.lastPhotoPath);
                            }
                        }

                        break;
                    }

                    case IMAGE_PREVIEW: {
                        startPhotoActivity(data.lastPhotoPath);
                        break;
                    }

                    case TAGS_DIALOG: {
                        // Falls back to ProjectInfo.UNKNOWN when no project is selected, so
                        // showTagsDialog always has an object to read an external id from.
                        ProjectInfo selectedProjectInfo = data.selectedProjectInfo != null ? data.selectedProjectInfo : ProjectInfo.UNKNOWN;
                        showTagsDialog(selectedProjectInfo, true);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Extends the selected project's expiration and saves, then clears the temporary metadata
     * whatever the outcome, so the next capture starts from fresh temporary data. On success the
     * fragment's location and preview thumbnail are refreshed; the boolean result decides whether
     * cameraSnapAction runs.
     */
    private boolean savePhoto(PhotoMetadata photoMetadata) {
        TemporaryDataStorage.extendSelectedProjectExpiration();
        boolean saved = PhotoMetadataSaveService.save(photoMetadata);
        TemporaryDataStorage.clearTemporaryMetadata();
        if (saved) {
            final CaptureFragment captureFragment = (CaptureFragment) getSupportFragmentManager().findFragmentByTag(CAPTURE_FRAGMENT_TAG);
            if (captureFragment != null) {
                // refreshLocation is posted to the UI thread, while setPreviewImageThumbnail below
                // runs directly on the calling thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        captureFragment.refreshLocation();
                    }
                });

                captureFragment.setPreviewImageThumbnail();
            }
        } else {
            L.log(AppPart.CAMERA, LogLevel.ERROR, AbstractCameraCaptureActivity.class, "savePhoto()", "Saving photo failed!");
        }

        return saved;
    }

    /**
     * Follows the same steps as savePhoto; only the logged failure message is different.
     */
    private boolean saveVideo(PhotoMetadata photoMetadata) {
        TemporaryDataStorage.extendSelectedProjectExpiration();
        boolean saved = PhotoMetadataSaveService.save(photoMetadata);
        TemporaryDataStorage.clearTemporaryMetadata();
        if (saved) {
            final CaptureFragment captureFragment = (CaptureFragment) getSupportFragmentManager().findFragmentByTag(CAPTURE_FRAGMENT_TAG);
            if (captureFragment != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        captureFragment.refreshLocation();
                    }
                });

                captureFragment.setPreviewImageThumbnail();
            }
        } else {
            L.log(AppPart.CAMERA, LogLevel.ERROR, AbstractCameraCaptureActivity.class, "savevideo()", "Saving video failed!");
        }

        return saved;
    }

    /**
     * Called only after the metadata has been saved, with the path of the captured file.
     */
    protected abstract void cameraSnapAction(String createdPhotoPath);

    /**
     * Opens a captured file for viewing; the IMAGE_PREVIEW action calls it with the last photo's
     * path.
     */
    protected abstract void startPhotoActivity(String filepath);

    /**
     * The dialog is prefilled with the pending capture's project, tags and device id, and adding
     * new tags is turned off.
     */
    private void showTagsDialog(PhotoMetadata photoMetadata) {
        Intent intent = CameraDialogHolderActivity.createTagDialogIntent(this, photoMetadata.getProjectExternalId(), photoMetadata.getTags(), photoMetadata.getDeviceUuid(), false);
        startActivityForResult(intent, TAG_RESULT_REQUEST_CODE);
    }

    private void showTagsDialog(ProjectInfo selectedProjectInfo, boolean addingEnabled) {
        List<PhotoTags> tags;

        // Temporary tags are used only when no remembered tags exist and temporary ones do. For
        // example, zero remembered and two temporary tags shows the two temporary tags; otherwise
        // the remembered list is shown, even if it is empty.
        if (TemporaryTagStorage.getRememberedPhotoTags().isEmpty() && !TemporaryTagStorage.getTempPhotoTags().isEmpty()) {
            tags = TemporaryTagStorage.getTempPhotoTags();
        } else {
            tags = TemporaryTagStorage.getRememberedPhotoTags();
        }

        Intent intent = CameraDialogHolderActivity.createTagDialogIntent(this, selectedProjectInfo.getExternalId(), tags, DeviceID.getUniqueDeviceId(), addingEnabled);
        startActivityForResult(intent, TEMP_TAG_RESULT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Each request code is handled separately, and only the capture tag dialog result changes
        // saved data here.
        if (requestCode == TAG_RESULT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen tags replace the tags of the pending metadata before it is saved.
                ArrayList<PhotoTags> selectedTOSP = intent.getParcelableArrayListExtra("com.fentatix.camera.capture.ui.tags_result");

                L.log(AppPart.CAMERA, LogLevel.INFO, AbstractCameraCaptureActivity.class, "onActivityResult()", "Selected tags: " + String.valueOf(selectedTOSP));

                PhotoMetadata photoMetadata = TemporaryDataStorage.getTemporaryPhotoMetadata();

                // Null means no pending capture is held, so nothing is saved and only an error is
                // logged.
                if (photoMetadata != null) {
                    photoMetadata.setTags(selectedTOSP);

                    if (savePhoto(photoMetadata)) {
                        // The path comes from the metadata itself, because this callback has no
                        // action data holding the last photo path.
                        cameraSnapAction(photoMetadata.getFilePath());
                    }

                    CaptureFragment captureFragment = ((CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.camera_capture_container));
                } else {
                    L.log(AppPart.CAMERA, LogLevel.ERROR, AbstractCameraCaptureActivity.class, "onActivityResult()", "Photo metadata is null so we can not save it...");
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the dialog leaves the capture untagged and unsaved, so the user is
                // asked to retake and the session count goes down by one.
                FotoInToast.showOnLockedScreen(this, "android.app.dialog.retake.photo");

                CaptureFragment captureFragment = ((CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.camera_capture_container));
                if (captureFragment != null) {
                    captureFragment.decreaseNumberOfPhotosTakenByOne();
                }
            }
        } else if (requestCode == CaptureFragment.PROJECT_RESULT_REQUEST_CODE) {
            // Result is handled by the capture fragment
            CaptureFragment captureFragment = ((CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.camera_capture_container));
            if (captureFragment != null) {
                captureFragment.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (requestCode == TEMP_TAG_RESULT_REQUEST_CODE) {
            CaptureFragment captureFragment = ((CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.camera_capture_container));
        } else if (requestCode == CaptureFragment.PLANS_RESULT_REQUEST_CODE) {
            // Result is handled by the capture fragment
            CaptureFragment captureFragment = ((CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.camera_capture_container));
            if (captureFragment != null) {
                captureFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The orientation listener is removed while in multi-window mode and attached again when
        // leaving it.
        CaptureFragment fragment = (CaptureFragment) getSupportFragmentManager().findFragmentByTag(CAPTURE_FRAGMENT_TAG);
        if (fragment != null) {
            if (isInMultiWindowMode) {
                fragment.removeOrientationChangeListener();
            } else {
                fragment.setOrientationChangeListener();
            }
        }
    }

    /**
     * Moves the flash setting to the option CameraPreferences names as next and saves it, so later
     * reads from storage see the new value.
     */
    protected void toggleFlashOption() {
        CameraPreferences cameraPreferences = CameraPreferencesStorage.get();
        CameraPreferences.FlashOption flash = cameraPreferences.nextFlashOption();
        cameraPreferences.setFlash(flash);
        CameraPreferencesStorage.save(cameraPreferences);
    }

    /**
     * Moves the open-editor setting along and saves it; CameraCaptureActivity.cameraSnapAction
     * reads it to choose between opening the editor and copying to the gallery.
     */
    protected void toggleReviewAndEditOption() {
        CameraPreferences cameraPreferences = CameraPreferencesStorage.get();
        CameraPreferences.OpenEditor next = cameraPreferences.getNextOpenEditor();
        cameraPreferences.setOpenEditor(next);
        CameraPreferencesStorage.save(cameraPreferences);
    }

    /**
     * The photo id is found through the photo service by the file name taken from the path.
     */
    protected void addPhotoToAndroidGallery(String filePath) {
        String filenameFromPath = FilePathHelper.getFilenameFromPath(filePath);
        addPhotoToAndroidGallery(filePath, FotoInApplication.getPhotoService().findByFilename(filenameFromPath).getId());
    }

    /**
     * Copies the file into the device gallery and records the photo as the last one selected for
     * filtering.
     */
    protected void addPhotoToAndroidGallery(String filepath, long photoId) {
        AndroidGalleryPhotoCreator.copy(filepath);
        FilterDataStorage.setLastSelectedPhoto(photoId);
    }
}
