/*
 * Holds the views of a camera capture screen and drives their state: which shutter buttons show in
 * photo or video mode, the flash icon, the zoom bar, the preview switch and the last photo's
 * thumbnail. Most public setters post a Runnable to a main-looper Handler, so callers on other
 * threads can use them; startVideoRecording, endVideoRecording and setProjectLabel touch views
 * directly and must run on the main thread. The shared field currentButtonsRotation records the
 * angle last applied to the views in animatedViews. Rotation animations keep their end state, so
 * showButton reapplies that angle when a hidden view comes back. The nested Builder collects the
 * views and attaches listeners, then hands the views to the private constructor.
 */
package com.fentatix.camera.capture.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.OrientationUtil;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageLoader;
import com.fentatix.common.image.ImageQuery;
import com.fentatix.common.image.ImageSizeCallback;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.AbstractEntity;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaptureScreenOverlay {

    public final static String CAPTURE_SCREEN_FRAGMENT_TAG = "com.fentatix.camera.capture.ui.capture_screen_fragment_tag";
    /**
     * Duration in milliseconds of the fade that scheduleImageDraw uses when a thumbnail was not
     * served from the loader's cache.
     */
    private static final int FADE_IN_TIME_MS = 200;
    /*
     * to update ui elements
     */
    private Handler uiThread = new Handler(Looper.getMainLooper());
    /**
     * Views that take part in rotation: animateButtonsRotation turns each visible one, and
     * showButton restores the angle only for members of this list. The video buttons and the plans
     * button join only when their preference is on at construction time.
     */
    private List<View> animatedViews = new ArrayList<>();
    /**
     * Views that startVideoRecording makes non-clickable and endVideoRecording makes clickable
     * again; every entry must be non-null because both loops call it without a check.
     */
    private List<View> itemsToDisableWhileRecordingVideo = new ArrayList<>();
    private Button snapButton;
    private ImageView imagePreview;
    private View editAndPreviewSwitchContainer;
    private Switch editAndPreviewSwitch;
    private SeekBar zoomSeekBar;
    private View zoomInButton;
    private View zoomOutButton;
    private View flashButton;
    private View backButton;
    private TextView projectLabel;
    private View refreshButton;
    private View projectTitleContainer;
    private View tagsDialogButton;
    private View plansButton;
    private Button startVideoRecordingBtn;
    private Button stopVideoRecordingBtn;
    private View videoTimer;
    private ProgressBar imagePreviewSpinner;
    private ModeSelectorWidget modeSelectorWidget;
    /**
     * Angle in degrees last applied to the views in animatedViews. It starts at 0 and is updated
     * only inside animateButtonsRotation. getRotationAnimation also reads it to choose the
     * animation duration.
     */
    private int currentButtonsRotation = 0;
    private ImageLoader imageLoader;

    /**
     * Casts each view to its field's type, so a view of another type throws ClassCastException
     * here. editAndPreviewSwitchContainer must be non-null because the switch is looked up inside
     * it.
     */
    private CaptureScreenOverlay(View snapButton, View imagePreview,
                                 View editAndPreviewSwitchContainer,
                                 View zoomSeekBar,
                                 View zoomInButton,
                                 View zoomOutButton,
                                 View flashButton,
                                 View backButton,
                                 View projectLabel,
                                 View refreshButton,
                                 View projectTitleContainer,
                                 View tagsDialogButton, View startVideoRecordingButton, View stopVideoRecordingButton,
                                 View videoTimer, View plansButton, ProgressBar imagePreviewSpinner,
                                 ModeSelectorWidget modeSelectorWidget) {
        this.snapButton = (Button) snapButton;
        this.imagePreview = (ImageView) imagePreview;
        this.editAndPreviewSwitchContainer = editAndPreviewSwitchContainer;
        this.editAndPreviewSwitch = (Switch) editAndPreviewSwitchContainer.findViewById(R.id.camera_edit_and_preview_button);
        this.zoomSeekBar = (SeekBar) zoomSeekBar;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
        this.flashButton = flashButton;
        this.backButton = backButton;
        this.projectLabel = (TextView) projectLabel;
        this.refreshButton = refreshButton;
        this.projectTitleContainer = projectTitleContainer;
        this.tagsDialogButton = tagsDialogButton;
        this.plansButton = plansButton;
        this.startVideoRecordingBtn = (Button)startVideoRecordingButton;
        this.stopVideoRecordingBtn = (Button)stopVideoRecordingButton;
        this.videoTimer = videoTimer;
        this.imagePreviewSpinner = imagePreviewSpinner;
        this.modeSelectorWidget = modeSelectorWidget;


        // Both lists are filled once, here; the preferences are read only at construction, so
        // toggling video or plans later does not change which views rotate or lock during
        // recording.
        animatedViews.add(this.snapButton);
        animatedViews.add(this.imagePreview);
        animatedViews.add(this.editAndPreviewSwitchContainer);
        animatedViews.add(this.zoomOutButton);
        animatedViews.add(this.zoomInButton);
        animatedViews.add(this.flashButton);
        animatedViews.add(this.tagsDialogButton);
        itemsToDisableWhileRecordingVideo.add(this.tagsDialogButton);
        itemsToDisableWhileRecordingVideo.add(this.editAndPreviewSwitchContainer);
        itemsToDisableWhileRecordingVideo.add(this.editAndPreviewSwitch);
        itemsToDisableWhileRecordingVideo.add(this.imagePreview);
        itemsToDisableWhileRecordingVideo.add(this.zoomInButton);
        itemsToDisableWhileRecordingVideo.add(this.zoomOutButton);
        itemsToDisableWhileRecordingVideo.add(this.projectTitleContainer);
        itemsToDisableWhileRecordingVideo.add(this.refreshButton);
        itemsToDisableWhileRecordingVideo.add(this.flashButton);
        if (Preferences.getEnableVideo()) {
            animatedViews.add(this.startVideoRecordingBtn);
            animatedViews.add(this.stopVideoRecordingBtn);
        }

        if (Preferences.getEnableProjectPlans()) {
            animatedViews.add(this.plansButton);
            itemsToDisableWhileRecordingVideo.add(this.plansButton);
        }

        // The loader's loading and not-found placeholders are the images scheduleImageDraw falls
        // back on while a thumbnail loads or when it cannot be read.
        imageLoader = new ImageLoader(ImageLoader.LoadingImage.LOADING, ImageLoader.NotFoundImage.THUMBNAIL_MISSING);
    }

    /**
     * Switches to video mode: only the start-recording button is visible and enabled, while snap
     * and stop are hidden and disabled.
     */
    public void showVideoCaptureUi() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                enableAndShowButton(startVideoRecordingBtn);
                disableAndHideButton(snapButton);
                disableAndHideButton(stopVideoRecordingBtn);
            }
        });
    }

    /**
     * Mirror of showVideoCaptureUi: only the snap button is visible and enabled, and both video
     * buttons are hidden and disabled.
     */
    public void showPhotoCaptureUi() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                enableAndShowButton(snapButton);
                disableAndHideButton(startVideoRecordingBtn);
                disableAndHideButton(stopVideoRecordingBtn);
            }
        });
    }

    /**
     * Disables before hiding. A null view skips both steps, which is how optional buttons left
     * unset in the Builder are tolerated.
     */
    private void disableAndHideButton(View button) {
        if (button != null) {
            disableButton(button);
            hideButton(button);
        }
    }

    /**
     * Shows before enabling, so showButton can reapply the current rotation to a view whose
     * animation hideButton had cleared.
     */
    private void enableAndShowButton(View button) {
        if (button != null) {
            showButton(button);
            enableButton(button);
        }
    }

    private void disableButton(View button) {
        if (button != null) {
            button.setEnabled(false);
            button.setClickable(false);
        }
    }

    private void enableButton(View button) {
        if (button != null) {
            button.setEnabled(true);
            button.setClickable(true);
        }
    }

    /**
     * clearAnimation drops the angle held by setFillAfter, so a hidden view loses its rotation;
     * showButton puts it back.
     */
    private void hideButton(View button) {
        if (button != null) {
            button.clearAnimation();
            button.setVisibility(View.INVISIBLE);
        }
    }

    private void showButton(View button) {
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            // A zero-duration animation from 0 to currentButtonsRotation snaps the view straight
            // to the current angle. At rotation 0 nothing is needed, because the cleared view is
            // already upright. Example: with currentButtonsRotation at 90, a re-shown snap button
            // appears turned 90 degrees at once.
            if (currentButtonsRotation != 0 && animatedViews.contains(button)) {
                button.startAnimation(getRotationAnimation(0, currentButtonsRotation, 0));
            }
        }
    }

    /**
     * Unlike the other helpers, this one has no null check.
     */
    private void disableClickable(View view) {
        view.setClickable(false);
    }

    /**
     * The work is posted to the main thread, so calls made in quick succession are applied in the
     * order they were made.
     */
    public void adjustLayoutOrientation(final int buttonsRotation) {
        animateButtonsRotation(buttonsRotation);
    }

    private void animateButtonsRotation(final int pButtonsRotation) {
        uiThread.post(new Runnable() {

            @Override
            public void run() {
                int normalizedButtonRotation = OrientationUtil
                        .normalizeDegrees(pButtonsRotation);
                // Nothing happens when the normalized angle equals the one already applied, so
                // repeated orientation callbacks for the same angle start no animation.
                if (normalizedButtonRotation != currentButtonsRotation) {
                    int from = currentButtonsRotation;
                    int to = measureAnimationRotationAngle(normalizedButtonRotation);
                    // Both ends are moved into non-negative range. Then one end is raised by 360
                    // when the plain difference exceeds 180, so the views take the short way
                    // round. Example: current 0 and a request of 270 give -90 from
                    // measureAnimationRotationAngle, which becomes 270 here. Since 270 - 0 > 180,
                    // from becomes 360, and the views turn from 360 to 270, a 90-degree step,
                    // instead of from 0 to 270.
                    if (from < 0) from += 360;
                    if (to < 0) to += 360;
                    if (to > from) {
                        if ((to - from) > 180) {
                            from = 360;
                        }
                    } else { // to <= from
                        // Mirror case: when the target lies more than 180 below the start, adding
                        // 360 to the target keeps the turn under half a circle.
                        if ((from - to) > 180) {
                            to += 360;
                        }
                    }
                    Log.i("ROTATE", String.format(
                            "Rotating buttons, pButtonsRotation = %d, from = %d, to =  %d",
                            pButtonsRotation, from, to));
                    // Only visible views animate; hidden ones get the angle later from showButton.
                    for (View view : animatedViews) {
                        if (view.getVisibility() == View.VISIBLE) {
                            // The two-argument overload picks the duration from
                            // currentButtonsRotation before it is updated below. A turn that
                            // leaves angle 0 therefore takes 50 ms, and any other turn takes 300
                            // ms.
                            view.startAnimation(getRotationAnimation(from, to));
                        }
                    }

                    // store the target angle as the current one
                    currentButtonsRotation = OrientationUtil
                            .normalizeDegrees(to);
                }
            }

            /**
             * if the new angle is more than 180 degrees away from the current one,
             * rotate only by a quarter turn from the current angle
             */
            private int measureAnimationRotationAngle(int normalizedButtonRotation) {
                // Example: current 270 and a request of 0 differ by 270. The request is not 270,
                // so the result is 270 + 90 = 360, which the caller animates from 270 to 360.
                // Current 0 and a request of 270 yield 0 - 90 = -90 instead.
                int fromAngle = Math.abs(currentButtonsRotation
                        - normalizedButtonRotation);
                if (fromAngle > 180) {
                    if (normalizedButtonRotation == 270) {
                        normalizedButtonRotation = currentButtonsRotation - 90;
                    } else {
                        normalizedButtonRotation = currentButtonsRotation + 90;
                    }
                }
                return normalizedButtonRotation;
            }
        });
    }

    /**
     * The duration depends on the angle already applied: 50 ms when it is 0, 300 ms otherwise.
     */
    private RotateAnimation getRotationAnimation(float from, float to) {
        if (currentButtonsRotation == 0) {
            return getRotationAnimation(from, to, 50);
        } else {
            return getRotationAnimation(from, to, 300);
        }
    }

    private RotateAnimation getRotationAnimation(float from, float to, long duration) {
        // The pivot sits at half the width and half the height of the view itself, so each view
        // spins about its own centre.
        RotateAnimation animation = new RotateAnimation(from, to,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the view at the end angle once the animation finishes; without it the view would
        // spring back to upright.
        animation.setFillAfter(true);
        animation
                .setInterpolator(new LinearInterpolator());
        animation.setDuration(duration);
        return animation;
    }

    public void setSnapButtonText(final String pText) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                // snapButton is declared as Button, so this check passes whenever it is non-null.
                // A null button goes to the warning, which logs null as the class name.
                if (snapButton instanceof Button)
                    snapButton.setText(pText);
                else {
                    L.log(
                            AppPart.CAMERA,
                            LogLevel.WARNING,
                            CaptureScreenOverlay.class,
                            "setSnapButtonText",
                            "Cannot set text on "
                                    + (snapButton == null ? null : snapButton
                                    .getClass().getName()));
                }
            }
        });
    }

    /**
     * All three flash setters share one pattern: the icon is swapped only when the flash view is
     * an ImageView. Any other type, or null, is logged as a warning instead of throwing.
     */
    public void setFlashAuto() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                if (flashButton instanceof ImageView)
                    ((ImageView) flashButton).setImageResource(R.drawable.flash_auto);
                else {
                    L.log(AppPart.CAMERA, LogLevel.WARNING,
                            CaptureScreenOverlay.class, "setFlashAuto",
                            "Cannot change image on "
                                    + (flashButton == null ? null : flashButton
                                    .getClass().getName()));
                }
            }
        });
    }

    public void setFlashOff() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                if (flashButton instanceof ImageView)
                    ((ImageView) flashButton).setImageResource(R.drawable.flash_off);
                else {
                    L.log(AppPart.CAMERA, LogLevel.WARNING,
                            CaptureScreenOverlay.class, "setFlashOff",
                            "Cannot change image on "
                                    + (flashButton == null ? null : flashButton
                                    .getClass().getName()));
                }
            }
        });

    }

    public void setFlashOn() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                if (flashButton instanceof ImageView)
                    ((ImageView) flashButton).setImageResource(R.drawable.flash_on);
                else {
                    L.log(AppPart.CAMERA, LogLevel.WARNING,
                            CaptureScreenOverlay.class, "setFlashOn",
                            "Cannot change image on "
                                    + (flashButton == null ? null : flashButton
                                    .getClass().getName()));
                }
            }
        });

    }

    /**
     * Switch.setChecked notifies a checked-change listener, if one is attached, when the state
     * actually changes.
     */
    public void setPreviewOn() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                editAndPreviewSwitch.setChecked(true);
            }
        });
    }

    /**
     * Posted like the other setters, so this and setZoomSeekBarProgress run in call order. Setting
     * the max first keeps a larger progress from being clamped to the old max.
     */
    public void setMaxZoomSeekBarValue(final int maxZoomSeekBarValue) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                zoomSeekBar.setMax(maxZoomSeekBarValue);
            }
        });
    }

    public void setZoomSeekBarProgress(final int progress) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                zoomSeekBar.setProgress(progress);
            }
        });
    }

    public void setPreviewOff() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                editAndPreviewSwitch.setChecked(false);
            }
        });
    }

    /**
     * Alpha 1 and 0.5 give the enabled and disabled snap button distinct looks, in addition to the
     * enabled and clickable flags.
     */
    public void enableSnapButton() {
        uiThread.post(new Runnable() {

            @Override
            public void run() {
                if (snapButton != null) {
                    enableButton(snapButton);
                    snapButton.setAlpha(1f);
                }
            }
        });
    }

    public void disableSnapButton() {
        uiThread.post(new Runnable() {

            @Override
            public void run() {
                if (snapButton != null) {
                    snapButton.setAlpha(0.5f);
                    disableButton(snapButton);
                }
            }
        });
    }

    /**
     * Only enables the start button; its visibility is unchanged, so it stays hidden if
     * showPhotoCaptureUi ran last.
     */
    public void enableVideoButton() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                enableButton(startVideoRecordingBtn);
            }
        });
    }

    /**
     * Not posted, so it must run on the main thread; modeSelectorWidget and videoTimer must be
     * non-null. It swaps the start button for the stop button, hides the mode selector, shows the
     * timer and makes each view in itemsToDisableWhileRecordingVideo non-clickable.
     */
    public void startVideoRecording() {
        disableAndHideButton(startVideoRecordingBtn);
        enableAndShowButton(stopVideoRecordingBtn);
        disableClickable(stopVideoRecordingBtn);
        this.modeSelectorWidget.setVisibility(View.GONE);
        this.videoTimer.setVisibility(View.VISIBLE);
        for (View v : itemsToDisableWhileRecordingVideo) {
            v.setClickable(false);
        }
    }

    /**
     * Also not posted. showButton only changes visibility and restores rotation; it does not alter
     * the start button's enabled flag, which disableAndHideButton cleared when recording began.
     */
    public void endVideoRecording() {
        disableAndHideButton(stopVideoRecordingBtn);
        showButton(startVideoRecordingBtn);
        this.modeSelectorWidget.setVisibility(View.VISIBLE);
        this.videoTimer.setVisibility(View.GONE);
        for (View v : itemsToDisableWhileRecordingVideo) {
            v.setClickable(true);
        }
    }

    /**
     * Affects only the snap and flash buttons; zoom, tags and the other views keep their state.
     */
    public void enableCameraOverlayButtons() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                enableButton(snapButton);
                enableButton(flashButton);
            }
        });
    }

    public void disableCameraOverlayButtons() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                disableButton(snapButton);
                disableButton(flashButton);
            }
        });
    }

    /**
     * The spinner comes from Builder.setImagePreviewSpinner and may be null, which showButton and
     * hideButton tolerate. It is not in animatedViews, so it never rotates.
     */
    public void showImagePreviewLoading() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                showButton(imagePreviewSpinner);
            }
        });
    }

    public void hideImagePreviewLoading() {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                hideButton(imagePreviewSpinner);
            }
        });

    }

    /**
     * Not posted, so it must be called on the main thread with a label view present.
     */
    public void setProjectLabel(String projectName) {
        projectLabel.setText(projectName);
    }

    /**
     * Returns the trimmed text, or an empty string when no label view was supplied.
     */
    public String getProjectLabel() {
        return projectLabel == null ? "" : projectLabel.getText().toString().trim();
    }

    public View getProjectTitle() {
        return projectLabel;
    }

    public View getProjectTitleContainer() {
        return projectTitleContainer;
    }

    public View getSnapButton() {
        return snapButton;
    }

    public Switch getEditAndPreviewSwitch() {
        return editAndPreviewSwitch;
    }

    public View getEditAndPreviewSwitchContainer() {
        return editAndPreviewSwitchContainer;
    }

    public View getVideoTimer() {
        return videoTimer;
    }

    /**
     * The load needs the view's pixel size. Until layout has given it a non-zero width and height,
     * the draw waits for the next pre-draw pass.
     */
    public void setPreviewImage(final PhotoMetadata pPhotoMetadata) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                if (imagePreview.getWidth() > 0 && imagePreview.getHeight() > 0) {
                    scheduleImageDraw(imagePreview, pPhotoMetadata);
                } else {
                    imagePreview.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The listener removes itself first so it fires only once per
                                    // call; returning true lets the current frame draw.
                                    imagePreview.getViewTreeObserver()
                                            .removeOnPreDrawListener(this);
                                    scheduleImageDraw(imagePreview, pPhotoMetadata);
                                    return true;
                                }
                            });
                }
            }
        });
    }

    /**
     * Shows the photo's thumbnail sized to the preview, or hides the preview when there is nothing
     * to show.
     */
    private void scheduleImageDraw(ImageView imagePreview,
                                   PhotoMetadata pPhotoMetadata) {
        int previewWidth = imagePreview.getWidth();
        int previewHeight = imagePreview.getHeight();
        File thumbnail = FileStorage.getThumbnailFile(pPhotoMetadata.getFilename(), pPhotoMetadata.getId());
        File image = new File(pPhotoMetadata.getFilePath());
        // The preview is hidden when the photo has no stored id, no filename, no thumbnail file on
        // disk or no full image file. Both files must exist, even though only the thumbnail is
        // loaded.
        if (pPhotoMetadata.getId() == AbstractEntity.ID_DOES_NOT_EXIST.longValue()
                || StringUtils.isEmpty(pPhotoMetadata.getFilename())
                || (thumbnail == null || !thumbnail.exists())
                || !image.exists()) {
            imagePreview.setVisibility(View.INVISIBLE);
            return;
        }
        if (imagePreview.getVisibility() != View.VISIBLE) {
            imagePreview.setVisibility(View.VISIBLE);
        }

        String thumbnailPath = thumbnail.getPath();
        // Asks the loader for the thumbnail scaled to the preview's current width and height.
        ImageQuery query = new ImageQuery();
        query.setFilename(thumbnailPath);
        query.setWidth(previewWidth);
        query.setHeight(previewHeight);

        imageLoader.loadImageUseCache(query, imagePreview, new ImageSizeCallback() {
            @Override
            public void onImageLoaded(ImageView imageView, Bitmap bitmap, int width, int height, boolean isBitmapFromCache) {
                // Cached bitmaps are set at once; freshly loaded ones fade in over
                // FADE_IN_TIME_MS.
                if (isBitmapFromCache) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    ImageLoader.setImageBitmapFadeIn(imageView, bitmap, null, FotoInApplication.getAppResources(), FADE_IN_TIME_MS);
                }
                // The tag records the full image path rather than the thumbnail path.
                imageView.setTag(pPhotoMetadata.getFilePath());
            }
        });
    }

    public View getBackButton() {
        return backButton;
    }

    public View getRefreshButton() {
        return refreshButton;
    }

    public View getFlashButton() {
        return flashButton;
    }

    public View getTagsDialogButton() {
        return tagsDialogButton;
    }

    public View getPlansButton() {
        return plansButton;
    }

    public View getStartVideoRecordingBtn() {
        return startVideoRecordingBtn;
    }

    public View getStopVideoRecordingBtn() {
        return stopVideoRecordingBtn;
    }

    public ModeSelectorWidget getModeSelector() {
        return modeSelectorWidget;
    }

    /**
     * Collects the overlay's views and attaches their listeners. Each listener setter attaches to
     * the view stored at that moment, so the view's own setter must run first. A listener for a
     * view that is still unset is silently dropped.
     */
    public static class Builder {
        private View imagePreview;
        private SeekBar zoomSeekBar;
        private View zoomInButton;
        private View zoomOutButton;
        private View snapButton;
        private View flashButton;
        private View tagsButton;
        private View plansButton;
        private View projectTitleContainer;
        private View refreshLocationButton;
        private View backButton;
        private View projectLabel;
        private View editAndPreviewButtonContainer;
        private View startVideoRecordingButton;
        private View stopVideoRecordingButton;
        private View videoTimer;
        private ProgressBar imagePreviewSpinner;
        private ModeSelectorWidget modeSelectorWidget;

        public Builder setImagePreview(View imagePreview) {
            this.imagePreview = imagePreview;
            return this;
        }

        public Builder setEditAndPreviewButtonContainer(View editAndPreviewButtonContainer) {
            this.editAndPreviewButtonContainer = editAndPreviewButtonContainer;
            return this;
        }

        public Builder setZoomSeekBar(SeekBar zoomSeekBar) {
            this.zoomSeekBar = zoomSeekBar;
            return this;
        }

        public Builder setZoomInButton(View zoomInButton) {
            this.zoomInButton = zoomInButton;
            return this;
        }

        public Builder setZoomOutButton(View zoomOutButton) {
            this.zoomOutButton = zoomOutButton;
            return this;
        }

        public Builder setSnapButton(View snapButton) {
            this.snapButton = snapButton;
            return this;
        }

        public Builder setStartVideoRecordingButton(View startVideoRecordingButton) {
            this.startVideoRecordingButton = startVideoRecordingButton;
            return this;
        }

        public Builder setStopVideoRecordingButton(View stopVideoRecordingButton) {
            this.stopVideoRecordingButton = stopVideoRecordingButton;
            return this;
        }

        public Builder setVideoTimer(View videoTimer) {
            this.videoTimer = videoTimer;
            return this;
        }

        public Builder setFlashButton(View flashButton) {
            this.flashButton = flashButton;
            return this;
        }

        public Builder setTagsButton(View tagsButton) {
            this.tagsButton = tagsButton;
            return this;
        }

        public Builder setPlansButton(View plansButton) {
            this.plansButton = plansButton;
            return this;
        }

        public Builder setProjectTitleContainer(View projectTitleContainer) {
            this.projectTitleContainer = projectTitleContainer;
            return this;
        }

        public Builder setRefreshLocationButton(View refreshLocationButton) {
            this.refreshLocationButton = refreshLocationButton;
            return this;
        }

        public Builder setBackButton(View backButton) {
            this.backButton = backButton;
            return this;
        }

        public Builder setProjectLabel(View projectLabel) {
            this.projectLabel = projectLabel;
            return this;
        }

        public Builder setModeSelector(ModeSelectorWidget modeSelectorWidget) {
            this.modeSelectorWidget = modeSelectorWidget;
            return this;
        }

        public Builder setSnapButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(snapButton, listener);
        }

        /**
         * Casts the stored timer to Chronometer immediately, so setVideoTimer must already have
         * been called with a Chronometer. Unlike the other listener setters, it has no null check.
         */
        public Builder setVideoTimerTickListener(Chronometer.OnChronometerTickListener listener) {
            ((Chronometer)videoTimer).setOnChronometerTickListener(listener);
            return this;
        }

        public Builder setImagePreviewOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(imagePreview, listener);
        }

        public Builder setZoomOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
            return setOnSeekBarChangeListener(zoomSeekBar, listener);
        }

        public Builder setZoomInOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(zoomInButton, listener);
        }

        public Builder setZoomOutOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(zoomOutButton, listener);
        }

        public Builder flashButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(flashButton, listener);
        }

        public Builder tagsButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(tagsButton, listener);
        }

        public Builder plansButtonClickListener(View.OnClickListener listener) {
            return setOnClickListener(plansButton, listener);
        }

        public Builder setStartVideoRecordingButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(startVideoRecordingButton, listener);
        }

        public Builder setStopVideoRecordingButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(stopVideoRecordingButton, listener);
        }

        public Builder setBackButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(backButton, listener);
        }

        public Builder refreshLocationButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(refreshLocationButton, listener);
        }

        public Builder setProjectTitleContainerOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(projectTitleContainer, listener);
        }

        /**
         * Shared by the click-listener setters. It skips a null view and returns the builder, so
         * chained calls continue.
         */
        private Builder setOnClickListener(View view, View.OnClickListener listener) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return this;
        }


        private Builder setOnSeekBarChangeListener(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(listener);
            }
            return this;
        }

        /**
         * Passes every stored view to the private constructor: refreshLocationButton becomes the
         * refresh button and tagsButton the tags-dialog button. The constructor's casts and switch
         * lookup run here, so a wrong view type surfaces at build time.
         */
        public CaptureScreenOverlay build() {
            return new CaptureScreenOverlay(snapButton, imagePreview,
                    editAndPreviewButtonContainer,
                    zoomSeekBar, zoomInButton,
                    zoomOutButton, flashButton,
                    backButton, projectLabel,
                    refreshLocationButton,
                    projectTitleContainer,
                    tagsButton, startVideoRecordingButton,
                    stopVideoRecordingButton, videoTimer, plansButton, imagePreviewSpinner,
                    modeSelectorWidget);
        }

        /**
         * Casts immediately, so a view that is not a ProgressBar throws here rather than in build.
         */
        public Builder setImagePreviewSpinner(View progressBar) {
            this.imagePreviewSpinner = (ProgressBar) progressBar;
            return this;
        }
    }
}
