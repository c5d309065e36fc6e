/*
 * Shows a swipeable pager of photos and lets the user view and edit one photo's metadata at a
 * time: annotations, title, project, tags, comments and plan locations. On a fresh start, onResume
 * either imports a file from a VIEW intent or starts the metadata loader (id 2) with the requested
 * file path. Once metadata arrives, the summary list loader (id 1) fills the pager and selects the
 * current photo. Each selected page goes through setCurrentPhoto, which releases the previous file
 * lock and locks the new file under a shared static owner, so editing is enabled only when that
 * lock is held and the photo belongs to the user's device group. Dialog edits arrive as bus events
 * while started and are saved at once; annotation edits are only flagged, then flushed on back,
 * menu, paging and camera actions.
 */
package com.fentatix.photo_editor.ui;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.PhotoCommentEditorResultEvent;
import com.fentatix.app.events.impl.PhotoDeleteEvent;
import com.fentatix.app.events.impl.PhotoInfoEditorResultEvent;
import com.fentatix.app.events.impl.TagEditorResultEvent;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DeviceID;
import com.fentatix.common.PhotoOwnershipInfoProvider;
import com.fentatix.common.SendEmail;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.project.PlanInfo;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.loader.PhotoMetadataLoader;
import com.fentatix.common.loader.PhotoSummaryListLoader;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.guides.FotoINGuide;
import com.fentatix.guides.FotoINTooltip;
import com.fentatix.guides.FotoINTooltipItem;
import com.fentatix.photo_editor.dialog.ExportSinglePhotoPdfReportDialogFragment;
import com.fentatix.photo_editor.dialog.comment_editor.PhotoCommentEditorDialogFragment;
import com.fentatix.photo_editor.dialog.delete_photo.PhotoDeleteDialog;
import com.fentatix.photo_editor.dialog.photo_info_editor.PhotoInfoEditorDialogFragment;
import com.fentatix.photo_editor.dialog.plan_editor.PlanEditorDialogFragment;
import com.fentatix.photo_editor.dialog.tag_editor.TagEditorDialogFragment;
import com.fentatix.photo_editor.drawing.activity.DrawingModeActivity;
import com.fentatix.photo_editor.dto.LoadPhotoData;
import com.fentatix.photo_editor.import_photo.ImportPhotoCallback;
import com.fentatix.photo_editor.import_photo.ImportPhotoTask;
import com.fentatix.photo_editor.provider.PhotoContract;
import com.fentatix.photo_editor.service.PhotoMetadataSaveService;
import com.fentatix.photo_editor.ui.interfaces.AnnotationChangedListener;
import com.fentatix.photo_editor.ui.pager.ImageViewTouchViewPager;
import com.fentatix.photo_editor.ui.pager.PhotoSlidePagerAdapter;
import com.fentatix.report.custom.domain.AbstractEntity;
import com.fentatix.report.custom.ui.edit.content.ReportPhotosUpdate;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.service.photo.PhotoDownloader;
import com.fentatix.storage.file_system.FileLocks;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.storage.json.limits.ToastMessageDisplayLimitStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.report.ReportPhotosUpdateStorage;
import com.fentatix.storage.json.temp_tags.TemporaryTagStorage;
import com.fentatix.sync.activity.BaseSyncActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity which displays photo and provide way to edit it's metadata (annotations, title, tags, ...).
 */
public class PhotoActivity extends BaseSyncActivity implements AnnotationChangedListener {

    /**
     * Bundle key that carries the file path into the metadata loader's args; onCreateLoader for id
     * 2 reads the path back with this same key.
     */
    private static final String PHOTO_METADATA_LOADER_BUNDLE = "com.fentatix.activity.PhotoActivity.state_caller_view_data.photo_metadata_loader_bundle";

    /**
     * Event id handed to the tag editor dialog; onEvent(TagEditorResultEvent) applies tags only
     * from events carrying this id, so tag results aimed at other screens are not written to this
     * photo.
     */
    public static final String TAG_DIALOG_EVENT_ID = "com.fentatix.activity.PhotoActivity.state_caller_view_data.tag_dialog_event_id";

    /**
     * Intent extra with the photo id; onCreate reads it with -1 as the default, and the sync
     * receiver rewrites it when the shown photo is replaced.
     */
    public static final String KEY_ID = "com.fentatix.activity.PhotoActivity.id";
    /**
     * Intent extra with the photo file path, which the metadata loader uses to find the photo.
     */
    public static final String KEY_FILEPATH = "com.fentatix.activity.PhotoActivity.filename";
    /**
     * Saved-state key for the current PhotoMetadata parcelable; when it is present on restore, the
     * metadata loader is skipped.
     */
    public static final String KEY_METADATA = "com.fentatix.activity.PhotoActivity.metadata";
    public static final String KEY_NEW_PHOTO_FROM_CAMERA = "com.fentatix.activity.PhotoActivity.new_photo_from_camera";
    /**
     * Written only when there are unsaved annotation edits, so on restore a missing key reads back
     * as false.
     */
    public static final String KEY_UPDATE_ANNOTATIONS = "com.fentatix.activity.PhotoActivity.update_annotations";
    /**
     * Extra of the sync reload broadcast holding the metadata of the photo to show next.
     */
    public static final String KEY_METADATA_TO_RELOAD = "com.fentatix.activity.PhotoActivity.reload_metadata";
    /**
     * Extra that passes the current metadata to the drawing mode activity.
     */
    public static final String KEY_METADATA_FOR_DRAWING_MODE = "com.fentatix.activity.PhotoActivity.metadata_for_drawing_mode";

    /**
     * Fragment tags for the editor dialogs; each show method first looks up its tag, so repeated
     * taps do not stack a second copy of an open dialog.
     */
    public static final String PHOTO_TAGS_DIALOG_TAG = "com.fentatix.activity.PhotoActivity.set_tag_dialog_fragment";
    public static final String PHOTO_COMMENT_DIALOG_TAG = "com.fentatix.activity.PhotoActivity.set_photo_comment_dialog_fragment";
    public static final String PHOTO_INFO_DIALOG_TAG = "com.fentatix.activity.PhotoActivity.set_project_dialog_fragment";
    public static final String PHOTO_PLAN_EDITOR_DIALOG_TAG = "com.fentatix.activity.PhotoActivity.set_plan_editor_dialog_fragment";
    private static final String PHOTO_DELETE_DIALOG_TAG = "com.fentatix.activity.PhotoActivity.photo_delete_dialog_fragment";
    /**
     * Saved-state keys for the mode flags and caller data, restored in onCreate in place of the
     * intent extras.
     */
    private static final String STATE_CALLER_VIEW_DATA = "com.fentatix.activity.PhotoActivity.state_caller_view_data";
    private static final String STATE_SELECT_PHOTO_REPORT_MODE = "com.fentatix.activity.PhotoActivity.state_select_photo_report";
    private static final String STATE_BACK_TO_REPORT_MODE = "com.fentatix.activity.PhotoActivity.state_back_to_report";
    private static final String STATE_NEW_PHOTO_FROM_CAMERA = "com.fentatix.activity.PhotoActivity.state_new_photo_from_camera";

    /**
     * Request code for the drawing activity; onActivityResult reloads metadata only for this code
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE_DRAWING = 1;

    /**
     * Sentinel for the summary list callback when the current photo id is not in the loaded list.
     */
    private static final int UNKNOWN_PAGER_INDEX = -1;

    /**
     * Set in setCurrentPhoto from the device-group ownership check.
     */
    private boolean isMyPhoto;
    /**
     * True only when the photo is from the user's device group and its file lock was acquired; it
     * gates drawing, photoIsEditable and the dialogs' edit mode, and decides whether releasePhoto
     * unlocks.
     */
    private boolean isEditable;

    /**
     * Lock holder for this activity
     */
    private static Object photoLockOwner = new Object();

    /**
     * Metadata of the photo on the current page; null until the first load, restore or import, and
     * most handlers dereference it directly, so they rely on a photo having been loaded.
     */
    private PhotoMetadata photoMetadata;
    /**
     * Content URI from an ACTION_VIEW intent; when set and no photo is loaded yet, onResume
     * imports it instead of loading by path.
     */
    private Uri importPhotoData;
    /**
     * Id and path requested by the launching intent, used for the first metadata load.
     */
    private LoadPhotoData loadPhotoData;
    private ImageViewTouchViewPager mPager;
    /**
     * Holds the list of photo ids in page order; the page listener maps a position back to an id
     * through it.
     */
    private PhotoSlidePagerAdapter mPagerAdapter;
    private UpdateBroadcastReceiver mReceiver;
    /**
     * True when opened right after a capture; back and home then return to the camera or select
     * the photo, capturePhoto finishes instead of starting a new capture, and the first load shows
     * warning toasts.
     */
    private boolean newPhotoFromCamera;
    /**
     * Set by onAnnotationChanged and cleared by savePhotoMetadata; annotation edits stay in memory
     * until it is flushed.
     */
    private boolean haveUnsavedAnnotationChanges;
    /**
     * Both refer to this activity, for use inside anonymous listeners and runnables.
     */
    private Context context;
    private PhotoActivity activity;
    private TextView topToolbarTitle;
    private TextView plansButton;
    private TextView markupButton;
    private TextView commentsButton;
    private TextView tagsButton;
    private ImageView guideBtn;
    /**
     * Caller data recorded with the photo when it is selected for a report in non-mandatory select
     * mode.
     */
    private CallerViewData callerViewData;
    /**
     * Opened to pick a photo for a report; backToReportMode changes the menu shown, how home
     * behaves and, when both are set, disables swiping.
     */
    private boolean selectPhotoReportMode;
    private boolean backToReportMode;

    Toolbar actionToolbar;
    private Toolbar bottomToolbar;

    /**
     * While true, back presses are ignored entirely, including the annotation flush.
     */
    private boolean isShowcaseShowing = false;

    private FotoINGuide fotoINGuide;

    @Override
    protected void onStart() {
        // Bus registration lasts from onStart to onStop, so the onEvent handlers only receive
        // events while the activity is started.
        super.onStart();
        FotoINEvent.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FotoINEvent.getInstance().unregister(this);
    }

    @Override
    protected void onCreate(Bundle state) {
        // Wires toolbars, buttons and the pager, then chooses the photo source: saved state if
        // present, otherwise intent extras, plus a VIEW URI for imports. On a fresh start the
        // actual loading waits for onResume.
        super.onCreate(state);

        setContentView(R.layout.activity_photo);

        actionToolbar = (Toolbar) findViewById(R.id.fotoin_action_toolbar_layout);
        // Tapping the toolbar title opens the photo info editor for the current photo.
        actionToolbar.findViewById(R.id.toolbar_title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoInfoDialog();
            }
        });
        setSupportActionBar(actionToolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        // Add back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        topToolbarTitle = (TextView) actionToolbar.findViewById(R.id.toolbar_title);

        bottomToolbar = (Toolbar) findViewById(R.id.fotoin_bottom_toolbar_layout);
        // Remove navigation icon
        bottomToolbar.setNavigationIcon(null);

        // Remove default content insets
        bottomToolbar.setContentInsetsAbsolute(0, 0);

        // Bottom toolbar buttons; their enabled state and icons are updated whenever the current
        // photo changes.
        plansButton = (TextView) findViewById(R.id.photo_editor_plans_btn);
        markupButton = (TextView) findViewById(R.id.photo_editor_drawing_btn);
        commentsButton = (TextView) findViewById(R.id.photo_editor_comment_btn);
        tagsButton = (TextView) findViewById(R.id.photo_editor_tags_btn);
        guideBtn = (ImageView) findViewById(R.id.photoEditorGuideBtn);

        // Must run after plansButton is found; hides the button when project plans are turned off
        // in preferences.
        handlePlansButtonVisibility();

        context = this;
        activity = this;

        mPager = (ImageViewTouchViewPager) findViewById(R.id.photoPager);
        // Listener is added before the adapter is set so the first page selection is seen;
        // onDestroy removes it.
        mPager.addOnPageChangeListener(pageChangeListener);

        mPagerAdapter = new PhotoSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mReceiver = new UpdateBroadcastReceiver();

        Intent intent = getIntent();
        // A missing extra gives -1 as the id.
        Long id = intent.getLongExtra(KEY_ID, -1);
        String filepath = intent.getStringExtra(KEY_FILEPATH);

        loadPhotoData = new LoadPhotoData(id, filepath);

        // Opening a file from outside the app arrives as ACTION_VIEW with a URI, which onResume
        // hands to the import task.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                importPhotoData = uri;
            }
        }

        if (state != null) {
            PhotoMetadata metadata = state.getParcelable(KEY_METADATA);
            // A null restored metadata leaves state unchanged here; the loader below then fetches
            // it by path.
            setCurrentPhoto(metadata);
            haveUnsavedAnnotationChanges = state.getBoolean(KEY_UPDATE_ANNOTATIONS, false);
            newPhotoFromCamera = state.getBoolean(STATE_NEW_PHOTO_FROM_CAMERA);
            selectPhotoReportMode = state.getBoolean(STATE_SELECT_PHOTO_REPORT_MODE);
            backToReportMode = state.getBoolean(STATE_BACK_TO_REPORT_MODE);
            callerViewData = state.getParcelable(STATE_CALLER_VIEW_DATA);
            // Without saved metadata the metadata loader is started again from the intent path;
            // with it, only the photo list is needed. initLoader reconnects to a loader of the
            // same id that already exists.
            if (metadata == null) {
                Bundle loaderBundle = new Bundle();
                loaderBundle.putString(PHOTO_METADATA_LOADER_BUNDLE, loadPhotoData.getFilePath());
                getSupportLoaderManager().initLoader(2, loaderBundle, photoMetadataListener);
            } else {
                getSupportLoaderManager().initLoader(1, null, photoSummaryListListener);
            }
        } else {
            // A fresh start takes the mode flags and caller data from extras set by the gallery
            // screen.
            newPhotoFromCamera = intent.getBooleanExtra(KEY_NEW_PHOTO_FROM_CAMERA, false);
            selectPhotoReportMode = intent.getBooleanExtra("com.fentatix.activity.GalleryActivity.select_photo", false);
            backToReportMode = intent.getBooleanExtra("com.fentatix.activity.GalleryActivity.select_photo_mandatory", false);
            callerViewData = intent.getParcelableExtra("com.fentatix.activity.GalleryActivity.select_photo_caller");
        }

        if (selectPhotoReportMode && backToReportMode) {
            // In mandatory select mode the user is kept on this one photo by turning off swiping.
            mPager.disableSwipe();
        }

        // The guide button shows the editor guide on demand, independent of the preference that
        // controls the automatic one.
        guideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoEditorGuide();
            }
        });
    }

    /**
     * Shows the red tag icon when the photo has at least one tag and the plain one otherwise; does
     * nothing before a photo is loaded.
     */
    public void handleTagsIcon() {
        if (photoMetadata != null) {
            if (photoMetadata.getTags().isEmpty()) {
                tagsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_tag_icon, 0, 0);
            } else {
                tagsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tag_red, 0, 0);
            }
        }
    }

    /**
     * Uses the same comment icon in both cases and only changes the tint: primary text color for
     * no comments, the app color when comments exist.
     */
    public void handleCommentIcon() {
        if (photoMetadata != null) {
            if (photoMetadata.getComments().isEmpty()) {
                Drawable photoDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, R.drawable.toolbar_comment_icon));
                DrawableCompat.setTint(photoDrawable, ContextCompat.getColor(this, R.color.fotoin_material_primary_text));
                commentsButton.setCompoundDrawablesWithIntrinsicBounds(null, photoDrawable, null, null);
            } else {
                Drawable photoDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, R.drawable.toolbar_comment_icon));
                DrawableCompat.setTint(photoDrawable, ContextCompat.getColor(this, R.color.fotoin_color));
                commentsButton.setCompoundDrawablesWithIntrinsicBounds(null, photoDrawable, null, null);
            }
        }
    }

    /**
     * Builds a guide with a dialog tooltip and a tooltip anchored on the markup button; pressing
     * the dismiss button turns off the preference, so onResume no longer shows the guide
     * automatically.
     */
    private void showPhotoEditorGuide() {
        fotoINGuide = new FotoINGuide(this);
        FotoINTooltip markupTooltip = new FotoINTooltip(this, markupButton);

        markupTooltip.addActionItem(
                new FotoINTooltipItem("Turn on Review & Edit to mark up and comment next photo"));

        fotoINGuide.setDismissButtonGravity(FotoINGuide.Gravity.RIGHT);

        fotoINGuide.setDismissButton("GOT IT", new FotoINGuide.OnClickListener() {
            @Override
            public void onClick() {
                Preferences.setShowPhotoEditorShowcase(false);
            }
        });

        String dialogTitle = "Edit and Markup";
        String dialogText = "Tap anywhere on the photo to add annotations.\n\nAccess other editing tools.";

        fotoINGuide.addDialogTooltip(dialogTitle, dialogText);
        fotoINGuide.addTooltip(markupTooltip);

        fotoINGuide.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releasePhoto frees the file lock still held for the current photo so other owners can
        // lock it.
        mPager.removeOnPageChangeListener(pageChangeListener);
        releasePhoto();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is non-exported and registered only while resumed; onPause unregisters it,
        // so reload broadcasts that arrive while paused are missed.
        ContextCompat.registerReceiver(this, mReceiver, new IntentFilter("com.fentatix.sync.SyncService.RELOAD_PHOTO_VIEW"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Loads only when no photo is present yet, so returning from dialogs or other screens
        // keeps the current photo and page.
        if (photoMetadata == null) {
            if (importPhotoData != null) {
                startImportFotoinFileTask();
            } else {
                loadData(loadPhotoData);
            }
        }
        // Icons are refreshed on every resume to match the current tags and comments.
        handleTagsIcon();
        handleCommentIcon();

        final View rootview = findViewById(android.R.id.content).getRootView();
        // A new listener is added on every resume; each removes itself after its first layout
        // call, then shows the guide after a 300 ms delay if the preference still asks for it.
        rootview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Remove listener to prevent multiple calls of showPhotoEditorGuide()
                v.removeOnLayoutChangeListener(this);

                if (Preferences.showPhotoEditorShowcase()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPhotoEditorGuide();
                        }
                    }, 300);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Metadata is saved only when present, so a restore with no key falls back to loading by
        // path.
        if (photoMetadata != null) {
            outState.putParcelable(KEY_METADATA, photoMetadata);
        }

        if (haveUnsavedAnnotationChanges) {
            outState.putBoolean(KEY_UPDATE_ANNOTATIONS, haveUnsavedAnnotationChanges);
        }
        // Mode flags and caller data are always saved so restore does not depend on the original
        // intent.
        outState.putBoolean(STATE_BACK_TO_REPORT_MODE, backToReportMode);
        outState.putBoolean(STATE_SELECT_PHOTO_REPORT_MODE, selectPhotoReportMode);
        outState.putBoolean(STATE_NEW_PHOTO_FROM_CAMERA, newPhotoFromCamera);
        outState.putParcelable(STATE_CALLER_VIEW_DATA, callerViewData);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (!isShowcaseShowing) {
            updateAndSaveChangedMetadata();
            // FIXME move handling to handler !
            if (backToReportMode || selectPhotoReportMode) {
                if (newPhotoFromCamera) {
                    // act as when home button was pressed
                    doPhotoSelect();
                } else {
                    // return to last view
                    super.onBackPressed();
                }
            } else if (newPhotoFromCamera) {
                // return to camera
                super.onBackPressed();
            } else {
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task,
                    // so create a new task when navigating up with synthesized back stack.
                    TaskStackBuilder.create(context).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    // This activity is part of this app's task,
                    // navigate up within the same task.
                    NavUtils.navigateUpTo(this, upIntent);
                }
            }
        }
    }

    @Override
    public boolean photoIsEditable(PhotoMetadata metadata) {
        // Editable only when the given metadata has the current photo's id and the file lock is
        // held.
        return (metadata.getId() == photoMetadata.getId()) && isEditable;
    }

    @Override
    public void onAnnotationChanged(PhotoMetadata newMetadata) {
        // Only the annotations are copied; they reach storage later, when
        // updateAndSaveChangedMetadata sees the flag.
        photoMetadata.setAnnotations(newMetadata.getAnnotations());
        haveUnsavedAnnotationChanges = true;
    }

    /**
     * If annotations changed, save metadata to db.
     */
    private void updateAndSaveChangedMetadata() {
        // Skipped when nothing changed, so navigation does not stamp a new modification time on
        // untouched photos.
        if (haveUnsavedAnnotationChanges) {
            savePhotoMetadata();
        }
    }

    private void savePhotoMetadata() {
        // Stamps the editing device and current time, fills in the creating device only when it is
        // empty, marks the record with NEW_PHOTO modified status and zero sync attempts, then
        // saves and clears the unsaved flag.
        photoMetadata.setDeviceModifiedUuid(DeviceID.getUniqueDeviceId());
        photoMetadata.setDeviceModifiedName(DeviceRegistrationInfoStorage.getDeviceName());
        Date modified = new Date();
        photoMetadata.setModifiedTimestamp(modified.getTime());
        // An empty device uuid means no creating device is recorded yet, so this device is stored
        // as the creator too.
        if (StringUtils.isEmpty(photoMetadata.getDeviceUuid())) {
            photoMetadata.setDeviceName(DeviceRegistrationInfoStorage.getDeviceName());
            photoMetadata.setDeviceUuid(DeviceID.getUniqueDeviceId());
        }
        photoMetadata.setModifiedFlag(PhotoMetadataModifiedStatus.NEW_PHOTO);
        photoMetadata.setSyncAttempts(0);

        PhotoMetadataSaveService.save(photoMetadata);
        // Cleared only after the save call, so a save that throws leaves the edits marked as
        // unsaved.
        haveUnsavedAnnotationChanges = false;
    }

    //
    // Options menu handling
    //
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (selectPhotoReportMode && !backToReportMode) {
            // Optional select mode: back arrow, the select menu and no camera button.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
            getMenuInflater().inflate(R.menu.activity_photo_select, menu);
            bottomToolbar.findViewById(R.id.toolbar_camera_button).setVisibility(View.GONE);
        } else if (selectPhotoReportMode && backToReportMode) {
            // Mandatory select mode uses its own menu and also hides the camera button.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
            getMenuInflater().inflate(R.menu.activity_photo_select_mandatory, menu);
            bottomToolbar.findViewById(R.id.toolbar_camera_button).setVisibility(View.GONE);
        } else {
            // Normal mode: PDF export and email are hidden for video files; visibility is
            // recomputed because page changes invalidate the menu.
            getMenuInflater().inflate(R.menu.activity_photo, menu);
            if (photoMetadata != null && FilePathHelper.isVideoFile(photoMetadata.getFilename())) {
                menu.findItem(R.id.menu_pdf).setVisible(false);
                menu.findItem(R.id.menu_email).setVisible(false);
            } else {
                menu.findItem(R.id.menu_pdf).setVisible(true);
                menu.findItem(R.id.menu_email).setVisible(true);
            }
            bottomToolbar.findViewById(R.id.toolbar_camera_button).setVisibility(View.VISIBLE);
            // A new camera photo shows a back arrow as home, since home returns to the camera.
            if (newPhotoFromCamera) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pending annotation edits are flushed before any menu action, including unhandled ones.
        updateAndSaveChangedMetadata();
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                if (selectPhotoReportMode) {
                    // FIXME move handling to handler !
                    if (backToReportMode) {
                        // return to last view
                        super.onBackPressed();
                    } else if (newPhotoFromCamera) {
                        doPhotoSelect();
                    } else {
                        super.onBackPressed();
                    }
                } else if (newPhotoFromCamera) {
                    // return to camera activity or camera
                    super.onBackPressed();
                } else {
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        // This activity is NOT part of this app's task,
                        // so create a new task when navigating up with synthesized back stack.
                        TaskStackBuilder.create(context).addNextIntentWithParentStack(upIntent).startActivities();
                    } else {
                        // This activity is part of this app's task,
                        // navigate up within the same task.
                        NavUtils.navigateUpTo(this, upIntent);
                    }
                }
                return true;
            case R.id.menu_photo_select:
                // Each menu action returns true to mark the item as handled; unknown ids return
                // false.
                doPhotoSelect();
                return true;
            case R.id.menu_pdf:
                doPhotoReport();
                return true;
            case R.id.menu_email:
                doPhotoEmail();
                return true;
            case R.id.menu_photo_editor_delete:
                showPhotoDeleteDialog();
                return true;
            default:
                return false;
        }
    }

    public void capturePhoto(View v) {
        // Saving current photo (if edited)
        updateAndSaveChangedMetadata();
        if (newPhotoFromCamera) {
            finish();
        } else {
            startActivity(CameraCaptureActivity.createIntent(context));
        }
    }

    private void showPhotoDeleteDialog() {
        // Looks up the dialog by tag first so a second tap does not open another one.
        PhotoDeleteDialog dialog = (PhotoDeleteDialog) getSupportFragmentManager().findFragmentByTag(PHOTO_DELETE_DIALOG_TAG);

        if (dialog == null) {
            dialog = (PhotoDeleteDialog) PhotoDeleteDialog.newInstance();
            dialog.show(getSupportFragmentManager(), PHOTO_DELETE_DIALOG_TAG);
        }
    }

    /**
     * Throwing away edit for this photo and delete the photo data
     */
    public void onEvent(PhotoDeleteEvent event) {
        // If this owner does not already hold the lock, it is taken just for the delete and
        // released in finally; failing to lock shows the in-use toast and deletes nothing. The
        // metadata is kept in a local because moving to the next page below replaces
        // photoMetadata.
        if (event.isPhotoDeleted()) {
            boolean releaseAfter = !FileLocks.isFileLockedByOwner(photoMetadata, photoLockOwner);
            final PhotoMetadata deletedMetadata = photoMetadata;
            if (releaseAfter && !FileLocks.lockFile(photoMetadata, photoLockOwner)) {
                FotoInToast.show("android.gallery.open.photo.in_use.error");
                return;
            } else {
                try {
                    FotoInApplication.getPhotoService().deletePhotoThumbnailAndMetadata(photoMetadata);
                    // The adapter removes the id and returns the id to show next, or -1 when no
                    // photos remain, which closes the screen.
                    long nextPhotoId = mPagerAdapter.deletePhoto(photoMetadata.getId());
                    if (nextPhotoId == -1L) {
                        finish();
                    } else {
                        // Finds the page index of the next id by a linear scan; for ids [5, 8, 9]
                        // and next id 9 the index is 2.
                        int idx = 0;
                        for (long id : mPagerAdapter.getData()) {
                            if (id == nextPhotoId) {
                                // found position for currently selected photo
                                break;
                            } else {
                                idx++;
                            }
                        }
                        // Called directly so the current photo, title, menu and lock switch even
                        // when the pager's position number does not change.
                        pageChangeListener.onPageSelected(idx);
                    }
                } finally {
                    if (releaseAfter) {
                        FileLocks.unlockFile(deletedMetadata, photoLockOwner);
                    }
                }
            }
        }
    }

    public void startDrawingActivity(View v) {
        // Drawing opens only for editable still photos; video files are skipped silently.
        if (isEditable) {
            if (!FilePathHelper.isVideoFile(photoMetadata.getFilename())) {
                Intent intent = DrawingModeActivity.createDrawingActivityIntent(this);
                intent.putExtra(KEY_METADATA_FOR_DRAWING_MODE, photoMetadata);
                startActivityForResult(intent, REQUEST_CODE_DRAWING);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_CODE_DRAWING) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // reload metadata
                PhotoMetadataLoader photoMetadataLoader = getMetadataLoader();
                if (photoMetadataLoader != null) {
                    photoMetadataLoader.reset();
                } else {
                    loadData(new LoadPhotoData(photoMetadata.getId(), photoMetadata.getFilePath()));
                }
            }
        }
    }

    // Actions: Tag

    public void showTagsDialog(View v) {
        TagEditorDialogFragment dialog = (TagEditorDialogFragment) getSupportFragmentManager().findFragmentByTag(PHOTO_TAGS_DIALOG_TAG);
        // The dialog gets the camera flag, the metadata, edit permission and this activity's event
        // id, so its result comes back to the handler below.
        if (dialog == null) {
            dialog = (TagEditorDialogFragment) TagEditorDialogFragment.newInstance(newPhotoFromCamera, photoMetadata, true, isEditable,
                    PhotoActivity.TAG_DIALOG_EVENT_ID);
            dialog.show(getSupportFragmentManager(), PHOTO_TAGS_DIALOG_TAG);
        }
    }

    public void onEvent(TagEditorResultEvent event) {
        // Tags are applied and saved only for events with this activity's id, but the icon is
        // refreshed for every tag event.
        if (PhotoActivity.TAG_DIALOG_EVENT_ID.equals(event.getEventId())) {
            L.log(AppPart.PHOTO, LogLevel.INFO, PhotoActivity.class, "onEvent(TagEditorResult)", "Selected tags: " + event.toPrettyString());
            photoMetadata.setTags(event.getPhotoTags());
            savePhotoMetadata();
        }
        this.handleTagsIcon();
    }

    // Actions: Photo Info

    private void showPhotoInfoDialog() {
        PhotoInfoEditorDialogFragment dialog = (PhotoInfoEditorDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(PHOTO_INFO_DIALOG_TAG);
        if (dialog == null) {
            dialog = (PhotoInfoEditorDialogFragment) PhotoInfoEditorDialogFragment.newInstance(photoMetadata, true);
            dialog.show(getSupportFragmentManager(), PHOTO_INFO_DIALOG_TAG);
        }
    }

    public void onEvent(PhotoInfoEditorResultEvent event) {
        L.log(AppPart.PHOTO, LogLevel.INFO, PhotoActivity.class, "onEvent(TagEditorResult)", "Project metadata changed: " + event);

        // Removing Plans when current project loaded != modal project
        if (!photoMetadata.getAccount().equals(event.getProject())) {
            photoMetadata.setPlanLocations(new PlanLocationList());
        }

        // All edited fields are copied and saved at once, then the toolbar title shows the new
        // project.
        photoMetadata.setTitle(event.getTitle());
        photoMetadata.setAccount(event.getProject());
        photoMetadata.setLocationName(event.getAddress());
        photoMetadata.setProjectExternalId(event.getProjectExternalId());
        photoMetadata.setTags(event.getTags());
        savePhotoMetadata();
        topToolbarTitle.setText(photoMetadata.getAccount());
    }

    public void showCommentsDialog(View v) {
        PhotoCommentEditorDialogFragment dialog = (PhotoCommentEditorDialogFragment) getSupportFragmentManager().findFragmentByTag(PHOTO_COMMENT_DIALOG_TAG);
        if (dialog == null) {
            dialog = (PhotoCommentEditorDialogFragment) PhotoCommentEditorDialogFragment.newInstance(photoMetadata, true, isEditable);
            dialog.show(getSupportFragmentManager(), PHOTO_COMMENT_DIALOG_TAG);
        }
    }

    public void showPlanDialog(View v) {
        // Matches the first plan location's plan uuid against the project's plans, with the last
        // match winning; planInfo stays null when none match. The dialog opens only when the
        // project has plans and the photo has plan locations.
        PlanEditorDialogFragment dialog = (PlanEditorDialogFragment) getSupportFragmentManager().findFragmentByTag(PHOTO_PLAN_EDITOR_DIALOG_TAG);
        if (dialog == null) {
            ProjectInfo projectInfo = ProjectSettingsStorage.findProject(photoMetadata.getProjectExternalId());
            PlanInfo planInfo = null;

            if (hasPhotoPlans(projectInfo)) {
                for (PlanInfo plan: projectInfo.getPlans()) {
                    if (photoMetadata.getPlanLocations().get(0).getPlanUuid().equals(plan.getUuid())) {
                        planInfo = plan;
                    }
                }

                PlanEditorDialogFragment.newInstance(photoMetadata.getPlanLocations(), planInfo, true)
                        .show(getSupportFragmentManager(), PHOTO_PLAN_EDITOR_DIALOG_TAG);
            }
        }
    }

    private boolean hasPhotoPlans(ProjectInfo projectInfo) {
        // True when the project is known, has a plan list, and the photo has at least one plan
        // location.
        return projectInfo != null && projectInfo.getPlans() != null
                && !photoMetadata.getPlanLocations().isEmpty();
    }

    public void onEvent(PhotoCommentEditorResultEvent event) {
        // Comments are saved immediately and the comment icon tint updated.
        L.log(AppPart.PHOTO, LogLevel.INFO, PhotoActivity.class, "onEvent(PhotoCommentEditorResultEvent)", "Photo comment: " + event.getComment());
        photoMetadata.setComments(event.getComment());
        savePhotoMetadata();
        this.handleCommentIcon();
    }

    //
    // Initial data loading / background processing
    //

    private void loadData(LoadPhotoData data) {
        // load photo metadata if necessary
        PhotoMetadataLoader photoMetadataLoader = getMetadataLoader();
        // An existing loader is pointed at the new path; otherwise loader 2 is created with the
        // path in its args.
        if (photoMetadataLoader != null) {
            photoMetadataLoader.updateFilePath(data.getFilePath());
        } else {
            Bundle loaderBundle = new Bundle();
            loaderBundle.putString(PHOTO_METADATA_LOADER_BUNDLE, data.getFilePath());
            getSupportLoaderManager().initLoader(2, loaderBundle, photoMetadataListener);
        }
    }

    private void startImportFotoinFileTask() {
        // Imports the URI in the background; a null result shows an error toast and closes the
        // screen, otherwise the imported photo becomes current and the list is loaded.
        new ImportPhotoTask(this, new ImportPhotoCallback() {
            @Override
            public void onImport(PhotoMetadata metadata) {
                if (metadata != null) {
                    setCurrentPhoto(metadata);
                    loadPhotos();
                } else {
                    FotoInToast.show("android.photo.view.xmp.error");
                    finish();
                }
            }
        }).execute(importPhotoData);
    }

    private void showWarningMessage() {
        // Gathers up to two messages and shows them together, only while the app is in the
        // foreground.
        List<FotoInToast.KeyAndParams> messages = new ArrayList<>();
        if (shouldShowAnnotationWarningMessage()) {
            messages.add(new FotoInToast.KeyAndParams("android.photo.new.annotations.info"));
            // Each display raises a stored counter that limits how often this warning appears.
            ToastMessageDisplayLimitStorage.increaseNumberOfCurrentAnnotationWarning();
        }
        // Remembered tags were applied to this photo - inform user about it.
        if (!TemporaryTagStorage.getRememberedPhotoTags().isEmpty()
                && photoMetadata.getTags().equals(TemporaryTagStorage.getRememberedPhotoTags())) {
            messages.add(new FotoInToast.KeyAndParams("android.photo.new.tags.info"));
        }
        if (!messages.isEmpty()) {
            FotoInToast.show(messages, T.Show.WHEN_IN_FOREGROUND);
        }
    }

    private static boolean shouldShowAnnotationWarningMessage() {
        // Counts 0 through 9 pass, so the annotation warning is shown ten times in total.
        return ToastMessageDisplayLimitStorage.getNumberOfCurrentAnnotationWarning() < 10;
    }

    //
    // Actions: Report
    //
    private void doPhotoReport() {
        // Both report and email actions do nothing before a photo is loaded.
        if (photoMetadata == null) {
            return;
        }

        // The tag lookup keeps a second report dialog from opening while one is shown.
        AbstractFotoInDialog sendEmailDialog = (AbstractFotoInDialog) getSupportFragmentManager().findFragmentByTag("single_report_dialog");
        if (sendEmailDialog == null) {
            ExportSinglePhotoPdfReportDialogFragment dialog = (ExportSinglePhotoPdfReportDialogFragment) ExportSinglePhotoPdfReportDialogFragment.newInstance(photoMetadata);
            dialog.show(getSupportFragmentManager(), "single_report_dialog");
        }
    }

    //
    // Actions: Email
    //

    private void doPhotoEmail() {
        if (photoMetadata == null) {
            return;
        }
        // The email attachment is addressed by the content URI with the photo id appended.
        Uri uri = ContentUris.withAppendedId(PhotoContract.CONTENT_URI, photoMetadata.getId());
        SendEmail.getInstance().setUri(uri).setSubject(
                S.get(R.string.photo_email_subject, photoMetadata.getTitle())).send(this);
    }

    private void doPhotoSelect() {
        // Does nothing outside select mode. It sets RESULT_OK, and in optional select mode also
        // appends this photo with the caller data to the stored report update before finishing.
        if (!selectPhotoReportMode) { return; }

        setResult(RESULT_OK);
        if (!backToReportMode) {
            ReportPhotosUpdate update = ReportPhotosUpdateStorage.get();
            update.addPhoto(callerViewData, photoMetadata);
            ReportPhotosUpdateStorage.save(update);
        }
        finish();
    }

    @Override
    protected String getTag() {
        // Returns the fully qualified class name.
        return PhotoActivity.class.getName();
    }

    // region photo paging handling

    public void loadPhotos() {
        // load list of all photos
        PhotoSummaryListLoader photoSummaryListLoader = getPhotoLoader();
        // An existing list loader just refreshes its filter; otherwise loader 1 is created.
        if (photoSummaryListLoader != null) {
            photoSummaryListLoader.updateFilter();
        } else {
            getSupportLoaderManager().initLoader(1, null, photoSummaryListListener);
        }
    }

    /**
     * Handles each page switch: refreshes the menu, saves pending annotations of the previous
     * photo, loads the new photo's metadata by id and makes it current, then downloads a missing
     * file or resets zoom, and finally records the id as the last selected photo.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int idx) {
            L.log(AppPart.PHOTO, LogLevel.INFO, PhotoActivity.class, "onPageSelected", Integer.toString(idx));
            PhotoActivity.this.supportInvalidateOptionsMenu();
            // Must run before setCurrentPhoto, because saving writes to photoMetadata, which still
            // refers to the previous photo here.
            updateAndSaveChangedMetadata();
            final Long photoId = mPagerAdapter.getData().get(idx);
            final PhotoMetadata metadata = FotoInApplication.getPhotoService().getPhotoById(photoId);
            setCurrentPhoto(metadata);
            topToolbarTitle.setText(photoMetadata.getAccount());
            // A file missing on disk is downloaded in a posted runnable instead of within the page
            // callback.
            if (!new File(photoMetadata.getFilePath()).exists()) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PhotoDownloader.downloadImage(activity, metadata);
                    }
                });
            } else {
                try {
                    // Page views are tagged "image#" plus the photo id; zooming back to 1.0 over
                    // 300 ms resets any zoom left on that page.
                    ImageViewTouch nextView = (ImageViewTouch) mPager.findViewWithTag("image#" + photoMetadata.getId());
                    if (nextView != null) {
                        nextView.zoomTo(1.0f, 300);
                    }
                } catch (ClassCastException e) {
                    L.log(AppPart.PHOTO, LogLevel.ERROR, ImageViewTouchViewPager.class, "onPageSelected()",
                            "This view pager should have only ImageViewTouch as a children: " + e.getMessage());
                }
            }
            FilterDataStorage.setLastSelectedPhoto(photoId);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The menu is rebuilt on scroll state changes as well as on page selection.
            PhotoActivity.this.supportInvalidateOptionsMenu();
        }
    };

    private LoaderManager.LoaderCallbacks<List<PhotoSummary>> photoSummaryListListener = new LoaderManager.LoaderCallbacks<List<PhotoSummary>>() {

        @Override
        public Loader<List<PhotoSummary>> onCreateLoader(int id, Bundle args) {
            // Only id 1 creates a loader here; other ids get null.
            Context context = PhotoActivity.this.context;
            switch (id) {
                case 1:
                    return new PhotoSummaryListLoader(context);
                default:
                    return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<List<PhotoSummary>> summaryListLoader, List<PhotoSummary> summaryList) {
            // A null or empty list leaves the pager unchanged.
            if ((summaryList != null) && (! summaryList.isEmpty())) {
                int selectedIdx = UNKNOWN_PAGER_INDEX;

                // Finds the current photo's position; for ids [3, 7, 9] and a current id of 7,
                // selectedIdx becomes 1 and all three ids go into the pager.
                for (PhotoSummary ps: summaryList) {
                    if (ps.getId() == photoMetadata.getId()) {
                        selectedIdx = summaryList.indexOf(ps);
                        break;
                    }
                }

                List<Long> pagePhotoIdList = new ArrayList<>();
                // When the current photo is not in the list, the pager shows only that photo at
                // index 0.
                if (selectedIdx == UNKNOWN_PAGER_INDEX) { // could mean that the photo is marked as deleted
                    pagePhotoIdList.add(photoMetadata.getId());
                    selectedIdx = 0;
                } else {
                    for (PhotoSummary ps : summaryList) {
                        pagePhotoIdList.add(ps.getId());
                    }
                }
                mPagerAdapter.setData(pagePhotoIdList);
                mPager.setCurrentItem(selectedIdx);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<PhotoSummary>> loader) {
        }
    };

    private LoaderManager.LoaderCallbacks<PhotoMetadata> photoMetadataListener = new LoaderManager.LoaderCallbacks<PhotoMetadata>() {

        @Override
        public Loader<PhotoMetadata> onCreateLoader(int id, Bundle args) {
            // Only id 2 builds a metadata loader, using the path from the args bundle; other ids
            // give null.
            Loader<PhotoMetadata> loader = null;

            switch (id) {
                case 2:
                    String filePath = args.getString(PHOTO_METADATA_LOADER_BUNDLE);
                    loader = new PhotoMetadataLoader(PhotoActivity.this.context, filePath);
                    break;
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<PhotoMetadata> loader, final PhotoMetadata metadata) {
            // Valid metadata becomes current and the photo list is loaded, with warnings for
            // camera photos; null or nonexistent-id metadata shows a missing-photo toast and
            // closes the screen.
            if ((metadata != null) && !AbstractEntity.ID_DOES_NOT_EXIST.equals(metadata.getId())) {
                PhotoActivity.this.setCurrentPhoto(metadata);
                PhotoActivity.this.loadPhotos();
                if (PhotoActivity.this.newPhotoFromCamera) {
                    PhotoActivity.this.showWarningMessage();
                }
            } else {
                // no photo is set yet on the first load, fall back to the requested path
                FotoInToast.show("android.gallery.download.photo.missing",
                        photoMetadata != null ? photoMetadata.getFilename() : loadPhotoData.getFilePath());
                finish();
            }
        }

        @Override
        public void onLoaderReset(Loader<PhotoMetadata> loader) {
        }
    };

    // endregion

    private PhotoSummaryListLoader getPhotoLoader() {
        // Returns null when loader 1 has not been created yet, which loadPhotos uses to choose
        // between refresh and creation.
        return (PhotoSummaryListLoader) getSupportLoaderManager().<List<PhotoSummary>>getLoader(1);
    }

    /**
     * Same lookup for the metadata loader with id 2.
     */
    private PhotoMetadataLoader getMetadataLoader() {
        return (PhotoMetadataLoader) getSupportLoaderManager().<PhotoMetadata>getLoader(2);
    }

    private void setCurrentPhoto(PhotoMetadata currentMetadata) {
        // The previous photo's lock is released before switching; a null argument only releases
        // and leaves the old metadata in place.
        releasePhoto();
        if (currentMetadata != null) {
            photoMetadata = currentMetadata;
            topToolbarTitle.setText(photoMetadata.getAccount());

            // Button states follow the new photo: plans need project plans and plan locations, and
            // markup is off for videos.
            handleIsPlanDialogEnabled();
            handleMarkupButtonEnabled();

            isMyPhoto = PhotoOwnershipInfoProvider.isPhotoFromMyDeviceGroup(photoMetadata);
            if (isMyPhoto) {
                // Only photos from the user's device group try the lock; if another owner holds
                // it, the photo opens read-only with a toast.
                isEditable = FileLocks.lockFile(photoMetadata, photoLockOwner);
                if (!isEditable) {
                    FotoInToast.show("android.gallery.open.photo.in_use.error");
                }
            } else {
                isEditable = false;
            }
        }
    }

    private void handleIsPlanDialogEnabled() {
        ProjectInfo projectInfo = ProjectSettingsStorage.findProject(photoMetadata.getProjectExternalId());

        // Disabled buttons are also dimmed to half opacity.
        if (!hasPhotoPlans(projectInfo)) {
            plansButton.setEnabled(false);
            plansButton.setAlpha(0.5f);
        } else {
            plansButton.setEnabled(true);
            plansButton.setAlpha(1.0f);
        }
    }

    private void handleMarkupButtonEnabled() {
        // Video files cannot be marked up, so the button is disabled and dimmed.
        if (FilePathHelper.isVideoFile(photoMetadata.getFilename())) {
            markupButton.setAlpha(0.5f);
            markupButton.setEnabled(false);
        } else {
            markupButton.setEnabled(true);
            markupButton.setAlpha(1.0f);
        }
    }

    private void handlePlansButtonVisibility() {
        // Plan support comes from a preference read only once, in onCreate.
        if (!Preferences.getEnableProjectPlans()) {
            plansButton.setVisibility(View.GONE);
        } else {
            plansButton.setVisibility(View.VISIBLE);

        }
    }

    private void releasePhoto() {
        // Unlocks only when editable, because isEditable is true exactly when setCurrentPhoto
        // acquired the lock.
        if ((photoMetadata != null) && isEditable) {
            FileLocks.unlockFile(photoMetadata, photoLockOwner);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Zoom keys are consumed so they do nothing here; the camera key opens capture and closes
        // this screen.
        if (KeyEvent.KEYCODE_ZOOM_IN == keyCode) {
            return true;
        }
        if (KeyEvent.KEYCODE_ZOOM_OUT == keyCode) {
            return true;
        }
        if (KeyEvent.KEYCODE_CAMERA == keyCode) {
            startActivity(CameraCaptureActivity.createIntent(context));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Screen name reported to analytics.
        return "Photo Edit";
    }

    class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a reload broadcast the photo from the extra becomes current, the intent extras
            // are rewritten to its id and path, and the photo list is reloaded.
            String action = intent.getAction();
            if ("com.fentatix.sync.SyncService.RELOAD_PHOTO_VIEW".equals(action)) {
                PhotoActivity.this.setCurrentPhoto((PhotoMetadata) intent.getParcelableExtra(KEY_METADATA_TO_RELOAD));
                Intent activityIntent = PhotoActivity.this.getIntent();
                // Rewriting the intent makes a later load from the intent pick up the reloaded
                // photo instead of the original one.
                if (activityIntent != null) {
                    // update intent data to new photo data
                    activityIntent.putExtra(KEY_FILEPATH, photoMetadata.getFilePath());
                    activityIntent.putExtra(KEY_ID, photoMetadata.getId());
                }
                PhotoActivity.this.loadPhotos();
            }
        }
    }
}
