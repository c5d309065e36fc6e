/*
 * Drives the camera capture screen. It builds the on-screen controls, opens a Camera1-based camera
 * on each resume, releases it on pause, and turns each captured photo or video into a file plus
 * metadata through the view model, which calls back into onMetadataCreated. Alongside capture it
 * keeps a selected project, resolved from the first location fix through geofence matches, a
 * stored user default, a reverse-geocoded address or a project picker activity, with a ten second
 * fallback when no fix arrives. The project label text doubles as shared state: isProjectSet reads
 * it to gate snapping, recording and the plans dialog. Screen actions go to a registered
 * CaptureScreenObserver and are not handled here.
 */
package com.fentatix.camera.capture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.CameraOrientationUtil;
import com.fentatix.camera.CameraPreferences;
import com.fentatix.camera.capture.logic.CameraMode;
import com.fentatix.camera.capture.logic.FotoInCamera;
import com.fentatix.camera.capture.logic.FotoInCamera1Api;
import com.fentatix.camera.capture.logic.FotoInCamera2Api;
import com.fentatix.camera.capture.logic.camera_components.PictureCallback;
import com.fentatix.camera.capture.logic.camera_components.ShutterCallback;
import com.fentatix.camera.capture.logic.camera_components.VideoCallback;
import com.fentatix.camera.capture.ui.CameraDialogHolderActivity;
import com.fentatix.camera.capture.ui.CaptureScreenAction;
import com.fentatix.camera.capture.ui.CaptureScreenActionData;
import com.fentatix.camera.capture.ui.CaptureScreenObserver;
import com.fentatix.camera.capture.ui.CaptureScreenOverlay;
import com.fentatix.camera.capture.ui.ModeSelectorWidget;
import com.fentatix.camera.preview.CustomSurfaceView;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DeviceID;
import com.fentatix.common.OrientationUtil;
import com.fentatix.common.Point;
import com.fentatix.common.base.BaseFragment;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.project.ProjectLocation;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.widget.TagBadge;
import com.fentatix.construction.R;
import com.fentatix.guides.FotoINGuide;
import com.fentatix.guides.FotoINTooltip;
import com.fentatix.guides.FotoINTooltipItem;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerRules;
import com.fentatix.photo_editor.dialog.tag_editor.HorizontalMultilineLayout;
import com.fentatix.photo_editor.service.PhotoCreator;
import com.fentatix.photo_editor.service.metadata_creation.creator.rules.CompassProvider;
import com.fentatix.service.address.AddressCreator;
import com.fentatix.service.address.AddressObserver;
import com.fentatix.service.location.LocationObserver;
import com.fentatix.service.location.LocationServiceError;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.camera.CameraPreferencesStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_tags.TemporaryTagStorage;
import com.fentatix.storage.json.temp_user_data.UserDefaultProject;
import com.google.android.gms.common.ConnectionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered with the view model as its navigator in onCreate, so finished metadata comes back
 * through onMetadataCreated.
 */
public class CaptureFragment extends BaseFragment implements CaptureFragmentNavigator {

    /**
     * Request code for the project picker; in onActivityResult a RESULT_OK reads the chosen
     * ProjectInfo extra and a RESULT_CANCELED may show the cancel label.
     */
    public static final int PROJECT_RESULT_REQUEST_CODE = 101;
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView; each
     * key must match on both sides.
     */
    private static final String STATE_LOCATION = "com.fentatix.camera.capture.state_location";
    private static final String STATE_SELECTED_PROJECT = "com.fentatix.camera.capture.state_selected_project";
    private static final String STATE_NUMBER_OF_PHOTOS_TAKEN = "com.fentatix.camera.capture.state_number_of_photos_taken";
    private static final String STATE_COMPASS_ORIENTATION = "com.fentatix.camera.capture.state_compass_orientation";
    private static final String STATE_CAPTURE_MODE = "com.fentatix.camera.capture.state_capture_mode";
    /**
     * Request code for the plans dialog; RESULT_OK stores the returned plan list and
     * RESULT_CANCELED removes it along with the remember flag.
     */
    public static final int PLANS_RESULT_REQUEST_CODE = 103;

    /**
     * Starting value for the counter shown on the snap button.
     */
    private static final int NUMBER_OF_PHOTOS_TAKEN_DEFAULT_VALUE = 0;
    /**
     * Seek bar position applied when the camera reopens while isResetZoomLevel is set.
     */
    private static final int DEFAULT_CAMERA_ZOOM_VALUE = 0;

    /**
     * Built anew by initCamera on every resume and released in onPause; the zoom listeners and
     * mode switches check it for null because they can fire before the first resume.
     */
    private FotoInCamera camera;
    /**
     * Chosen once in onCreate; decides both the preview container picked in setCameraAPIVersion
     * and the camera class built in initCamera.
     */
    private FotoInCameraAPIVersion cameraAPIVersion;
    /**
     * Last zoom position reported by the seek bar; the zoom buttons hand it to the camera.
     */
    private int zoomLevel;
    /**
     * Read from the camera each time it opens and applied as the seek bar's maximum.
     */
    private int maxZoomLevel;

    private RelativeLayout cameraTopToolbar;
    private View cameraBottomControlsContainer;
    private RelativeLayout zoomSliderContainer;
    private LinearLayout photoVideoModeContainer;
    private CaptureScreenOverlay screenOverlay;
    private View cameraPreview;
    /**
     * Drives the recording time label; created when recording starts and cancelled by the stop
     * button or ended by its own onFinish.
     */
    private CountDownTimer countDownTimer;

    /**
     * Grows by one per photo while the open-editor preference is OFF, is set to zero per photo
     * while it is ON and when the last image preview is opened, drops by one on a cancelled tag
     * result, and is saved across recreation.
     */
    private int numberOfPhotosTaken = NUMBER_OF_PHOTOS_TAKEN_DEFAULT_VALUE;

    /**
     * Starts as ProjectInfo.UNKNOWN, but refreshLocation sets it to null until a project is
     * resolved again, so readers check for both.
     */
    private ProjectInfo selectedProject = ProjectInfo.UNKNOWN;
    /**
     * Latest location fix, null until the first one arrives; its change from null to non-null is
     * what starts project resolution, and it is attached to each capture's metadata.
     */
    private Location location;
    /**
     * Gate checked by showProjectPickerDialog: cleared while the intro guide is pending and while
     * a video records, set again when the guide is dismissed, recording stops or photo mode is
     * chosen.
     */
    private boolean showProjectPickerDialog = true;
    /**
     * Set on stop, back, image preview and a snap with the editor on; the next cameraOpened
     * callback moves the zoom seek bar back to DEFAULT_CAMERA_ZOOM_VALUE and clears it.
     */
    private boolean isResetZoomLevel;
    /**
     * While true, the view's key listener consumes the back key.
     */
    private boolean isShowcaseShowing = false;
    private CaptureScreenObserver screenObserver;
    /**
     * Creates metadata for each saved file and reports back through onMetadataCreated.
     */
    private CaptureFragmentViewModel viewModel;
    /**
     * Bound to the thread that constructs the fragment; runs the delayed project fallback, whose
     * pending runnable is removed on pause, on a location fix, on a picker cancel and on a project
     * title tap.
     */
    private Handler projectDialogHandler = new Handler();
    private OrientationEventListener orientationChangeListener;
    /**
     * Last device orientation as a surface rotation value; -1 means no usable sensor reading yet,
     * which cameraOpened uses to decide whether currentDisplayOrientation can be trusted.
     */
    private int currentDeviceOrientation = -1;
    /**
     * Last seen display rotation, compared on each sensor reading to detect display rotation
     * changes.
     */
    private int currentDisplayOrientation;
    /**
     * Started in onResume and stopped in onPause; queried for a bearing at each snap and recording
     * start.
     */
    private CompassProvider compassProvider = new CompassProvider();
    /**
     * Bearing captured when a photo is snapped or a recording starts, passed to that capture's
     * metadata and then cleared.
     */
    private CompassProvider.CompassData compassData;

    /**
     * Wait in milliseconds (10 s) before the fallback runnable acts when no location has arrived.
     */
    private static final long PROJECT_DIALOG_DELAY = 10000;

    private TextView itemCountBadge;

    /**
     * Holds one TagBadge per selected tag value; renderSelectedTagsWidget empties and refills it.
     */
    private HorizontalMultilineLayout selectedTagValuesContainer;

    /**
     * Builds a fragment whose snap counter starts at zero.
     */
    public static CaptureFragment newInstance() {
        CaptureFragment fragment = new CaptureFragment();
        fragment.setNumberOfPhotosTaken(NUMBER_OF_PHOTOS_TAKEN_DEFAULT_VALUE);
        return fragment;
    }

    /**
     * Builds a fragment whose snap counter starts at the given count; a saved-state count replaces
     * it in onCreateView.
     */
    public static CaptureFragment newInstance(int numberOfPhotosTaken) {
        CaptureFragment fragment = new CaptureFragment();
        fragment.setNumberOfPhotosTaken(numberOfPhotosTaken);
        return fragment;
    }

    /**
     * Selects between the Camera1 and Camera2 preview containers and camera implementations.
     */
    private enum FotoInCameraAPIVersion {
        V1_API, V2_API
    }

    /**
     * Creates the view model scoped to this fragment and registers this fragment as its navigator
     * before any capture can produce metadata.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CaptureFragmentViewModel.class);
        viewModel.setNavigator(this);

        // Both branches use the Camera1 implementation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraAPIVersion = FotoInCameraAPIVersion.V1_API;
        } else {
            cameraAPIVersion = FotoInCameraAPIVersion.V1_API;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads screenOverlay below, so this relies on onCreateView having built it.
        outState.putParcelable(STATE_SELECTED_PROJECT, selectedProject);
        outState.putParcelable(STATE_LOCATION, location);
        outState.putInt(STATE_NUMBER_OF_PHOTOS_TAKEN, numberOfPhotosTaken);
        outState.putParcelable(STATE_COMPASS_ORIENTATION, compassData);
        // Saved via toString and restored with Mode.valueOf in onCreateView, so the string must be
        // the enum constant's name.
        outState.putString(STATE_CAPTURE_MODE, screenOverlay.getModeSelector().getMode().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * The overlay is built first because setSelectedProject, the snap text and the mode restore
     * below all go through screenOverlay. Saved state, when present, replaces location, counter,
     * project, bearing and capture mode; otherwise the user default project is looked up with
     * location still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera_capture, container, false);

        ModeSelectorWidget modeSelectorWidget = rootView.findViewById(R.id.camera_photo_video_controls_container);

        screenOverlay = new CaptureScreenOverlay.Builder()
                .setSnapButton(rootView.findViewById(R.id.camera_snap_button))
                .setSnapButtonOnClickListener(createSnapButtonListener())
                .setStartVideoRecordingButton(rootView.findViewById(R.id.camera_start_video_recording))
                .setStopVideoRecordingButton(rootView.findViewById(R.id.camera_stop_video_recording))
                .setVideoTimer(rootView.findViewById(R.id.camera_video_timer))
                .setImagePreview(rootView.findViewById(R.id.camera_image_preview))
                .setImagePreviewOnClickListener(createImagePreviewOnClickListener())
                .setEditAndPreviewButtonContainer(rootView.findViewById(R.id.camera_edit_and_preview_button_container))
                .setZoomSeekBar((SeekBar) rootView.findViewById(R.id.camera_zoom_seekbar))
                .setZoomOnSeekBarChangeListener(createZoomOnSeekBarChangeListener())
                .setZoomInButton(rootView.findViewById(R.id.camera_zoom_in))
                .setZoomOutButton(rootView.findViewById(R.id.camera_zoom_out))
                .setZoomInOnClickListener(createZoomInOnClickListener())
                .setZoomOutOnClickListener(createZoomOutOnClickListener())
                .setFlashButton(rootView.findViewById(R.id.camera_flash_button))
                .setTagsButton(rootView.findViewById(R.id.camera_tags_button))
                .setPlansButton(rootView.findViewById(R.id.camera_plans_button))
                .setRefreshLocationButton(rootView.findViewById(R.id.refresh_location_button))
                .flashButtonOnClickListener(createFlashButtonOnClickListener())
                .tagsButtonOnClickListener(createTagsButtonOnCLickListener())
                .plansButtonClickListener(createPlansButtonOnClickListener())
                .setStartVideoRecordingButtonOnClickListener(createStartVideoRecordingButtonListener())
                .setStopVideoRecordingButtonOnClickListener(createStopVideoRecordingButtonListener())
                .refreshLocationButtonOnClickListener(createRefreshLocationButtonOnClickListener())
                .setBackButton(rootView.findViewById(R.id.camera_top_toolbar_navigation_back_button))
                .setBackButtonOnClickListener(createBackButtonOnClickListener())
                .setProjectLabel(rootView.findViewById(R.id.camera_project_label))
                .setProjectTitleContainer(rootView.findViewById(R.id.project_title))
                .setProjectTitleContainerOnClickListener(createProjectTitleContainerOnClickListener())
                .setModeSelector(modeSelectorWidget)
                .setImagePreviewSpinner(rootView.findViewById(R.id.camera_image_preview_spinner))
                .build();

        // The mode is set before the change listener is attached, and the photo UI is shown
        // directly after.
        modeSelectorWidget.setMode(ModeSelectorWidget.Mode.ModeOne);
        modeSelectorWidget.setChangeListener(createModeSelectorChangeListener());

        screenOverlay.showPhotoCaptureUi();

        Switch editAndPreviewSwitch = rootView.findViewById(R.id.camera_edit_and_preview_button);
        createEditAndPreviewSwitchChangedListener(editAndPreviewSwitch);

        // onResume repeats this, so the thumbnail also follows captures made while the screen was
        // away.
        setPreviewImageThumbnail();

        // Must run before cameraPreview is used; it picks the preview container the camera draws
        // into.
        setCameraAPIVersion(rootView);
        cameraPreview.setVisibility(View.VISIBLE);

        cameraTopToolbar = (RelativeLayout) rootView.findViewById(R.id.camera_top_toolbar);
        cameraBottomControlsContainer = rootView.findViewById(R.id.camera_bottom_controls_container);
        zoomSliderContainer = (RelativeLayout) rootView.findViewById(R.id.zoom_slider_container);

        photoVideoModeContainer = (LinearLayout) rootView.findViewById(R.id.camera_photo_video_controls_container);

        if (savedInstanceState != null) {
            location = savedInstanceState.getParcelable(STATE_LOCATION);
            numberOfPhotosTaken = savedInstanceState.getInt(STATE_NUMBER_OF_PHOTOS_TAKEN);
            ProjectInfo projectInfo = savedInstanceState.getParcelable(STATE_SELECTED_PROJECT);

            // A null project leaves the initial label and selection untouched.
            if (null != projectInfo) {
                setSelectedProject(projectInfo);
            }

            compassData = savedInstanceState.getParcelable(STATE_COMPASS_ORIENTATION);

            String captureMode = savedInstanceState.getString(STATE_CAPTURE_MODE);

            // Without a saved mode the selector stays in ModeOne, i.e. photo.
            if (captureMode != null) {
                screenOverlay.getModeSelector().setMode(ModeSelectorWidget.Mode.valueOf(captureMode));
            }

        } else {
            // location is still null on a fresh creation, so this default lookup does not depend
            // on position.
            UserDefaultProject userDefaultProject = ProjectPickerRules.getUserDefault(location);
            if (userDefaultProject.getProjectInfo() != null) {
                setSelectedProject(userDefaultProject.getProjectInfo());
            }
        }

        // Shows the counter, whether restored or passed in through newInstance.
        screenOverlay.setSnapButtonText(String.valueOf(numberOfPhotosTaken));

        // Inside the report capture activity the back icon is chosen to match the activity's
        // requested orientation.
        if (getActivity() instanceof ReportCameraCaptureActivity) {

            if (Configuration.ORIENTATION_PORTRAIT == getActivity().getRequestedOrientation()) {
                ((ImageView) rootView.findViewById(R.id.camera_top_toolbar_navigation_back_button)).setImageResource(R.drawable.ic_back_to_report_white_portrait);
            } else {
                ((ImageView) rootView.findViewById(R.id.camera_top_toolbar_navigation_back_button)).setImageResource(R.drawable.ic_back_to_report_white_landscape);
            }
        }

        // The plans button is hidden when plans are disabled; the photo/video switch is hidden
        // when video is disabled or inside the report capture activity.
        if (!Preferences.getEnableProjectPlans()) {
            screenOverlay.getPlansButton().setVisibility(View.GONE);
        }

        if (!Preferences.getEnableVideo() || (getActivity() instanceof ReportCameraCaptureActivity)) {
            photoVideoModeContainer.setVisibility(View.GONE);
        }

        // Badges are added here by renderSelectedTagsWidget; 20 sets the divider space between
        // them.
        selectedTagValuesContainer = rootView.findViewById(R.id.selected_tag_values);
        selectedTagValuesContainer.setDividerSpace(20);

        // The guide button may be absent from the layout, hence the null check.
        guideBtn = rootView.findViewById(R.id.captureScreenGuideBtn);

        if (guideBtn != null) {
            guideBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCaptureScreenGuide();
                }
            });
        }
        // While the intro guide is still due, the automatic project picker is held back;
        // dismissing the guide sets the flag again.
        if (Preferences.showCaptureScreenIntroShowcase()) {
            showProjectPickerDialog = false;
        }

        itemCountBadge = rootView.findViewById(R.id.badge_item_count);

        // The item count badge may be absent from the layout; when present it shows only for
        // no-company users.
        if (DeviceRegistrationInfoStorage.isNoCompanyUser()) {
            if (itemCountBadge != null) itemCountBadge.setVisibility(View.VISIBLE);

        } else {
            if (itemCountBadge != null) itemCountBadge.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Order matters: overlay buttons are disabled until openCamera's cameraOpened callback enables
     * them, the location service is connected so a fix can start project resolution, and
     * initCamera must build camera before openCamera, the flash setup and the orientation listener
     * use it.
     */
    @Override
    public void onResume() {
        super.onResume();
        screenOverlay.setSnapButtonText(String.valueOf(numberOfPhotosTaken));
        compassProvider.start();

        screenOverlay.disableCameraOverlayButtons();

        boolean isProjectSet = isProjectSet();

        // The fallback is scheduled only when no project label is set, no picker fragment is open
        // and the label does not show the picker-cancel text, which marks that the user already
        // declined.
        if (!isProjectSet
                && !isProjectPickerOpen()
                && !S.get(R.string.project_picker_cancel_result).equals(screenOverlay.getProjectLabel())) {
            setProjectDialogPopupHandler();
        }

        openConnectionToLocationService();

        initCamera();

        setReviewAndEditOption();
        openCamera();

        // Seeds the display rotation that the orientation listener compares against.
        currentDisplayOrientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

        // On API 24 and up, in multi-window mode no orientation listener is installed, so capture
        // orientation and overlay rotation do not follow the sensor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!getActivity().isInMultiWindowMode())
                setOrientationChangeListener();
        } else {
            setOrientationChangeListener();
        }

        // The plans icon is red while a plan location list is stored and white when it is empty.
        if (ProjectSettingsStorage.getPlanLocationList().isEmpty()) {
            ((ImageView) screenOverlay.getPlansButton()).setImageResource(R.drawable.ic_plan_white);
        } else {
            ((ImageView) screenOverlay.getPlansButton()).setImageResource(R.drawable.ic_plan_red);
        }

        setTagDialogIconColor();

        setPreviewImageThumbnail();

        renderSelectedTagsWidget();
    }

    private ImageView guideBtn;
    /**
     * Built per showing; the dismiss callback reads this field to close the popups.
     */
    private FotoINGuide fotoINGuide;

    /**
     * Anchors three tooltips to the edit switch, tags button and project title, adds an intro
     * dialog and shows them; the dismiss button turns the intro preference off, closes the popups
     * and opens the project picker gate again.
     */
    private void showCaptureScreenGuide() {
        fotoINGuide = new FotoINGuide(getActivity());

        FotoINTooltip editAndPreviewTooltip = new FotoINTooltip(requireActivity(), screenOverlay.getEditAndPreviewSwitchContainer());
        editAndPreviewTooltip.addActionItem(new FotoINTooltipItem("Turn on Review & Edit to mark up and comment next photo"));

        FotoINTooltip tagsTooltip = new FotoINTooltip(requireActivity(), screenOverlay.getTagsDialogButton());
        tagsTooltip.addActionItem(new FotoINTooltipItem("Photo Tags"));

        FotoINTooltip projectTitleTooltip = new FotoINTooltip(requireActivity(), screenOverlay.getProjectTitleContainer());
        projectTitleTooltip.addActionItem(new FotoINTooltipItem("Selected Project"));

        fotoINGuide.setDismissButtonGravity(FotoINGuide.Gravity.RIGHT);

        fotoINGuide.setDismissButton("GOT IT", new FotoINGuide.OnClickListener() {
            @Override
            public void onClick() {
                Preferences.setShowCaptureScreenIntroShowcase(false);
                fotoINGuide.dismissPopups();

                showProjectPickerDialog = true;

            }
        });
        fotoINGuide.addDialogTooltip("Camera", "Selected project shown above is assigned based on GPS coordinates and geofences configurable in the Web Admin Console.\n\nTap project name to select a different project or create new one.");
        fotoINGuide.addTooltip(editAndPreviewTooltip);
        fotoINGuide.addTooltip(tagsTooltip);
        fotoINGuide.addTooltip(projectTitleTooltip);
        fotoINGuide.show();
    }

    /**
     * Rebuilds the badge row from scratch. Remembered tags take priority; temporary tags are shown
     * only when nothing is remembered and temporary tags exist. Example: remembered empty and
     * temporary holding one PhotoTags with values A and B gives two badges; both empty gives none.
     */
    private void renderSelectedTagsWidget() {
        selectedTagValuesContainer.removeAllViews();
        List<PhotoTags> photoTags = null;
        if (TemporaryTagStorage.getRememberedPhotoTags().isEmpty() && !TemporaryTagStorage.getTempPhotoTags().isEmpty())
            photoTags = TemporaryTagStorage.getTempPhotoTags();
        else
            photoTags = TemporaryTagStorage.getRememberedPhotoTags();
        for (PhotoTags photoTag : photoTags) {
            for (String tagValue : photoTag.getTagValues()) {
                addTagWidget(tagValue);
            }
        }
    }

    /**
     * Each badge opens the tag dialog for the whole current tag set, picked with the same
     * remembered-over-temporary rule as renderSelectedTagsWidget, and asks for a result under
     * TEMP_TAG_RESULT_REQUEST_CODE.
     */
    private void addTagWidget(String tagValue) {
        View tagWidget = createTagWidget(tagValue);
        tagWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> selectedValues = new ArrayList<>();
                List<PhotoTags> photoTags = null;
                if (TemporaryTagStorage.getRememberedPhotoTags().isEmpty() && !TemporaryTagStorage.getTempPhotoTags().isEmpty())
                    photoTags = TemporaryTagStorage.getTempPhotoTags();
                else
                    photoTags = TemporaryTagStorage.getRememberedPhotoTags();

                // selectedProject can be null after refreshLocation, so UNKNOWN is used in its
                // place to supply the external id.
                ProjectInfo tagProject = selectedProject != null ? selectedProject : ProjectInfo.UNKNOWN;
                Intent intent = CameraDialogHolderActivity.createTagDialogIntent(getActivity(), tagProject.getExternalId(), photoTags, DeviceID.getUniqueDeviceId(), true);
                startActivityForResult(intent, AbstractCameraCaptureActivity.TEMP_TAG_RESULT_REQUEST_CODE);

            }
        });
        selectedTagValuesContainer.addView(tagWidget);
    }


    private View createTagWidget(String tagValue) {
        TagBadge tagBadge = new TagBadge(getContext());
        tagBadge.setText(tagValue);
        return tagBadge;
    }

    /**
     * V1 uses the camera_1_api_view container, into which initCamera places a CustomSurfaceView;
     * any other version uses camera_2_api_view.
     */
    private void setCameraAPIVersion(View rootView) {
        if (FotoInCameraAPIVersion.V1_API.equals(cameraAPIVersion)) {
            cameraPreview = rootView.findViewById(R.id.camera_1_api_view);
        } else {
            cameraPreview = rootView.findViewById(R.id.camera_2_api_view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root must be focusable in touch mode for its key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes back only while a showcase is showing; every other key falls through to
                // normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && isShowcaseShowing) {
                    return true;
                }

                return false;
            }
        });

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed at once, so the guide is scheduled at most once per view and only after
                // the first layout has positioned its anchor views.
                v.removeOnLayoutChangeListener(this);

                if (Preferences.showCaptureScreenIntroShowcase()) {
                    // Shows the guide 300 ms after that first layout pass.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCaptureScreenGuide();
                        }
                    }, 300L);
                }
            }
        });

    }

    /**
     * Red tag icon whenever remembered or temporary tags exist; white only when both are empty.
     */
    private void setTagDialogIconColor() {
        if (TemporaryTagStorage.getRememberedPhotoTags().isEmpty() && TemporaryTagStorage.getTempPhotoTags().isEmpty()) {
            ((ImageView) screenOverlay.getTagsDialogButton()).setImageResource(R.drawable.ic_tags_white);
        } else {
            ((ImageView) screenOverlay.getTagsDialogButton()).setImageResource(R.drawable.ic_tag_red);
        }
    }


    /**
     * For V1 the container is emptied first so repeated resumes do not stack surfaces, then a
     * fresh CustomSurfaceView is added and wrapped by FotoInCamera1Api.
     */
    private void initCamera() {
        if (FotoInCameraAPIVersion.V1_API.equals(cameraAPIVersion)) {
            ((FrameLayout) cameraPreview).removeAllViews();
            CustomSurfaceView customSurfaceView = new CustomSurfaceView(cameraPreview.getContext());
            ((FrameLayout) cameraPreview).addView(customSurfaceView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            camera = new FotoInCamera1Api(customSurfaceView);
        } else {
            camera = new FotoInCamera2Api(cameraPreview);
        }
    }

    /**
     * ModeOne in the selector means photo and any other mode means video. Flash, callbacks and
     * zoom limits are set only inside cameraOpened, once the camera can accept them.
     */
    private void openCamera() {
        CameraMode cameraMode = screenOverlay.getModeSelector().getMode().equals(ModeSelectorWidget.Mode.ModeOne) ? CameraMode.Photo : CameraMode.Video;
        camera.open(getActivity(), cameraMode, new CameraCallback() {
            @Override
            public void cameraOpened() {

                // Once a sensor reading exists, the tracked display rotation is used; before that
                // the display is queried directly.
                if (currentDeviceOrientation != -1) {
                    setPreviewOrientation(currentDisplayOrientation);
                } else {
                    int currentOrientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                    setPreviewOrientation(currentOrientation);
                }
                setFlashOption();

                camera.setVideoCallback(createVideoCallback());
                camera.setJpegCallback(createJpegCallback());
                camera.setShutterCallback(createShutterCallback());
                camera.setUpdateSeekbarProgressCallback(createUpdateSeekbarProgressCallback());
                // Enables the buttons that onResume disabled.
                screenOverlay.enableCameraOverlayButtons();
                maxZoomLevel = camera.getMaxZoomLevel();
                screenOverlay.setMaxZoomSeekBarValue(maxZoomLevel);
                // Example: after onStop the reopened camera sets the seek bar to 0 and clears the
                // flag, so a later reopen without a new trigger keeps the zoom.
                if (isResetZoomLevel) {
                    screenOverlay.setZoomSeekBarProgress(DEFAULT_CAMERA_ZOOM_VALUE);
                    isResetZoomLevel = false;
                }
            }
        });
    }

    /**
     * Mirror of onResume: the pending fallback is removed so it cannot fire while paused, then
     * location, address lookup, camera, recorder, orientation listener and compass are released.
     */
    @Override
    public void onPause() {
        super.onPause();

        projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);

        closeConnectionToLocationService();

        camera.releaseCameraAndPreview();
        camera.releaseMediaRecorder();
        removeOrientationChangeListener();
        compassProvider.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forces a zoom reset on the next camera open.
        isResetZoomLevel = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A back press during recording is reported as RECORD_VIDEO_IN_PROGRESS instead of CLOSE,
     * leaving the observer to decide.
     */
    @Override
    public void onBackPressed() {
        isResetZoomLevel = true;
        if (camera.isVideoRecording()) {
            actionNotification(CaptureScreenAction.RECORD_VIDEO_IN_PROGRESS, CaptureScreenActionData.EMPTY);
        } else {
            actionNotification(CaptureScreenAction.CLOSE, CaptureScreenActionData.EMPTY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // RESULT_OK installs the picked project through setSelectedProject, which may clear
            // plans and tags when it differs from the current one.
            case PROJECT_RESULT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    setSelectedProject((ProjectInfo) data.getParcelableExtra("com.fentatix.camera.capture.ui.projects_result"));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);
                    // The current project counts as invalid when null, UNKNOWN, or no longer found
                    // in project storage by its external id; the null check comes first so
                    // getExternalId is never called on null.
                    if (selectedProject == null || ProjectInfo.UNKNOWN.equals(selectedProject) || (selectedProject != null && ProjectSettingsStorage.findProject(selectedProject.getExternalId()) == null)) {
                        this.selectedProject = ProjectInfo.UNKNOWN;
                        // The cancel text makes isProjectSet report false and keeps onResume from
                        // scheduling the fallback again.
                        screenOverlay.setProjectLabel(S.get(R.string.project_picker_cancel_result));
                    }
                }
                break;

            case AbstractCameraCaptureActivity.TAG_RESULT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled result for this request takes back the one photo counted on the
                    // snap button.
                    numberOfPhotosTaken--;
                    screenOverlay.setSnapButtonText(String.valueOf(numberOfPhotosTaken));
                }
                break;

            case PLANS_RESULT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A null list keeps what is stored but still turns the icon red.
                    PlanLocationList planLocationList = data.getParcelableExtra("com.fentatix.camera.capture.ui.plans_save_result");
                    if (planLocationList != null) {
                        ProjectSettingsStorage.savePlanLocationList(planLocationList);
                    }
                    ((ImageView) screenOverlay.getPlansButton()).setImageResource(R.drawable.ic_plan_red);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling drops the stored plan list and the remember flag, and the icon
                    // turns white.
                    ProjectSettingsStorage.removePlanLocationList();
                    Preferences.setRememberPlanSelection(false);
                    ((ImageView) screenOverlay.getPlansButton()).setImageResource(R.drawable.ic_plan_white);
                }
                break;
        }
    }

    public void setNumberOfPhotosTaken(int numberOfPhotosTaken) {
        this.numberOfPhotosTaken = numberOfPhotosTaken;
    }

    /**
     * True while the label shows the resolving-location text set by refreshLocation.
     */
    public boolean isResolvingLocationState() {
        return screenOverlay.getProjectLabel().equals(S.get(R.string.camera_resolving_location));
    }

    /**
     * Derives the answer from the label, not from selectedProject: an empty label, the resolving
     * text, the unknown text or the cancel text all mean unset. Snapping, recording and the plans
     * dialog depend on this.
     */
    public boolean isProjectSet() {
        String projectPickerLabelText = screenOverlay.getProjectLabel();
        return !StringUtils.isEmpty(projectPickerLabelText) &&
                !isResolvingLocationState()
                && !projectPickerLabelText.equals(S.get(R.string.photo_meta_unknown))
                && !projectPickerLabelText.equals(S.get(R.string.project_picker_cancel_result));
    }

    /**
     * Posts the fallback after PROJECT_DIALOG_DELAY; a location fix, a picker cancel, a title tap
     * or onPause removes it.
     */
    private void setProjectDialogPopupHandler() {
        projectDialogHandler.postDelayed(projectDialogHandlerRunnable, PROJECT_DIALOG_DELAY);
    }

    /**
     * Acts only if still no location: registered company users with at least one company project
     * get the picker with UNKNOWN at 0,0, while everyone else gets a generated device project at
     * 0,0 that is stored and then offered in the picker.
     */
    private final Runnable projectDialogHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any other queued copy so the fallback runs once per scheduling.
            projectDialogHandler.removeCallbacks(this);

            if (isResolvingLocationState()) {
                screenOverlay.setProjectLabel(S.get(R.string.camera_resolving_location));
            }

            if (location == null) {

                // Company users with company projects pick a project; otherwise a default device project is created
                if (LogoutExecutor.isDeviceRegistered() && !DeviceRegistrationInfoStorage.isNoCompanyUser() && ProjectSettingsStorage.getCompanyProjects().size() != 0) {

                    L.log(AppPart.CAMERA, LogLevel.DEBUG, CaptureFragment.class, "projectDialogHandlerRunnable()", "Showing dialog because location detection timed out");

                    showProjectPickerDialog(0, 0, ProjectInfo.UNKNOWN);
                } else {
                    ProjectInfo projectInfo = generateDefaultProject(S.get(R.string.photo_meta_unknown), Arrays.asList(
                            new ProjectLocation(0.0, 0.0)
                    ));
                    ProjectSettingsStorage.createDeviceProject(projectInfo);
                    showProjectPickerDialog(projectInfo.getProjectLocations().get(0).getLatitude(), projectInfo.getProjectLocations().get(0).getLongitude(), projectInfo);
                }

            }
        }
    };

    /**
     * Does nothing while the gate flag is false or the fragment is detached. Started from the
     * activity, so the activity receives the result first.
     */
    public void showProjectPickerDialog(final double latitude, final double longitude, ProjectInfo projectInfo) {
        if (true == showProjectPickerDialog) {
            Intent intent = CameraDialogHolderActivity.createProjectDialogIntent(getContext(), latitude, longitude, projectInfo);
            if (null != getActivity()) {
                getActivity().startActivityForResult(intent, PROJECT_RESULT_REQUEST_CODE);
            }
        }
    }

    /**
     * Opens plans for the current project; the plans button reaches this only when isProjectSet is
     * true.
     */
    private void showPlansDialog() {
        Intent intent = CameraDialogHolderActivity.createPlansDialogIntent(getContext(), selectedProject);
        if (null != getActivity()) {
            getActivity().startActivityForResult(intent, PLANS_RESULT_REQUEST_CODE);
        }
    }

    /**
     * Loads the last captured photo for the current company and hides the loading spinner shown
     * during capture.
     */
    public void setPreviewImageThumbnail() {
        PhotoMetadata lastCapturedPhoto = FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId());
        screenOverlay.setPreviewImage(lastCapturedPhoto);
        screenOverlay.hideImagePreviewLoading();
    }

    /**
     * Clears the project and shows the resolving text, then reruns resolution with the current,
     * possibly null, location; isProjectSet reports false until another label replaces that text.
     */
    public void refreshLocation() {
        selectedProject = null;
        screenOverlay.setProjectLabel(S.get(R.string.camera_resolving_location));
        L.log(AppPart.CAMERA, LogLevel.DEBUG, CaptureFragment.class, "setProjectNameFromUserLocation", "Started");
        setProjectNameFromUserLocation();
        L.log(AppPart.CAMERA, LogLevel.DEBUG, CaptureFragment.class, "setProjectNameFromUserLocation", "Completed");
    }

    /**
     * Registered under this class's name, the same key used to unregister in onPause.
     */
    private void openConnectionToLocationService() {
        FotoInApplication.getLocationService().register(CaptureFragment.class.getName(), locationObserver);
    }

    /**
     * Also drops any address lookup still registered by setProjectNameFromUserLocation.
     */
    private void closeConnectionToLocationService() {
        FotoInApplication.getAddressService().unregister(CaptureFragment.class.getName());
        FotoInApplication.getLocationService().unregister(CaptureFragment.class.getName());
    }

    /**
     * The clearing check runs before the field and label change, so isProjectSet sees the previous
     * label. Example: the label shows project A and B is chosen, so plans, remembered and
     * temporary tags are cleared and the badges rebuilt; choosing A again, or choosing while
     * unset, keeps them. Needs screenOverlay to exist.
     */
    protected void setSelectedProject(ProjectInfo selectedProject) {

        if (isProjectSet() && !selectedProject.equals(this.selectedProject)) {
            Preferences.setRememberPlanSelection(false);
            ProjectSettingsStorage.removePlanLocationList();
            TemporaryTagStorage.clearRememberedPhotoTags();
            TemporaryTagStorage.clearTempPhotoTags();
            renderSelectedTagsWidget();
        }

        this.selectedProject = selectedProject;
        screenOverlay.setProjectLabel(selectedProject.getName());
    }

    /**
     * Without location: apply the user default, otherwise registered company users get the picker
     * and others a new numbered device project offered in the picker. With location: a default is
     * applied, and the picker shown only if it expired or new geofence matches appeared; without a
     * default, no match leads to the picker or an address lookup, several matches open the picker
     * preselecting the first, one match is selected directly.
     */
    private void setProjectNameFromUserLocation() {
        String logMessage = "Started, location -> " + (location == null ? "null" : location.toString());
        L.log(AppPart.CAMERA, LogLevel.INFO, CaptureFragment.class, "setProjectNameFromUserLocation()", logMessage);

        // An open picker fragment owns the choice, so resolution stops here.
        if (isProjectPickerOpen()) {
            logMessage = "Aborting because project picker dialog is open";
            L.log(AppPart.CAMERA, LogLevel.INFO, CaptureFragment.class, "setProjectNameFromUserLocation()", logMessage);
            return;
        }

        // Cleared so that only a branch which sets a reason is logged at the end.
        logMessage = null;
        UserDefaultProject userDefaultProject = ProjectPickerRules.getUserDefault(location);

        if (location == null) {
            if (userDefaultProject.getProjectInfo() == null) {
                if (LogoutExecutor.isDeviceRegistered() && !DeviceRegistrationInfoStorage.isNoCompanyUser()) {
                    showProjectPickerDialog(0, 0, ProjectInfo.UNKNOWN);
                    logMessage = "Showing dialog because location is unknown and no user default set";
                } else {
                    // Numbering starts after the company project count and skips names already
                    // stored; generateDefaultProject repeats the same loop.
                    int nextProject = ProjectSettingsStorage.getCompanyProjects().size();
                    String nextProjectName;
                    boolean projectNameAlreadyExists;

                    do {
                        nextProject++;
                        // %02d pads to two digits: 4 becomes "Project 04", while 123 stays
                        // "Project 123".
                        nextProjectName = "Project " + String.format("%02d", nextProject);
                        projectNameAlreadyExists = ProjectSettingsStorage.findProjectByName(nextProjectName) != null;
                    } while (projectNameAlreadyExists);

                    ProjectInfo projectInfo =
                            new ProjectInfo(0,
                                    nextProjectName,
                                    ProjectInfo.DEFAULT_PROJECT_KEY_VALUE,
                                    S.get(R.string.photo_meta_unknown),
                                    Arrays.asList(
                                            new ProjectLocation(0.0, 0.0)
                                    ),
                                    new ArrayList<>());

                    ProjectSettingsStorage.createDeviceProject(projectInfo);
                    showProjectPickerDialog(projectInfo.getProjectLocations().get(0).getLatitude(),
                            projectInfo.getProjectLocations().get(0).getLongitude(),
                            projectInfo);
                }
            } else {
                setSelectedProject(userDefaultProject.getProjectInfo());
            }
        } else {

            List<ProjectInfo> nearestProjectList = getNearestPhotoAccountInsidePerimeterForLocation(location);

            if (userDefaultProject.getProjectInfo() != null) {
                // The default is applied before the dialog check, so the picker opens with it
                // preselected.
                setSelectedProject(userDefaultProject.getProjectInfo());

                boolean dialogShouldBeShown = false;

                if (userDefaultProject.getIsExpired()) {
                    logMessage = "Showing dialog because the user default project has expired";
                    dialogShouldBeShown = true;
                } else if (ProjectPickerRules.isNewProjectAvailable(userDefaultProject.getProjectInfo(), nearestProjectList)) {
                    logMessage = "Showing dialog because new matching geofences were detected";
                    dialogShouldBeShown = true;
                }

                if (dialogShouldBeShown) {
                    showProjectPickerDialog(location.getLatitude(), location.getLongitude(), selectedProject);
                }

            } else {
                if (nearestProjectList.isEmpty()) {
                    // UNKNOWN is set before branching, so the label shows the unknown name until
                    // the picker or the address callback replaces it.
                    setSelectedProject(ProjectInfo.UNKNOWN);
                    if (!Preferences.canCreateProjectOnDevice() && LogoutExecutor.isDeviceRegistered() && !DeviceRegistrationInfoStorage.isNoCompanyUser()) {
                        showProjectPickerDialog(location.getLatitude(), location.getLongitude(), selectedProject);
                        logMessage = "Showing dialog because no matching geofences were detected and user does not have permission to create a project";
                    } else {
                        // just get address by location
                        FotoInApplication.getAddressService().register(CaptureFragment.class.getName(), addressObserver);
                        // The observer is registered before the request so the reply reaches
                        // addressObserver, which unregisters itself on arrival.
                        FotoInApplication.getAddressService().getAddress(location);
                        logMessage = "Showing dialog because no matching geofences were detected";
                    }
                } else if (nearestProjectList.size() > 1) {
                    logMessage = "Showing dialog because multiple matching geofences were detected";
                    showProjectPickerDialog(location.getLatitude(),
                            location.getLongitude(),
                            nearestProjectList.get(0));
                } else {
                    setSelectedProject(nearestProjectList.get(0));
                }
            }
            // Stored on every located run, whichever branch was taken above.
            ProjectSettingsStorage.saveCurrentLocationProjects(nearestProjectList);
        }

        if (userDefaultProject.getProjectInfo() != null) {
            // log setting next project from user default project
            String userDefaultProjectName = userDefaultProject.getProjectInfo().getName();
            String userDefaultProjectIsExpired = Boolean.toString(userDefaultProject.getIsExpired());
            String userDefaultLogMessage = "Applying user default project -> " + userDefaultProjectName + " (" + "isExpired = " + userDefaultProjectIsExpired + ")";
            L.log(AppPart.CAMERA, LogLevel.INFO, CaptureFragment.class, "setProjectNameFromUserLocation()", userDefaultLogMessage);
        }

        if (logMessage != null) {
            L.log(AppPart.CAMERA, LogLevel.INFO, CaptureFragment.class, "setProjectNameFromUserLocation()", logMessage);
        }

    }


    /**
     * Returns the photo service's list of projects whose geofence matches the point, unchanged.
     */
    private List<ProjectInfo> getNearestPhotoAccountInsidePerimeterForLocation(Location location) {
        List<ProjectInfo> photoAccountsList = FotoInApplication.getPhotoService().getProjectsWithMatchingGeofence(location.getLatitude(), location.getLongitude());
        return photoAccountsList;
    }

    /**
     * Looks up a child fragment under the picker tag; a found fragment means the picker is open.
     */
    private boolean isProjectPickerOpen() {
        return getChildFragmentManager().findFragmentByTag("com.fentatix.camera.capture.ui.capture_screen_fragment_tag") != null;
    }


    /**
     * Handles the address for a located fix with no geofence match and no default. It unregisters
     * first so later addresses are ignored, and returns early if a real project was chosen or a
     * picker opened meanwhile.
     */
    private final AddressObserver addressObserver = new AddressObserver() {
        @Override
        public void onAddressAvailable(Address address) {
            FotoInApplication.getAddressService().unregister(CaptureFragment.class.getName());

            if (null != selectedProject && selectedProject != ProjectInfo.UNKNOWN) {
                return;
            }
            if (isProjectPickerOpen()) {
                return;
            }

            // With an address line, company users with company projects get an unsaved project
            // named by that line, while others get a numbered device project described by the
            // formatted address and stored; either is selected and offered in the picker. Without
            // one, company users fall back to UNKNOWN and others to a stored numbered project
            // described as unknown.
            if (!StringUtils.isEmpty(address.getAddressLine(0))) {
                String addressName = AddressCreator.formatForLocationName(address);
                List<ProjectLocation> projectLocationList = new ArrayList<ProjectLocation>();

                ProjectLocation projectLocation = new ProjectLocation(address.getLongitude(), address.getLatitude());
                projectLocationList.add(projectLocation);

                ProjectInfo projectInfo;
                if (LogoutExecutor.isDeviceRegistered() && !DeviceRegistrationInfoStorage.isNoCompanyUser() && ProjectSettingsStorage.getCompanyProjects().size() != 0) {
                    projectInfo = new ProjectInfo(0, address.getAddressLine(0), ProjectInfo.DEFAULT_PROJECT_KEY_VALUE, addressName, projectLocationList, new ArrayList<>());
                } else {
                    projectInfo = generateDefaultProject(addressName, projectLocationList);
                    ProjectSettingsStorage.createDeviceProject(projectInfo);
                }

                setSelectedProject(projectInfo);

                String logMessage = "Showing dialog with current address";
                L.log(AppPart.CAMERA, LogLevel.DEBUG, CaptureFragment.class, "showProjectPickerDialog()", logMessage);
                showProjectPickerDialog(address.getLatitude(), address.getLongitude(), selectedProject);
            } else {
                // If user is company user and checks company projects, then set selection project to unknown.
                if (LogoutExecutor.isDeviceRegistered() && !DeviceRegistrationInfoStorage.isNoCompanyUser() && ProjectSettingsStorage.getCompanyProjects().size() != 0) {
                    setSelectedProject(ProjectInfo.UNKNOWN);
                } else {
                    ProjectInfo projectInfo = generateDefaultProject(S.get(R.string.photo_meta_unknown), Arrays.asList(
                            new ProjectLocation(0.0, 0.0)
                    ));
                    ProjectSettingsStorage.createDeviceProject(projectInfo);
                    setSelectedProject(projectInfo);
                }
            }
        }
    };

    /**
     * Each fix cancels the fallback and replaces location, but only the first fix, when location
     * was still null, runs project resolution; later fixes just refresh the position used for
     * metadata and bearings.
     */
    private final LocationObserver locationObserver = new LocationObserver() {
        @Override
        public void onLocationAvailable(Location newLocation) {
            projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);

            boolean setNameFromLocation = location == null;
            location = newLocation;

            if (setNameFromLocation) {
                L.log(AppPart.CAMERA, LogLevel.DEBUG, CaptureFragment.class, "setProjectNameFromUserLocation", "Started");
                setProjectNameFromUserLocation();
                L.log(AppPart.CAMERA, LogLevel.DEBUG, CaptureFragment.class, "setProjectNameFromUserLocation", "Completed");
            }
            L.log(AppPart.CAMERA, LogLevel.DEBUG, CaptureFragment.class, "locationObserver.onLocationAvailable", newLocation.toString());
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Shows an error dialog built from the failed connection result on the hosting
            // activity.
            LocationServiceError.showGooglePlayServiceErrorDialog((AppCompatActivity) getActivity(), connectionResult);
        }
    };

    /**
     * Example: with three company projects and "Project 04" already stored, the loop tries 04,
     * then settles on "Project 05". The result is not stored here; callers decide whether to save
     * it.
     */
    private ProjectInfo generateDefaultProject(String addressName, List<ProjectLocation> projectLocationList) {
        int nextProject = ProjectSettingsStorage.getCompanyProjects().size();
        String nextProjectName;
        boolean projectNameAlreadyExists;

        do {
            nextProject++;
            nextProjectName = "Project " + String.format("%02d", nextProject);
            projectNameAlreadyExists = ProjectSettingsStorage.findProjectByName(nextProjectName) != null;
        } while (projectNameAlreadyExists);

        ProjectInfo projectInfo =
                new ProjectInfo(0,
                        nextProjectName,
                        ProjectInfo.DEFAULT_PROJECT_KEY_VALUE,
                        addressName,
                        projectLocationList,
                        new ArrayList<>());

        return projectInfo;
    }

    /**
     * Notifies the observer first, then reads the stored flash preference back into both camera
     * and button.
     */
    private View.OnClickListener createFlashButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionNotification(CaptureScreenAction.FLASH_SETTING, CaptureScreenActionData.EMPTY);
                setFlashOption();
            }
        };
    }

    private View.OnClickListener createTagsButtonOnCLickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LogoutExecutor.isDeviceRegistered() && DeviceRegistrationInfoStorage.isNoCompanyUser()) {
                }

                // Passes the current project, which may be null or UNKNOWN, to the observer along
                // with the tag dialog action.
                actionNotification(CaptureScreenAction.TAGS_DIALOG, new CaptureScreenActionData(selectedProject));
            }
        };
    }

    private View.OnClickListener createPlansButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plans need a project label that counts as set.
                if (CaptureFragment.this.isProjectSet()) {
                    showPlansDialog();
                }
            }
        };
    }

    private View.OnClickListener createRefreshLocationButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgets the user default first, so resolution rests on location and geofences
                // alone.
                ProjectPickerRules.clearUserDefault();
                refreshLocation();
            }
        };
    }

    /**
     * Applies the stored flash mode to both camera and button; any other value changes neither.
     * camera must exist, which holds in cameraOpened and on the flash button once enabled.
     */
    private void setFlashOption() {
        switch (CameraPreferencesStorage.get().getFlash()) {
            case OFF:
                camera.setFlashOff();
                screenOverlay.setFlashOff();
                break;
            case ON:
                camera.setFlashOn();
                screenOverlay.setFlashOn();
                break;
            case AUTO:
                camera.setFlashAuto();
                screenOverlay.setFlashAuto();
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the stored open-editor preference into the overlay; any other value leaves it as is.
     */
    private void setReviewAndEditOption() {
        CameraPreferences.OpenEditor openEditor = CameraPreferencesStorage.get().getOpenEditor();

        switch (openEditor) {
            case OFF:
                screenOverlay.setPreviewOff();
                break;
            case ON:
                screenOverlay.setPreviewOn();
                break;
            default:
                break;
        }
    }

    /**
     * Notifies only when the switch disagrees with the stored preference: checked while OFF or
     * unchecked while ON. Example: preference ON and the user unchecks, so isOn is true and
     * REVIEW_AND_EDIT is sent with the current count; a change that matches the preference is
     * ignored.
     */
    private void createEditAndPreviewSwitchChangedListener(Switch editAndPreviewSetting) {
        editAndPreviewSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                CameraPreferences preferences = CameraPreferencesStorage.get();
                boolean isOff = isChecked && preferences.getOpenEditor().equals(CameraPreferences.OpenEditor.OFF);
                boolean isOn = !isChecked && preferences.getOpenEditor().equals(CameraPreferences.OpenEditor.ON);

                if (isOff || isOn) {
                    actionNotification(CaptureScreenAction.REVIEW_AND_EDIT, new CaptureScreenActionData(numberOfPhotosTaken));
                }
            }
        });
    }

    /**
     * The preview's tag holds the last image's path as a String; with a non-empty path the counter
     * is reset to zero and IMAGE_PREVIEW is sent with it, otherwise only the zoom reset flag is
     * set.
     */
    private View.OnClickListener createImagePreviewOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isResetZoomLevel = true;
                if (v instanceof ImageView
                        && v.getTag() != null
                        && v.getTag() instanceof String
                        && !StringUtils.isEmpty((String) v.getTag())) {
                    CaptureFragment.this.setNumberOfPhotosTaken(0);
                    actionNotification(CaptureScreenAction.IMAGE_PREVIEW, new CaptureScreenActionData(numberOfPhotosTaken, (String) v.getTag()));
                }
            }
        };
    }

    /**
     * Same recording check as onBackPressed, without setting the zoom reset flag.
     */
    private View.OnClickListener createBackButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera.isVideoRecording()) {
                    actionNotification(CaptureScreenAction.RECORD_VIDEO_IN_PROGRESS, CaptureScreenActionData.EMPTY);
                } else {
                    actionNotification(CaptureScreenAction.CLOSE, CaptureScreenActionData.EMPTY);
                }
            }
        };
    }

    /**
     * Refuses while no project label is set or the photo limit is reached. Otherwise the button is
     * disabled for 500 ms to absorb repeated taps, a zoom reset is queued when the editor will
     * open, the bearing is captured, and takePicture leads to the shutter and JPEG callbacks.
     */
    private View.OnClickListener createSnapButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isProjectSet()) {
                    if (isNumberOfPhotosLimitReached()) {
                        Toast.makeText(requireActivity(), "Maximum number of photos reached", Toast.LENGTH_SHORT).show();
                    } else {
                        v.setEnabled(false);
                        v.postDelayed(new Runnable() {
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 500);

                        CameraPreferences preferences = CameraPreferencesStorage.get();
                        if (CameraPreferences.OpenEditor.ON.equals(preferences.getOpenEditor())) {
                            isResetZoomLevel = true;
                        }

                        CaptureFragment.this.compassData = CaptureFragment.this.compassProvider.getBearingForLocation(location);
                        camera.takePicture();
                    }

                } else {
                    // The unknown-project toast uses the plain or locked-screen variant depending
                    // on the requested orientation.
                    if (getActivity().getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        FotoInToast.show("android.app.capture.screen.unknown.project");
                    } else {
                        FotoInToast.showOnLockedScreen(getActivity(), "android.app.capture.screen.unknown.project");
                    }
                }
            }
        };
    }

    /**
     * ModeOne switches to photo; every other mode switches to video.
     */
    private ModeSelectorWidget.ModeSelectorWidgetChangeListener createModeSelectorChangeListener() {
        return new ModeSelectorWidget.ModeSelectorWidgetChangeListener() {
            @Override
            public void modeChanged(ModeSelectorWidget.Mode mode) {
                if (mode == ModeSelectorWidget.Mode.ModeOne) {
                    startPhotoMode();
                } else {
                    startVideoMode();
                }
            }
        };
    }

    /**
     * Starts a capped recording: the picker gate is closed, the bearing captured, and a 21 s
     * countdown with 1 s ticks drives the timer label and stops recording itself when it runs out.
     */
    private View.OnClickListener createStartVideoRecordingButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureFragment.this.isProjectSet()) {
                    showProjectPickerDialog = false;
                    CaptureFragment.this.compassData = CaptureFragment.this.compassProvider.getBearingForLocation(location);
                    camera.startVideoRecording(CaptureFragment.this.selectedProject);
                    screenOverlay.startVideoRecording();

                    countDownTimer = new CountDownTimer(21000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // Example: 5400 ms left gives 5 s, shown as "00:05"; 20999 ms gives
                            // "00:20". For a 21 s timer the % 60 leaves the value unchanged.
                            long seconds = (millisUntilFinished / 1000) % 60;
                            String secondsAsString = String.valueOf((seconds < 10) ? ("0" + seconds) : ("" + seconds));
                            // The stop button becomes clickable on the tick whose seconds read 18,
                            // roughly three seconds after start.
                            if ("18".equals(secondsAsString)) {
                                screenOverlay.getStopVideoRecordingBtn().setClickable(true);
                            }

                            ((TextView) screenOverlay.getVideoTimer()).setText("00:" + secondsAsString);
                        }

                        // Stops only while the camera still reports recording, resetting the label
                        // and showing the spinner until metadata arrives.
                        public void onFinish() {
                            showProjectPickerDialog = true;
                            if (camera.isVideoRecording()) {
                                screenOverlay.showImagePreviewLoading();
                                ((TextView) screenOverlay.getVideoTimer()).setText("00:" + "00");
                                screenOverlay.endVideoRecording();
                                countDownTimer.cancel();
                                camera.stopVideoRecording();
                            }
                        }
                    };

                    countDownTimer.start();

                } else {
                    FotoInToast.showOnLockedScreen(getActivity(), "android.app.capture.screen.unknown.project");
                }
            }
        };
    }

    /**
     * Ends recording by hand: reopens the picker gate, shows the spinner until metadata arrives,
     * resets the label, cancels the timer so onFinish does not run, then stops the camera.
     */
    private View.OnClickListener createStopVideoRecordingButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProjectPickerDialog = true;
                screenOverlay.showImagePreviewLoading();
                ((TextView) screenOverlay.getVideoTimer()).setText("00:" + "00");
                screenOverlay.endVideoRecording();
                countDownTimer.cancel();
                camera.stopVideoRecording();

            }
        };
    }

    /**
     * camera is null until the first onResume, so a mode change before that only updates the
     * overlay; openCamera later reads the mode from the selector.
     */
    private void startVideoMode() {
        screenOverlay.showVideoCaptureUi();
        if (camera != null) {
            camera.setMode(CameraMode.Video);
        }
    }

    private void startPhotoMode() {
        screenOverlay.showPhotoCaptureUi();
        // Returning to photo mode also reopens the picker gate that recording closed.
        showProjectPickerDialog = true;
        if (camera != null) {
            camera.setMode(CameraMode.Photo);
        }
    }

    private View.OnClickListener createProjectTitleContainerOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap cancels the fallback and opens the picker at the last fix, or at 0,0
                // without one, with the current project preselected.
                projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);

                if (isResolvingLocationState()) {
                    screenOverlay.setProjectLabel(S.get(R.string.camera_resolving_location));
                }

                Point now;
                if (location != null) {
                    now = new Point(location.getLatitude(), location.getLongitude());
                } else {
                    now = new Point(0.0, 0.0);
                }

                showProjectPickerDialog(now.getX(), now.getY(), selectedProject);
            }
        };
    }

    /**
     * The snap button stays disabled from the shutter until onMetadataCreated or a failed save
     * enables it again.
     */
    private ShutterCallback createShutterCallback() {
        return new ShutterCallback() {
            @Override
            public void onShutter() {
                screenOverlay.disableSnapButton();
            }
        };
    }

    /**
     * Lets the camera push its zoom position back onto the seek bar.
     */
    private FotoInCamera1Api.UpdateZoomSeekBarProgressCallback createUpdateSeekbarProgressCallback() {
        return new FotoInCamera1Api.UpdateZoomSeekBarProgressCallback() {

            @Override
            public void updateZoomSeekBarProgress(int progress) {
                screenOverlay.setZoomSeekBarProgress(progress);
            }
        };
    }

    /**
     * Updates the counter first and undoes it on any failure, along with the spinner and snap
     * button. Example: editor OFF and count 3 shows 4; if the write throws it returns to 3. The
     * size passed to metadata is whole KiB, so 1500 bytes gives 1.
     */
    private PictureCallback createJpegCallback() {
        return new PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data) {

                screenOverlay.showImagePreviewLoading();
                int previousNumberOfPhotosTaken = numberOfPhotosTaken;
                try {
                    CameraPreferences preferences = CameraPreferencesStorage.get();
                    if (CameraPreferences.OpenEditor.ON.equals(preferences.getOpenEditor())) {
                        setNumberOfPhotosTaken(0);
                    } else {
                        numberOfPhotosTaken++;
                    }
                    screenOverlay.setSnapButtonText(String.valueOf(numberOfPhotosTaken));

                    File photoFile = PhotoCreator.createPhoto(selectedProject);
                    // Closed in finally so a failed write still releases the file; the exception
                    // then reaches the outer catch.
                    FileOutputStream fileOutputStream = new FileOutputStream(photoFile.getPath());
                    try {
                        fileOutputStream.write(data);
                    } finally {
                        fileOutputStream.close();
                    }
                    viewModel.createMetadata(photoFile.getPath(), data.length / 1024, location, compassData);
                    // Cleared so the next capture cannot reuse this bearing.
                    compassData = null;

                } catch (Exception e) {
                    L.log(AppPart.CAMERA, LogLevel.ERROR, CaptureFragment.class, "onPictureTaken", e.getMessage());
                    setNumberOfPhotosTaken(previousNumberOfPhotosTaken);
                    screenOverlay.setSnapButtonText(String.valueOf(numberOfPhotosTaken));
                    screenOverlay.hideImagePreviewLoading();
                    screenOverlay.enableSnapButton();
                    FotoInToast.show("android.photo.new.no_space");
                }
            }
        };
    }

    private VideoCallback createVideoCallback() {
        return new VideoCallback() {
            @Override
            public void onVideoTaken(File videoFile) {
                try {
                    // The file length in KiB is cast to int; a failure is only logged.
                    viewModel.createMetadata(videoFile.getPath(), (int) (videoFile.length() / 1024), location, compassData);
                    compassData = null;
                } catch (Exception e) {
                    L.log(AppPart.CAMERA, LogLevel.ERROR, CaptureFragment.class, "onVideoTaken", e.getMessage());
                }
            }
        };
    }

    /**
     * Enabled only when the sensor can report orientation; otherwise the listener is kept but
     * stays off.
     */
    public void setOrientationChangeListener() {
        orientationChangeListener = createOrientationEventListener();

        if (orientationChangeListener.canDetectOrientation()) {
            orientationChangeListener.enable();
        }
    }

    /**
     * Nulling the field makes repeated calls do nothing.
     */
    public void removeOrientationChangeListener() {
        if (orientationChangeListener != null) {
            orientationChangeListener.disable();
            orientationChangeListener = null;
        }
    }

    /**
     * For each sensor reading: capture orientation goes to the camera, the preview is rotated when
     * the display rotation changed, and the overlay is turned by the gap between device and
     * display rotation when either changed; equal rotations give a gap of 0, different ones a
     * difference from OrientationUtil.
     */
    private OrientationEventListener createOrientationEventListener() {
        return new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                camera.setCaptureOrientation(orientation);

                int newDisplayOrientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if (newDisplayOrientation != currentDisplayOrientation) {
                    setPreviewOrientation(newDisplayOrientation);
                }

                // ORIENTATION_UNKNOWN, reported when the device lies nearly flat, skips the
                // overlay update and keeps the last device orientation.
                if (orientation != ORIENTATION_UNKNOWN) {
                    int orientationAsSurfaceRotation = OrientationUtil.orientationInDegreesToSurfaceRotation(orientation);
                    if (getActivity().getRequestedOrientation() != ORIENTATION_UNKNOWN) {
                        if (newDisplayOrientation != currentDisplayOrientation || orientationAsSurfaceRotation != currentDeviceOrientation) {
                            int orientationDifference = newDisplayOrientation != orientationAsSurfaceRotation ? OrientationUtil.surfaceRotationDifferenceInDegrees(orientationAsSurfaceRotation, newDisplayOrientation) : 0;
                            screenOverlay.adjustLayoutOrientation(orientationDifference);
                        }
                    }

                    currentDeviceOrientation = orientationAsSurfaceRotation;
                }
                // Updated on every reading so the next one compares against it.
                currentDisplayOrientation = newDisplayOrientation;
            }
        };
    }

    /**
     * Converts the display rotation with CameraOrientationUtil before handing it to the camera.
     */
    private void setPreviewOrientation(int displayRotation) {
        int reverseCameraDisplayOrientation = CameraOrientationUtil.getCameraDisplayOrientation(displayRotation);
        camera.setPreviewOrientation(reverseCameraDisplayOrientation);
    }

    /**
     * Limits apply only to users who skipped registration, capped at 500 photos, and to registered
     * no-company users, capped at 1000. Example: skipped registration with 500 photos returns
     * true; any other user gets false here.
     */
    public boolean isNumberOfPhotosLimitReached() {
        if (DeviceRegistrationInfoStorage.didSkipRegistration() || DeviceRegistrationInfoStorage.isNoCompanyUser()) {
            int allPhotosCount = FotoInApplication.getPhotoService().getAllPhotosCount(Preferences.getCompanyId());
            if (DeviceRegistrationInfoStorage.didSkipRegistration() && allPhotosCount >= 500) {
                return true;
            }
            if (DeviceRegistrationInfoStorage.isNoCompanyUser() && !DeviceRegistrationInfoStorage.didSkipRegistration() && allPhotosCount >= 1000) {
                return true;
            }
        }
        return false;
    }

    public void setScreenObserver(CaptureScreenObserver screenObserver) {
        this.screenObserver = screenObserver;
    }

    /**
     * Does nothing until an observer has been set.
     */
    public void actionNotification(CaptureScreenAction action, CaptureScreenActionData actionData) {
        if (screenObserver != null) {
            screenObserver.onAction(action, actionData);
        }
    }

    /**
     * Progress is the zoom level in camera units; the seek bar's maximum comes from maxZoomLevel
     * set in cameraOpened.
     */
    private SeekBar.OnSeekBarChangeListener createZoomOnSeekBarChangeListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                zoomLevel = progress;
                if (camera != null) {
                    camera.seekBarZoom(zoomLevel);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    /**
     * Hands the camera the level last reported by the seek bar.
     */
    private View.OnClickListener createZoomInOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (camera != null) {
                    camera.zoomIn(zoomLevel);
                }

            }
        };
    }

    private View.OnClickListener createZoomOutOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    camera.zoomOut(zoomLevel);
                }
            }
        };
    }

    /**
     * Call only while camera exists; unlike the button listeners there is no null check here.
     */
    public void zoomInButtonPressed() {
        camera.zoomIn(zoomLevel);
    }

    public void zoomOutButtonPressed() {
        camera.zoomOut(zoomLevel);
    }

    public void captureButtonPressed() {
        camera.takePicture();
    }


    /**
     * UI work is posted with runOnUiThread so it runs on the main thread whichever thread reports;
     * the SNAP notification is sent straight away. After each capture the badges and tag icon
     * refresh, plans are dropped unless remembered, and the snap or video button is enabled
     * according to the file type.
     */
    @Override
    public void onMetadataCreated(String photoFilePath) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderSelectedTagsWidget();
                setTagDialogIconColor();
                if (!Preferences.isRememberPlanSelection()) {
                    ProjectSettingsStorage.removePlanLocationList();
                    ((ImageView) screenOverlay.getPlansButton()).setImageResource(R.drawable.ic_plan_white);
                }

                if (!FilePathHelper.isVideoFile(photoFilePath)) {
                    screenOverlay.enableSnapButton();
                } else {
                    screenOverlay.enableVideoButton();
                }
            }
        });
        actionNotification(CaptureScreenAction.SNAP, new CaptureScreenActionData(numberOfPhotosTaken, photoFilePath));
        L.log(AppPart.CAMERA, LogLevel.DEBUG, CaptureFragment.class, "MetadataCreationStateListener.onCreated", " Created metadata for photo: '" + photoFilePath + "'");
    }

    /**
     * Lowers the counter by one and shows it on the snap button, like the cancelled tag result in
     * onActivityResult.
     */
    public void decreaseNumberOfPhotosTakenByOne() {
        --numberOfPhotosTaken;
        screenOverlay.setSnapButtonText(String.valueOf(numberOfPhotosTaken));
    }

    /**
     * Passed to FotoInCamera.open; cameraOpened marks the point from which the camera accepts
     * settings and callbacks.
     */
    public interface CameraCallback {
        void cameraOpened();
    }
}
