/*
 * Hosts the main photo gallery, which shows loaded photo summaries in either a list fragment or a
 * map fragment, keeps a settings side drawer, and wires the toolbar buttons to camera, report,
 * sync, filter and search actions. A single loader produces the photo list. reloadGallery asks
 * that loader to reload and redraws the filter bar, and onLoadFinished hands the result to
 * whichever fragment galleryFragment points at. Search mode is held in the activity intent's
 * action (ACTION_SEARCH) plus the query in FilterDataStorage, which also persists the chosen list
 * or map view. onResume imports shared images, may redirect to user transfer or login, may open
 * the start screen once after a launcher start, and refreshes the drawer badge. Results from cloud
 * login, Google sign-in, report capture and photo import come back through onActivityResult.
 */
package com.fentatix.gallery.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.CloudStorageProviderAuthenticationErrorEvent;
import com.fentatix.app.events.impl.FotoInAuthenticationErrorEvent;
import com.fentatix.app.events.impl.GalleryFilterEvent;
import com.fentatix.app.events.impl.TransferUnassignedDataEvent;
import com.fentatix.app.events.impl.UnselectGalleryItemsEvent;
import com.fentatix.app.permission.DangerousPermission;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.camera.capture.ReportCameraCaptureActivity;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.EmailValidator;
import com.fentatix.common.FotoInSnackbar;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.RegistrationResult;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.common.loader.PhotoSummaryListLoader;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.network.client.authentication.FotoInAuthenticationProvider;
import com.fentatix.common.network.client.authentication.GoogleAuthenticationProvider;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.widget.BadgeDrawerToggle;
import com.fentatix.construction.R;
import com.fentatix.gallery.dialog.GpsWifiDialogFragment;
import com.fentatix.gallery.dialog.GpsWifiUtil;
import com.fentatix.gallery.dialog.TransferUnassignedDataDialog;
import com.fentatix.gallery.dialog.filter.GalleryFilter;
import com.fentatix.gallery.dialog.filter.GalleryFilterDialog;
import com.fentatix.gallery.fragment.GalleryListFragment;
import com.fentatix.gallery.fragment.GalleryMapFragment;
import com.fentatix.gallery.fragment.SettingsDrawerFragment;
import com.fentatix.gallery.importer.ImportPhotoByUri;
import com.fentatix.gallery.interfaces.GalleryFragment;
import com.fentatix.guides.FotoINGuide;
import com.fentatix.guides.FotoINTooltip;
import com.fentatix.guides.FotoINTooltipItem;
import com.fentatix.log_in_user.activity.LogInUserActivity;
import com.fentatix.log_in_user.fragment.LoginUserEmailFragment;
import com.fentatix.photo_editor.import_photo.activity.ImportPhotoActivity;
import com.fentatix.report.custom.ui.choose.ReportGalleryActivity;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.storage.json.report.ReportPreferenceStorage;
import com.fentatix.storage.json.user_transfer.UserTransferStorage;
import com.fentatix.sync.NetworkUtil;
import com.fentatix.sync.activity.BaseSyncActivity;
import com.fentatix.transform_user.activity.TransformUserActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static android.content.Intent.ACTION_MAIN;
import static android.content.Intent.ACTION_SEND;
import static android.content.Intent.ACTION_SEND_MULTIPLE;
import static android.content.Intent.ACTION_VIEW;
import static android.content.Intent.CATEGORY_LAUNCHER;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static com.fentatix.common.FotoInSnackbar.initFotoInSnackbar;
import static com.fentatix.common.toast.T.Show.ALWAYS;
import static com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE;

/**
 * Serves as the loader callback for the photo summary list, so the loader manager calls back into
 * this activity and the activity forwards results to the active gallery fragment.
 */
public class GalleryActivity extends BaseSyncActivity implements LoaderManager.LoaderCallbacks<List<PhotoSummary>> {

    /**
     * Intent extra keys. onCreate reads KEY_SELECT_PHOTO_REPORT and KEY_SELECT_CALLER,
     * startCameraCaptureActivity reads and then removes KEY_GALLERY_STARTED_FROM_LOGIN, and
     * createAutoLoginIntent writes the two auto-login keys.
     */
    public static final String KEY_SELECT_PHOTO_REPORT = "com.fentatix.activity.GalleryActivity.select_photo";
    public static final String KEY_SELECT_CALLER = "com.fentatix.activity.GalleryActivity.select_photo_caller";
    public static final String KEY_BACK_TO_REPORT = "com.fentatix.activity.GalleryActivity.select_photo_mandatory";
    public static final String KEY_GALLERY_STARTED_FROM_LOGIN = "com.fentatix.gallery.activity.gallery_started_from_login";
    public static final String KEY_LOGIN_EMAIL = "com.fentatix.gallery.activity.login_email";
    public static final String KEY_AUTO_LOGIN_EMAIL = "com.fentatix.gallery.activity.auto_login_email";
    public static final String KEY_AUTO_LOGIN_PASSWORD = "com.fentatix.gallery.activity.auto_login_password";
    /**
     * Request codes that onActivityResult tells apart. SELECT passes a report capture result back
     * to this activity's own caller, SELECT_IMPORT_PHOTOS carries picked images, and IMPORT_PHOTOS
     * carries the outcome of an import.
     */
    public static final int REQUEST_CODE_SELECT = 101;
    public static final int REQUEST_CODE_SELECT_IMPORT_PHOTOS = 102;
    public static final int REQUEST_CODE_IMPORT_PHOTOS = 103;
    /**
     * onCreateLoader creates a loader only for PHOTO_LOADER_ID. getPhotoLoader looks the loader up
     * by the literal 1, which equals this value, so the two must stay in step.
     */
    public static final int PHOTO_LOADER_ID = 1;
    public static final int METADATA_LOADER_ID = 2;
    /**
     * Fragment tags let showListFragment and showMapFragment find an existing fragment, for
     * example one restored after recreation, before they create a new one.
     */
    private static final String GALLERY_MAP_FRAGMENT_TAG = "galleryMapFragment";
    private static final String GALLERY_LIST_FRAGMENT_TAG = "galleryListFragment";
    /**
     * Saved-state keys. onSaveInstanceState writes them and onCreate reads them back when it
     * recreates the activity.
     */
    private static final String SAVED_INSTANCE_CHECK_GPS_WIFI_DIALOG_IS_VISIBLE = "com.fentatix.activity.GalleryActivity.gps_wifi_state_dialog";
    private static final String SAVED_INSTANCE_ACTIVITY_STARTED_FROM_REPORT = "com.fentatix.activity.GalleryActivity.activity_started_from_report";
    private static final String TRANSFER_UNASSIGNED_DATA_DIALOG_TAG = "com.fentatix.activity.GalleryActivity.transfer_unassigned_photos_dialog_tag";
    private static final String GALLERY_FILTER_DIALOG_FRAGMENT_TAG = "com.fentatix.activity.GalleryActivity.gallery_filter_dialog_tag";

    /**
     * Both fields hold this activity so anonymous listeners and loader calls can reach it, because
     * inside an anonymous class `this` refers to the inner object.
     */
    private final GalleryActivity activityReference = this;
    private final Context context = this;

    /**
     * An indefinite snackbar that warns about a slow mobile connection. handleSnackbarMessage
     * swaps in a fresh instance each time it hides the warning.
     */
    private Snackbar connectionInfoSnackbar;
    private CoordinatorLayout connectionInfosnackbarLayout;
    /**
     * Read from the launching intent in onCreate and passed on to the list fragment and to the
     * report camera capture, so a report-driven selection knows its caller.
     */
    private CallerViewData callerViewData = null;

    /**
     * Target for loader results. showListFragment and showMapFragment set it, and it must be
     * non-null before onLoadFinished or onLoaderReset runs.
     */
    private GalleryFragment galleryFragment;
    private AbstractFotoInDialog gpsWiFiDialog = null;
    /**
     * True when the gallery was opened to pick a photo for a report. While it is set, several
     * toolbar actions are disabled and capturePhoto returns its result to the caller.
     */
    private boolean activityIsStartedFromReport;
    private boolean isShowcaseShowing = false;

    private SearchView searchView;

    private ImageButton drawerBtn;
    private Toolbar topToolbar;
    private Toolbar bottomToolbar;
    private ImageButton startReportGalleryBtn;
    private TextView filterBar;
    private TextView filtersBtn;

    /**
     * Tracks whether the guide popups are up, so the layout listener in onResume dismisses the old
     * popups before it shows the guide again.
     */
    private boolean isGuideShowing;
    private FotoINGuide fotoINGuide;

    private ImageView guideBtn;
    private ImageButton switchMapBtn;
    /**
     * Two-step hand-off for scrolling to a freshly imported photo. onActivityResult sets the
     * resume value, onResume moves it to the reload value, and onLoadFinished consumes it after
     * the next load.
     */
    private Long scrollToPhotoIdAfterResume = null;
    private Long scrollToPhotoIdAfterReload = null;

    /**
     * Decides whether a new intent replaces the current one. onResume, isSearch and the
     * start-screen logic all read getIntent(), so replacing it changes what they act on.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // The intent is ignored when the current intent is already a search or the new one is
        // ACTION_MAIN, unless the new one is VIEW, SEND or SEND_MULTIPLE. For example, a share
        // arriving during a search is still taken, while a launcher relaunch keeps the existing
        // intent.
        if ((isSearch() || ACTION_MAIN.equals(intent.getAction())) &&
                !ACTION_VIEW.equals(intent.getAction()) && !ACTION_SEND.equals(intent.getAction()) &&
                !ACTION_SEND_MULTIPLE.equals(intent.getAction())) return;

        // Stores the new intent so the onResume that follows sees its action, such as
        // ACTION_SEARCH from the search view or a share.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for FotoINEvent posts while the activity is started. onStop unregisters, so
        // the onEvent handlers below only run between onStart and onStop.
        FotoINEvent.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FotoINEvent.getInstance().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);
        connectionInfosnackbarLayout = findViewById(R.id.snackbar_position_layout);
        // Creates the snackbar up front so handleSnackbarMessage can show or dismiss it as soon as
        // the connectivity receiver fires.
        connectionInfoSnackbar = initFotoInSnackbar(connectionInfosnackbarLayout, getString(R.string.gallery_slow_mobile_connection_snackbar_message), LENGTH_INDEFINITE);

        topToolbar = findViewById(R.id.fotoin_action_toolbar_layout);
        setSupportActionBar(topToolbar);
        // The switch button must be found here, before showListFragment or showMapFragment runs
        // below, because both set its icon.
        switchMapBtn = findViewById(R.id.switch_map);

        bottomToolbar = findViewById(R.id.fotoin_bottom_toolbar_layout);
        bottomToolbar.setNavigationIcon(null);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        filterBar = findViewById(R.id.filter_bar);

        final boolean activityIsStartedFromReport;

        // Defaults to true on a fresh start. When the activity is restored, the GPS/Wi-Fi check
        // only runs again if the dialog was showing when state was saved.
        boolean checkGpsAndWifiState = true;

        final Intent intent = getIntent();
        if (savedInstanceState != null) {
            checkGpsAndWifiState = savedInstanceState.getBoolean(SAVED_INSTANCE_CHECK_GPS_WIFI_DIALOG_IS_VISIBLE, false);
            activityIsStartedFromReport = savedInstanceState.getBoolean(SAVED_INSTANCE_ACTIVITY_STARTED_FROM_REPORT);
        } else {
            // A fresh start takes the report flag from the launching intent. A recreation uses the
            // saved value instead.
            activityIsStartedFromReport = intent.getBooleanExtra(KEY_SELECT_PHOTO_REPORT, false);
        }

        this.activityIsStartedFromReport = activityIsStartedFromReport;

        // Read from the intent on every create, including after recreation. The intent survives
        // recreation, so the caller data is kept.
        callerViewData = intent.getParcelableExtra(KEY_SELECT_CALLER);

        // Restores whichever view the user last chose, since both show methods persist the view
        // type.
        if (GalleryView.LIST.equals(FilterDataStorage.getViewType())) {
            showListFragment();
        } else {
            showMapFragment();
        }

        // Started after galleryFragment is set so the first onLoadFinished has a fragment to
        // receive the photos.
        getSupportLoaderManager().initLoader(PHOTO_LOADER_ID, null, activityReference);

        if (checkGpsAndWifiState) {
            checkGpsAndWifiState();
        }

        // initDrawer creates drawerToggle, which onPostCreate, onResume's badge update and
        // searchHasFinishedActions all use. createDrawerFragment supplies the fragment that the
        // toggle's open callback reloads.
        initDrawer();
        createDrawerFragment();

        startReportGalleryBtn = findViewById(R.id.start_report_gallery);

        startReportGalleryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GalleryActivity.this, ReportGalleryActivity.class);
                startActivity(intent);
            }
        });
        filtersBtn = findViewById(R.id.filters_button);

        // The icon shows the view the button switches to: a map icon while the list is shown, a
        // list icon while the map is shown.
        if (GalleryView.LIST.equals(FilterDataStorage.getViewType())) {
            switchMapBtn.setImageResource(R.drawable.toolbar_map_icon);
        } else {
            switchMapBtn.setImageResource(R.drawable.toolbar_list_icon);
        }

        switchMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two views based on the persisted view type. The reload that
                // follows gives the newly active fragment a fresh photo list.
                if (GalleryView.LIST.equals(FilterDataStorage.getViewType())) {
                    showMapFragment();
                    switchMapBtn.setImageResource(R.drawable.toolbar_list_icon);

                } else {
                    showListFragment();
                    switchMapBtn.setImageResource(R.drawable.toolbar_map_icon);

                }
                reloadGallery();
            }
        });

        searchView = findViewById(R.id.search);

        // In report-picking mode the report, sync and camera toolbar buttons and the report
        // gallery button are disabled and drawn at half opacity.
        if (activityIsStartedFromReport) {
            bottomToolbar.findViewById(R.id.report_button).setEnabled(false);
            bottomToolbar.findViewById(R.id.report_button).setAlpha(0.5f);
            bottomToolbar.findViewById(R.id.sync_button).setEnabled(false);
            bottomToolbar.findViewById(R.id.sync_button).setAlpha(0.5f);
            bottomToolbar.findViewById(R.id.camera_button).setEnabled(false);
            bottomToolbar.findViewById(R.id.camera_button).setAlpha(0.5f);
            startReportGalleryBtn.setEnabled(false);
            startReportGalleryBtn.setAlpha(0.5f);
        }

        guideBtn = findViewById(R.id.galleryScreenGuideBtn);

        guideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGalleryScreenGuide();
            }
        });

        // Kept only as the anchor for the drawer tooltip in the guide.
        drawerBtn = getNavButtonView(topToolbar);

    }

    /**
     * Builds a new guide on each call: an intro dialog, then tooltips for the filters button, the
     * drawer button and the report gallery button, in that order. Pressing the dismiss button
     * clears the showcase preference, so onResume stops showing the guide.
     */
    private void showGalleryScreenGuide() {
        fotoINGuide = new FotoINGuide(this);
        final FotoINTooltip startReportGalleyBtnCaption = new FotoINTooltip(this, startReportGalleryBtn);
        startReportGalleyBtnCaption.addActionItem(new FotoINTooltipItem("Reports Gallery"));
        final FotoINTooltip filtersBtnCaption = new FotoINTooltip(this, filtersBtn);
        filtersBtnCaption.addActionItem(new FotoINTooltipItem("Use Filter to see photos or videos by\nspecific Projects, Dates, Addresses, Users"));
        final FotoINTooltip drawerBtnCaption = new FotoINTooltip(this, drawerBtn);
        drawerBtnCaption.addActionItem(new FotoINTooltipItem("Main Menu"));
        fotoINGuide.setDismissButtonGravity(FotoINGuide.Gravity.RIGHT);
        fotoINGuide.setDismissButton("GOT IT", new FotoINGuide.OnClickListener() {
            @Override public void onClick() {
                Preferences.setShowPhotoGalleryShowcase(false);
                fotoINGuide.dismissPopups();
                isGuideShowing = false;
            }
        });
        fotoINGuide.addDialogTooltip("Photo & Video Gallery", "Access all photos and videos\nand navigate the app");
        // add caption items
        fotoINGuide.addTooltip(filtersBtnCaption);
        // add caption items
        fotoINGuide.addTooltip(drawerBtnCaption);
        fotoINGuide.addTooltip(startReportGalleyBtnCaption);
        // show the caption
        fotoINGuide.show();
    }

    /**
     * Returns the first direct child of the toolbar that is an ImageButton, in child order, or
     * null when there is none.
     */
    private ImageButton getNavButtonView(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    // DRAWER
    private FrameLayout drawerFrameLayout;
    private DrawerLayout drawerLayout;
    private SettingsDrawerFragment settingsDrawerFragment;
    private BadgeDrawerToggle drawerToggle;

    /**
     * Sets up the settings drawer, its toggle and its width, then turns the toolbar home button on
     * so the toggle indicator appears, overriding the disabled state set earlier in onCreate.
     */
    private void initDrawer() {
        this.drawerLayout = findViewById(R.id.settings_drawer_layout);
        this.drawerFrameLayout = findViewById(R.id.gallery_side_menu_content_frame);
        // The overridden callbacks invalidate the options menu whenever the drawer opens or
        // closes. On open, the toggle also reloads the drawer content first so it reflects current
        // state.
        this.drawerToggle = new BadgeDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // settingsDrawerFragment is assigned by createDrawerFragment, which onCreate calls
                // right after initDrawer, so it is set before the user can open the drawer.
                settingsDrawerFragment.reloadDrawer();
                invalidateOptionsMenu();
            }
        };
        // The drawer takes two thirds of the screen width, using integer division. For example, a
        // 1080 px wide screen gives an offset of 360 and a drawer width of 720.
        final int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int drawerOffset = screenWidth / 3;
        int drawerWidth = screenWidth - drawerOffset;
        final ViewGroup.LayoutParams layoutParams = this.drawerFrameLayout.getLayoutParams();
        layoutParams.width = drawerWidth;
        this.drawerFrameLayout.setLayoutParams(layoutParams);
        this.drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle indicator with the drawer's restored open or closed state once onCreate
        // has finished.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void openDrawer() {
        this.drawerLayout.openDrawer(Gravity.LEFT | Gravity.START);
    }

    public void closeDrawer() {
        this.drawerLayout.closeDrawers();
    }

    private void createDrawerFragment() {
        // Always replaces the drawer container with a new fragment instance, including on
        // recreation.
        settingsDrawerFragment = SettingsDrawerFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.gallery_side_menu_content_frame, settingsDrawerFragment).commit();
    }

    // DRAWER END

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The flag is written only as true and only while the dialog is attached. onCreate reads
        // it with a false default, so the check reruns only if the dialog was up.
        if (gpsWiFiDialog != null && gpsWiFiDialog.isAdded()) {
            bundle.putBoolean(SAVED_INSTANCE_CHECK_GPS_WIFI_DIALOG_IS_VISIBLE, true);
        }
        bundle.putBoolean(SAVED_INSTANCE_ACTIVITY_STARTED_FROM_REPORT, activityIsStartedFromReport);
        super.onSaveInstanceState(bundle);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, which keeps register and
        // unregister balanced across the visible lifetime.
        registerInternetCheckReceiver();

        final Intent intent = getIntent();
        final String action = intent.getAction();
        final String type = intent.getType();

        // external app share image support
        if (ACTION_SEND.equals(action)) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                new ImportImageJob().execute(imageUri);
                getIntent().setAction("");
            }
        } else if (ACTION_SEND_MULTIPLE.equals(action)) {
            if (type.startsWith("image/")) {
                List<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // SEND_MULTIPLE carries a list of URIs, which is converted to an array for the
                // AsyncTask varargs.
                new ImportImageJob().execute(imageUris.toArray(new Uri[imageUris.size()]));
                getIntent().setAction("");
            }
        }

        // Outside search mode, any leftover query is dropped so the reload and the filter bar show
        // the unfiltered-by-query gallery.
        if (!isSearch()) {
            if (FilterDataStorage.getSearchQuery() != null) {
                FilterDataStorage.removeSearchQuery();
            }
            // Moves a pending scroll target from onActivityResult to the reload path, so
            // onLoadFinished can scroll once the new list arrives.
            if (scrollToPhotoIdAfterResume != null) {
                scrollToPhotoIdAfterReload = scrollToPhotoIdAfterResume;
            }
            reloadGallery();
        } else {
            // In search mode the query comes from the search intent's SearchManager.QUERY extra.
            // The intent reaches here through onNewIntent or as the launching intent.
            final String query = intent.getStringExtra(SearchManager.QUERY);
            if (query != null) {
                startSearchAction(query);
            }
        }

        // Cleared on every resume so a scroll target applies to one reload only.
        scrollToPhotoIdAfterResume = null;

        // Redirect order: a pending user transfer wins, then login for an unregistered device that
        // did not skip registration. Both finish this activity.
        if (UserTransferStorage.shouldShowUserTransfer()) {
            startActivity(TransformUserActivity.createIntent(context));
            finish();
        } else if (!LogoutExecutor.isDeviceRegistered() && !DeviceRegistrationInfoStorage.didSkipRegistration()) {
            startActivity(LogInUserActivity.createLogInUserActivityIntent(this));
            finish();
        } else {
            // Open the start screen, if all permissions are granted
            if (DangerousPermission.isAllPermissionsAvailable()) {
                if (ReportPreferenceStorage.shouldOpenReportsListOnAppStart()) {
                    startChooseReportActivity();
                } else {
                    startCameraCaptureActivity();
                }
            }

            // Assign unassigned data to the company, if any exists
            if (Preferences.isUnassignedDataAvailable() && Preferences.canCreateProjectOnDevice() && LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()) {
                transferUnassignedData();
            }
        }

        // show the guide after the next layout, if enabled
        findViewById(android.R.id.content).getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                if (Preferences.showPhotoGalleryShowcase()) {
                    if (isGuideShowing) {
                        fotoINGuide.dismissPopups();
                        showGalleryScreenGuide();
                        isGuideShowing = true;
                    } else {
                        showGalleryScreenGuide();
                        isGuideShowing = true;
                    }
                }
            }
        });
        updateAlertBadge();
    }

    /**
     * Counts up to three alerts: no company, app reauthentication and cloud storage
     * reauthentication. The count is shown as the drawer badge. For example, a no-company user who
     * also needs cloud reauthentication gets badge "2", and zero alerts hide the badge.
     */
    private void updateAlertBadge() {
        int alerts = 0;
        if (DeviceRegistrationInfoStorage.isNoCompanyUser()) {
            alerts++;
        }
        if (Preferences.isFotoInReauthenticationRequired()) {
            alerts++;
        }
        if (Preferences.isCloudStorageReauthenticationRequired()) {
            alerts++;
        }
        if (alerts > 0) {
            drawerToggle.setBadgeEnabled(true);
            drawerToggle.setBadgeText(Integer.toString(alerts));
        } else {
            drawerToggle.setBadgeEnabled(false);
        }
    }

    /**
     * Erases the availability flag before assigning, so later resumes do not repeat the transfer.
     * The gallery is then reloaded to show the reassigned data.
     */
    private void transferUnassignedData() {
        Preferences.eraseUnassignedDataAvailability();
        long companyId = Preferences.getCompanyId();
        FotoInApplication.getCompanyService().assignDataToCompany(companyId);
        reloadGallery();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Receives Wi-Fi state and connectivity change broadcasts and re-evaluates the slow-connection
     * snackbar on each one.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleSnackbarMessage(context);
        }
    };

    /**
     * Shows the warning only when the connection is not fast, sync on mobile data is enabled and
     * FotoInSnackbar allows it at the current date. Otherwise the warning is dismissed and
     * replaced with a new snackbar for the next time it is needed.
     */
    private void handleSnackbarMessage(Context context) {
        if (!NetworkUtil.isConnectedFast(context) && Preferences.isSyncOnMobile() && FotoInSnackbar.shouldShowSnackbar(new Date())) {
            connectionInfoSnackbar.show();
            connectionInfoSnackbar.setAction(R.string.gallery_slow_mobile_connection_snackbar_action_dismiss, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectionInfoSnackbar.dismiss();
                    // The dismiss action hides the warning and passes 30 to delaySnackbarMessage.
                    FotoInSnackbar.delaySnackbarMessage(30);
                }
            });
        } else {
            connectionInfoSnackbar.dismiss();
            connectionInfoSnackbar = initFotoInSnackbar(connectionInfosnackbarLayout, getString(R.string.gallery_slow_mobile_connection_snackbar_message), LENGTH_INDEFINITE);
        }
    }

    private void registerInternetCheckReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void showTransferUnassignedDataDialog() {
        TransferUnassignedDataDialog alreadyShownTransferUnassignedDataDialog = (TransferUnassignedDataDialog) getSupportFragmentManager().findFragmentByTag(TRANSFER_UNASSIGNED_DATA_DIALOG_TAG);
        if (alreadyShownTransferUnassignedDataDialog == null) {
            TransferUnassignedDataDialog.newInstance().show(getSupportFragmentManager(), TRANSFER_UNASSIGNED_DATA_DIALOG_TAG);
        }
    }

    public void onEvent(TransferUnassignedDataEvent event) {
        long companyId = Preferences.getCompanyId();
        FotoInApplication.getCompanyService().assignDataToCompany(companyId);
        reloadGallery();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume.
        unregisterReceiver(broadcastReceiver);

        // Dismisses a visible GPS/Wi-Fi dialog when the activity pauses.
        if (gpsWiFiDialog != null && gpsWiFiDialog.isVisible()) {
            gpsWiFiDialog.dismiss();
        }
    }

    // Search

    @Override
    public void onBackPressed() {
        // Back does nothing while isShowcaseShowing is set. In search mode, back leaves search and
        // stays in the gallery instead of closing it.
        if (isShowcaseShowing) {
            //do nothing if showcase is showing
        } else {
            if (!isSearch()) {
                super.onBackPressed();
            } else {
                searchHasFinishedActions();
            }
        }
    }

    public static Intent createStartIntent(final Activity callerActivity) {
        return new Intent(callerActivity, GalleryActivity.class);
    }

    /**
     * Builds a gallery intent that carries the email and password as extras under the auto-login
     * keys.
     */
    public static Intent createAutoLoginIntent(final Activity callerActivity, String email, String password) {
        Intent intent = new Intent(callerActivity, GalleryActivity.class);
        intent.putExtra(KEY_AUTO_LOGIN_EMAIL, email);
        intent.putExtra(KEY_AUTO_LOGIN_PASSWORD, password);
        return intent;
    }

    /**
     * Opens the report gallery only on a launcher start. Clearing the action and removing the
     * launcher category afterwards keeps later resumes from opening it again.
     */
    private void startChooseReportActivity() {
        Intent intent = getIntent();
        if (ACTION_MAIN.equals(intent.getAction()) && intent.getCategories() != null && intent.getCategories().contains(CATEGORY_LAUNCHER)) {
            Intent reportActivity = new Intent(context, ReportGalleryActivity.class);
            reportActivity.addFlags(FLAG_ACTIVITY_NEW_TASK);
            startActivity(reportActivity);
            getIntent().setAction("");
            getIntent().getCategories().remove(CATEGORY_LAUNCHER);
        }
    }

    /**
     * Opens the camera on a launcher start, or once after login. The login extra is removed before
     * starting, so a later resume does not reopen the camera.
     */
    private void startCameraCaptureActivity() {
        Intent intent = getIntent();
        boolean launchedFromLogin = intent.getBooleanExtra(KEY_GALLERY_STARTED_FROM_LOGIN, false);

        if (ACTION_MAIN.equals(intent.getAction()) && intent.getCategories() != null && intent.getCategories().contains(CATEGORY_LAUNCHER)) {
            startActivity(CameraCaptureActivity.createIntent(context));
            getIntent().setAction("");
            getIntent().getCategories().remove(CATEGORY_LAUNCHER);
        } else if (launchedFromLogin) {
            getIntent().removeExtra(KEY_GALLERY_STARTED_FROM_LOGIN);
            startActivity(CameraCaptureActivity.createIntent(context));
        }
    }

    // search
    private void startSearchAction(String query) {
        // The query is stored before reloadGallery so setFilterBar picks it up. Results are then
        // forced into the list view, and the bottom toolbar and search view are hidden while the
        // home button shows a back arrow.
        FilterDataStorage.setSearchQuery(query);
        reloadGallery();
        supportInvalidateOptionsMenu();
        showListFragment();
        bottomToolbar.setVisibility(View.GONE);
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
    }

    /**
     * Leaving search clears the query, then resets the ACTION_SEARCH action so isSearch() becomes
     * false. This must happen before the menu is invalidated, because onCreateOptionsMenu shows
     * and configures the search view only outside search.
     */
    private void searchHasFinishedActions() {
        FilterDataStorage.removeSearchQuery();
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            getIntent().setAction("");
        }
        // Brings back the sync progress that opening the search view hid.
        showSyncProgress();
        supportInvalidateOptionsMenu();
        reloadGallery();
        bottomToolbar.setVisibility(View.VISIBLE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();
    }

    /**
     * Hides the filter bar when there is no query and no filters. Otherwise it joins the query and
     * every filter value with " | ". For example, query "roof" with filters {A: [x, y], B: [z]}
     * gives "roof | x | y | z", with entries in map iteration order.
     */
    private void setFilterBar() {
        String searchQuery = FilterDataStorage.getSearchQuery();

        Map<GalleryFilter, List<String>> galleryFilters = FilterDataStorage.getGalleryFilters();

        if (StringUtils.isEmpty(searchQuery) && galleryFilters.isEmpty()) {
            filterBar.setVisibility(View.GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(searchQuery)) {
                sb.append(searchQuery);
                if (!galleryFilters.isEmpty()) {
                    sb.append(" | ");
                }
            }
            // The counters i and x avoid a trailing separator after the last value of each entry
            // and after the last entry.
            int i = 0;
            for (Map.Entry<GalleryFilter, List<String>> entry : galleryFilters.entrySet()) {
                i++;
                int x = 0;
                for (String s : entry.getValue()) {
                    x++;
                    sb.append(s);
                    if (x != entry.getValue().size()) {
                        sb.append(" | ");
                    }
                }
                if (i != galleryFilters.size()) {
                    sb.append(" | ");
                }
            }
            filterBar.setText(sb.toString());
            filterBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In search mode the search view stays hidden and unconfigured. startSearchAction hid it,
        // and searchHasFinishedActions invalidates the menu to bring it back.
        getMenuInflater().inflate(R.menu.activity_gallery, menu);

        if (!isSearch()) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setVisibility(View.VISIBLE);
            // Binds the search view to this component's searchable configuration, so a submitted
            // query comes back as an ACTION_SEARCH intent. That intent passes the onNewIntent
            // filter because the gallery is not already in search.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
            ImageView magImage = searchView.findViewById(com.google.android.material.R.id.search_button);
            if (magImage != null) {
                magImage.setImageResource(R.drawable.ab_search);
            }

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search view shows the sync progress again and rechecks it.
                    // Returning false lets the view do its default close.
                    showSyncProgress();
                    checkSyncProgress();
                    return false;
                }
            });

            searchView.setOnSearchClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the search view hides the sync progress.
                    hideSyncProgress();
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Collapses the view on submit. Returning false lets the SearchView run its
                    // default submit, which sends the search intent.
                    searchView.onActionViewCollapsed();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    return false;
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer normally and ends search while in search mode. Every
        // item reports the event as handled.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (!isSearch()) {
                    this.drawerLayout.openDrawer(GravityCompat.START);
                } else {
                    searchHasFinishedActions();
                }
        }
        return true;
    }

    // Capture photo

    public void capturePhoto(final View view) {
        // Asks listeners to clear any gallery selection before leaving for the camera.
        FotoINEvent.getInstance().post(UnselectGalleryItemsEvent.UNSELECT);

        if (activityIsStartedFromReport) {
            // In report mode the capture is started for a result. onActivityResult forwards a
            // RESULT_OK for REQUEST_CODE_SELECT to this activity's caller and finishes.
            startActivityForResult(ReportCameraCaptureActivity.createIntent(context, callerViewData), REQUEST_CODE_SELECT);
        } else {
            startActivity(CameraCaptureActivity.createIntent(context));
        }
    }

    // Reporting

    public void startChooseReportTemplateDialog(final View view) {
        // Opens the report gallery with an extra that asks it to show the choose-report-template
        // dialog.
        Intent intent = new Intent(this, ReportGalleryActivity.class);
        intent.putExtra("com.fentatix.report.custom.ui.choose.ReportGalleryActivity.extra_should_show_choose_report_template_dialog", true);
        startActivity(intent);
    }


    public void startSync(View view) {
        doSync();
    }

    // Filter

    public void showFilter(final View view) {
        // Shows the filter dialog only when none with the same tag is already attached, so
        // repeated taps do not stack dialogs.
        GalleryFilterDialog alreadyShownGalleryFilterDialog = (GalleryFilterDialog) getSupportFragmentManager().findFragmentByTag(GALLERY_FILTER_DIALOG_FRAGMENT_TAG);
        if (alreadyShownGalleryFilterDialog == null) {
            GalleryFilterDialog.newInstance(true).show(getSupportFragmentManager(), GALLERY_FILTER_DIALOG_FRAGMENT_TAG);
        }
    }

    /**
     * Persists the filters from the dialog event, then reloads. reloadGallery also redraws the
     * filter bar from the stored filters.
     */
    public void onEvent(GalleryFilterEvent event) {
        FilterDataStorage.setGalleryFilters(event.getFilters());
        reloadGallery();
    }

    @SuppressWarnings("unused")
    public void onEvent(CloudStorageProviderAuthenticationErrorEvent event) {
        // Moves to the UI thread before touching the badge and drawer, so the handler works from
        // whichever thread posts the event.
        runOnUiThread(() -> {
            updateAlertBadge();
            settingsDrawerFragment.reloadDrawer();
        });
    }

    @SuppressWarnings("unused")
    public void onEvent(FotoInAuthenticationErrorEvent event) {
        runOnUiThread(() -> {
            updateAlertBadge();
            settingsDrawerFragment.reloadDrawer();
        });
    }

    /**
     * Reuses an attached list fragment found by tag, or commits a new one into the gallery
     * container. It then sets the caller data, makes the fragment the loader target and persists
     * the list view type.
     */
    public void showListFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        GalleryListFragment galleryListFragment = (GalleryListFragment) fragmentManager.findFragmentByTag(GALLERY_LIST_FRAGMENT_TAG);

        if (galleryListFragment == null) {
            galleryListFragment = new GalleryListFragment();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.gallery_container, galleryListFragment, GALLERY_LIST_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }

        galleryListFragment.setCallerViewData(callerViewData);

        galleryFragment = galleryListFragment;
        FilterDataStorage.setViewType(GalleryView.LIST);
        switchMapBtn.setImageResource(R.drawable.toolbar_map_icon);
    }

    /**
     * Same pattern as showListFragment for the map fragment, without caller data, and it persists
     * the map view type.
     */
    public void showMapFragment() {
        GalleryMapFragment galleryMapFragment = (GalleryMapFragment) getSupportFragmentManager().findFragmentByTag(GALLERY_MAP_FRAGMENT_TAG);
        if (galleryMapFragment == null) {
            galleryMapFragment = GalleryMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.gallery_container, galleryMapFragment, GALLERY_MAP_FRAGMENT_TAG).commit();
        }
        galleryFragment = galleryMapFragment;
        FilterDataStorage.setViewType(GalleryView.MAP);
        switchMapBtn.setImageResource(R.drawable.toolbar_list_icon);
    }

    // Load & Display

    public void reloadGallery() {
        PhotoSummaryListLoader photoSummaryListLoader = getPhotoLoader();
        if (photoSummaryListLoader != null) {
            photoSummaryListLoader.onContentChanged();
        }
        setFilterBar();
    }

    /**
     * Search mode is read from the current intent's action, which onNewIntent,
     * searchHasFinishedActions and the start methods change.
     */
    public boolean isSearch() {
        return Intent.ACTION_SEARCH.equals(getIntent().getAction());
    }

    private PhotoSummaryListLoader getPhotoLoader() {
        // Looks the loader up by the literal id 1, the same value as PHOTO_LOADER_ID, and returns
        // null before initLoader has run.
        return (PhotoSummaryListLoader) getSupportLoaderManager().<List<PhotoSummary>>getLoader(1);
    }

    @Override
    public Loader<List<PhotoSummary>> onCreateLoader(int id, Bundle args) {
        // Only the photo loader id is served. Any other id gets null.
        if (PHOTO_LOADER_ID == id) {
            return new PhotoSummaryListLoader(context);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<PhotoSummary>> loader, List<PhotoSummary> data) {
        // Delivers photos to the current fragment. A pending scroll target is always cleared after
        // one load, but the scroll happens only when the list fragment is active.
        galleryFragment.setPhotos(data);
        if (scrollToPhotoIdAfterReload != null) {
            if (galleryFragment instanceof GalleryListFragment) {
                ((GalleryListFragment) galleryFragment).scrollToPhoto(scrollToPhotoIdAfterReload);
            }
            scrollToPhotoIdAfterReload = null;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<PhotoSummary>> loader) {
        // Clears the fragment's photos when the loader is reset.
        galleryFragment.setPhotos(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches first on the two sign-in request codes, whatever the result code. The remaining
        // request codes are handled only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SettingsDrawerFragment.CLOUD_LOGIN_REQUEST_CODE) {
            if (!LogoutExecutor.isDeviceRegistered()) {
                // Cloud login is expected only for a registered device, and reaching it otherwise
                // throws.
                throw new IllegalStateException("Device is not registered");
            }

            // On success the cloud reauthentication flag is cleared and the badge recounted. If a
            // token came back, the user name is stored for the CloudProvider.BOX provider, and the
            // token is handed to the cloud provider container.
            if (resultCode == RESULT_OK) {
                Preferences.setCloudStorageReauthenticationRequired(false);
                updateAlertBadge();

                if (data.hasExtra("com.fentatix.log_in_user.fragment.cloud_provider_token")) {
                    if (isBoxProvider(DeviceRegistrationInfoStorage.getDeviceRegistrationInfo())) {
                        DeviceRegistrationInfoStorage.setCloudUsername(data.getStringExtra("com.fentatix.log_in_user.fragment.cloud_provider_user_name"));
                    }

                    final CloudProviderToken cloudToken = mapTokenFromIntent(data);
                    FotoInApplication.getCloudProviderContainer().updateAccessToken(cloudToken);
                }
            } else if (resultCode == RESULT_CANCELED) {
                L.log(AppPart.SETTINGS, LogLevel.ERROR, SettingsDrawerFragment.class, "onActivityResult()", "Login failed! Invalid credentials or storage data text not available!");
            } else if (resultCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                L.log(AppPart.SETTINGS, LogLevel.ERROR, SettingsDrawerFragment.class, "onActivityResult()", "Login failed!, Cloud provider server not available!");
                FotoInToast.show("android.login.egnyte.error", ALWAYS);
            } else {
                L.log(AppPart.SETTINGS, LogLevel.WTF, SettingsDrawerFragment.class, "onActivityResult()", "Login failed! Unknown reason!");
            }
        } else if (requestCode == SettingsDrawerFragment.GOOGLE_SIGN_IN_REQUEST) {
            // getResult throws ApiException when sign-in failed, which skips the flag reset and
            // authentication and only logs the error.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Preferences.setCloudStorageReauthenticationRequired(false);
                updateAlertBadge();
                String idToken = account.getIdToken();
                FotoInAuthenticationProvider transformLoginProvider = new GoogleAuthenticationProvider(idToken);

                try {
                    boolean authenticate = transformLoginProvider.authenticate();
                    if (authenticate) {

                        // After successful authentication, Drive scope access is requested only if
                        // the last signed-in account lacks it.
                        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this), new Scope("https://www.googleapis.com/auth/drive"))) {
                            GoogleSignIn.requestPermissions(this, LoginUserEmailFragment.GOOGLE_DRIVE_PERMISSION_REQUEST, GoogleSignIn.getLastSignedInAccount(this), new Scope("https://www.googleapis.com/auth/drive"));
                        }
                    }

                } catch (IOException e) {
                    FotoInToast.show("android.login.bad_connection.error", ALWAYS);
                } catch (FotoInAuthenticationException e) {
                    FotoInToast.show("android.login.invalid_credentials.error", ALWAYS);
                }

            } catch (ApiException e) {
                L.log(AppPart.GALLERY, LogLevel.ERROR, GalleryActivity.class, "onActivityResult()", "Google sign in failed " + e.getMessage());
            }
        } else if (resultCode == RESULT_OK) {
            // Passes the report capture result straight back to this activity's caller and closes
            // the gallery.
            if (requestCode == REQUEST_CODE_SELECT) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == REQUEST_CODE_SELECT_IMPORT_PHOTOS) {
                // A single pick arrives as data.getData(). Multiple picks arrive as ClipData on
                // Jelly Bean and later, and null item URIs are skipped.
                boolean isAtLeastJellyBeanImport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
                Uri singleUri = data.getData();
                List<Uri> listUri = new ArrayList<>();
                if (singleUri != null) {
                    listUri.add(singleUri);
                } else if (isAtLeastJellyBeanImport && data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        if (uri != null) {
                            listUri.add(uri);
                        }
                    }
                }

                ArrayList<String> paths = new ArrayList<>();
                for (Uri uri : listUri) {
                    // Converts each URI to a path and hands the list to ImportPhotoActivity, whose
                    // result comes back as REQUEST_CODE_IMPORT_PHOTOS.
                    paths.add(ImportPhotoByUri.getPathFromUri(uri));
                }

                Intent intent = ImportPhotoActivity.createIntent(this, paths);
                startActivityForResult(intent, REQUEST_CODE_IMPORT_PHOTOS);
            } else if (requestCode == REQUEST_CODE_IMPORT_PHOTOS) {
                closeDrawer();
                // Reports the imported count in a snackbar and, when the list view is active,
                // remembers the newest photo so the list scrolls to it after the reload in
                // onResume.
                ArrayList<PhotoMetadata> importedPhotoMetadataList = data.getParcelableArrayListExtra("key_imported_photo_metadata");
                if (importedPhotoMetadataList.size() > 0) {
                    Fragment view = (Fragment) galleryFragment;
                    if (galleryFragment instanceof GalleryListFragment) {
                        GalleryListFragment listFrag = (GalleryListFragment) galleryFragment;
                        // Picks the photo with the largest timestamp, and a tie keeps the earlier
                        // entry. For example, timestamps [100, 300, 200] with ids [7, 8, 9] give
                        // id 8.
                        long mostRecentPhotoId = importedPhotoMetadataList.get(0).getId();
                        long latestTimestamp = importedPhotoMetadataList.get(0).getTimestamp();
                        for (int i = 1; i < importedPhotoMetadataList.size(); i++) {
                            PhotoMetadata photoMetadata = importedPhotoMetadataList.get(i);
                            if (photoMetadata.getTimestamp() > latestTimestamp) {
                                latestTimestamp = photoMetadata.getTimestamp();
                                mostRecentPhotoId = photoMetadata.getId();
                            }
                        }

                        scrollToPhotoIdAfterResume = mostRecentPhotoId;
                    }
                    Snackbar snackbar = Snackbar.make(view.getView(), importedPhotoMetadataList.size() + " photo(s) successfully imported", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        }
    }

    private boolean isWebDavProvider(RegistrationResult deviceRegistrationInfo) {
        return CloudProvider.WEBDAV.toString().equals(deviceRegistrationInfo.getStorageProvider());
    }

    /**
     * Compares the stored provider name with CloudProvider.BOX's string form.
     */
    private boolean isBoxProvider(RegistrationResult deviceRegistrationInfo) {
        return CloudProvider.BOX.toString().equals(deviceRegistrationInfo.getStorageProvider());
    }

    /**
     * Reads the cloud provider token that the login screen put into the result intent as a
     * Serializable extra.
     */
    public static CloudProviderToken mapTokenFromIntent(Intent data) {
        return (CloudProviderToken) data.getSerializableExtra("com.fentatix.log_in_user.fragment.cloud_provider_token");
    }

    // Check GPS and WiFi

    private void checkGpsAndWifiState() {
        // Shows the GPS/Wi-Fi dialog only when GpsWifiUtil asks for a warning, and keeps a
        // reference so onSaveInstanceState and onPause can check it.
        if (GpsWifiUtil.showWarning()) {
            gpsWiFiDialog = GpsWifiDialogFragment.newInstance();
            gpsWiFiDialog.show(getSupportFragmentManager(), "gps_wifi_dialog");
        }
    }

    private void getEmailFromUrlAndSaveToPreferences(Intent intent) {
        Uri data = intent.getData();
        if ("fotoin".equals(data.getScheme()) && "login".equals(data.getHost())) {
            String emailauth = data.getQueryParameter("email");
            L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryActivity.class, "getEmailFromUrlAndSaveToPreferences", "auth: '" + emailauth + "'");
            if (emailauth != null) {
                Preferences.setEmailAuth(EmailValidator.decodeEmailInvite(emailauth.trim()));
            } else {
                L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryActivity.class, "getEmailFromUrlAndSaveToPreferences", "bad credentials: '" + emailauth + "'");
            }

            Preferences.setEmailAuth("d");
            UserTransferStorage.removeShowUserTransfer();
        } else {
            L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryActivity.class, "getEmailFromUrlAndSaveToPreferences", "getCreadentialsFromUrl() - bad input - scheme: '" + data.getScheme() + "' host: '" + data.getHost() + "'");
        }
    }

    // LOG
    @Override
    protected String getTag() {
        return GalleryActivity.class.getName();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The zoom keys are consumed and do nothing, the camera key opens the camera capture, and
        // any other key is logged and passed to the default handling.
        if (KeyEvent.KEYCODE_ZOOM_IN == keyCode) {
            return true;
        }
        if (KeyEvent.KEYCODE_ZOOM_OUT == keyCode) {
            return true;
        }
        if (KeyEvent.KEYCODE_CAMERA == keyCode) {
            startActivity(CameraCaptureActivity.createIntent(activityReference));
            return true;
        }
        L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryActivity.class, "onKeyDown", "keyCode: " + keyCode);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Enables the filters button and makes it clickable again. disableFiltersButton turns both
     * off.
     */
    public void enableFiltersButton() {
        findViewById(R.id.filters_button).setEnabled(true);
        findViewById(R.id.filters_button).setClickable(true);
    }

    public void disableFiltersButton() {
        findViewById(R.id.filters_button).setEnabled(false);
        findViewById(R.id.filters_button).setClickable(false);
    }

    public boolean isActivityIsStartedFromReport() {
        return activityIsStartedFromReport;
    }

    public interface DrawerLockerListener {
        void unlockDrawer();

        void lockDrawerClosed();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Photo Gallery";
    }

    /**
     * URIs that are null or not file URIs pass. A file URI passes only if its canonical path, with
     * ".." and links resolved, is neither the app's data directory nor inside it. A file URI with
     * no path, or one whose path cannot be resolved, is refused.
     */
    private boolean isImportableUri(Uri uri) {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme())) {
            return true;
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return !target.equals(dataDir) && !target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Imports each shared URI that isImportableUri accepts, off the UI thread. onPostExecute then
     * runs on the UI thread and reloads the gallery so the imported photos appear.
     */
    private class ImportImageJob extends AsyncTask<Uri, Void, Void> {
        @Override
        protected Void doInBackground(Uri... uris) {
            for (Uri uri : uris)
                if (isImportableUri(uri))
                    ImportPhotoByUri.handlePhotoImport(uri);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            reloadGallery();
        }
    }
}
