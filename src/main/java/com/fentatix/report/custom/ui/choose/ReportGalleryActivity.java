/*
 * Shows the report gallery screen. It hosts the report list fragment under a fixed tag. A top
 * button cycles a status filter that is passed straight to that fragment. A text bar summarizes
 * the filters held in FilterDataStorage, and a one-time guide runs while the showcase preference
 * is set. The activity listens for filter events only between onResume and onPause: each event
 * stores the new filters, rebuilds the bar and reloads the list. When the intent asks for the
 * template chooser on first open, the chooser waits until the guide is dismissed.
 */
package com.fentatix.report.custom.ui.choose;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.ReportGalleryFilterEvent;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.common.SendEmail;
import com.fentatix.common.menu.MenuItemHelp;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.guides.FotoINGuide;
import com.fentatix.guides.FotoINTooltip;
import com.fentatix.guides.FotoINTooltipItem;
import com.fentatix.report.custom.ui.choose.filter.ReportGalleryFilter;
import com.fentatix.report.custom.ui.choose.filter.ReportGalleryFilterDialogFragment;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.sync.activity.BaseSyncActivity;

import java.util.List;
import java.util.Map;

public class ReportGalleryActivity extends BaseSyncActivity {

    /**
     * Any result returned under this request code reloads the list, whatever the result code or
     * data.
     */
    public static final int RELOAD_GALLERY_REQUEST_CODE = 827;

    /**
     * Key of a boolean intent extra that asks for the template chooser dialog when the gallery
     * opens; it is removed from the held intent once that request is handled.
     */
    public static final String EXTRA_SHOULD_SHOW_CHOOSE_REPORT_TEMPLATE_DIALOG
            = "com.fentatix.report.custom.ui.choose.ReportGalleryActivity.extra_should_show_choose_report_template_dialog";
    /**
     * Lets the anonymous listeners and guide callbacks pass the activity, since "this" inside them
     * refers to the listener.
     */
    private final ReportGalleryActivity activityReference = this;
    private Button topFilterButton;
    private TextView filterBar;
    private FotoINGuide fotoINGuide;
    private Toolbar bottomToolbar;
    private ImageView guideBtn;
    /**
     * Read once in onCreate, before the extra is removed, so the guide's dismiss handler can still
     * act on the request later.
     */
    private boolean shouldShowChooseReportTemplateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_report);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.fotoin_action_toolbar_layout);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_gallery_icon);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bottomToolbar = (Toolbar) findViewById(R.id.fotoin_bottom_toolbar_layout);
        bottomToolbar.setNavigationIcon(null);

        filterBar = (TextView) findViewById(R.id.filter_bar);

        topFilterButton = (Button) findViewById(R.id.filter_by_sync_status);
        // Each tap moves to the next status by comparing the button's current localized text: All
        // → Completed → Unsynced drafts → Synced drafts → Archived, and any other text, Archived
        // included, wraps back to All. For example, a button reading Completed becomes Unsynced
        // drafts.
        topFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newStatus = null;
                if (topFilterButton.getText().toString().equals(S.get(R.string.report_gallery_top_toolbar_filter_values_all_reports))) {
                    newStatus = S.get(R.string.report_gallery_top_toolbar_filter_values_completed_reports);
                } else if (topFilterButton.getText().toString().equals(S.get(R.string.report_gallery_top_toolbar_filter_values_completed_reports))) {
                    newStatus = S.get(R.string.report_gallery_top_toolbar_filter_values_unsynced_drafts);
                } else if (topFilterButton.getText().toString().equals(S.get(R.string.report_gallery_top_toolbar_filter_values_unsynced_drafts))) {
                    newStatus = S.get(R.string.report_gallery_top_toolbar_filter_values_synced_drafts);
                } else if (topFilterButton.getText().toString().equals(S.get(R.string.report_gallery_top_toolbar_filter_values_synced_drafts))) {
                    newStatus = S.get(R.string.report_gallery_top_toolbar_filter_values_archived);
                } else {
                    newStatus = S.get(R.string.report_gallery_top_toolbar_filter_values_all_reports);
                }

                topFilterButton.setText(newStatus);

                // The list fragment may not be attached yet, so the new status reaches it only
                // when the lookup finds it.
                ReportGalleryListFragment reportGalleryListFragment = (ReportGalleryListFragment) getSupportFragmentManager().findFragmentByTag(REPORT_GALLERY_LIST_FRAGMENT_TAG);
                if (reportGalleryListFragment != null) {
                    reportGalleryListFragment.updateStatusFilter(newStatus);
                }
            }
        });

        showReportListFragment();

        shouldShowChooseReportTemplateDialog = getIntent().getBooleanExtra(EXTRA_SHOULD_SHOW_CHOOSE_REPORT_TEMPLATE_DIALOG, false);
        // While the showcase is still pending, the chooser is not opened here; the guide's dismiss
        // handler opens it instead, so the two do not overlap.
        if (!Preferences.showReportGalleryShowcase() && shouldShowChooseReportTemplateDialog) {
            getIntent().removeExtra(EXTRA_SHOULD_SHOW_CHOOSE_REPORT_TEMPLATE_DIALOG);
            // The tag lookup keeps a second chooser from opening when one is already showing or
            // was restored by the fragment manager.
            ChooseReportTemplateDialogFragment fragment = (ChooseReportTemplateDialogFragment) getSupportFragmentManager().findFragmentByTag(SELECT_REPORT_DIALOG_TAG);
            if (fragment == null) {
                ChooseReportTemplateDialogFragment.newInstance(true).show(getSupportFragmentManager(), SELECT_REPORT_DIALOG_TAG);
            }
        }

        guideBtn = (ImageView) findViewById(R.id.reportGalleryScreenGuideBtn);
        guideBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            showGalleryScreenGuide();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means filter events are handled only while
        // the screen is in the foreground.
        FotoINEvent.getInstance().register(this);
        // Rebuilt on every resume because the stored filters are read fresh from FilterDataStorage
        // each time.
        setFilterBar();
        if (Preferences.showReportGalleryShowcase()) {
            // Orientation stays locked to portrait while the showcase is pending and is released
            // in the guide's dismiss handler.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Wait for the next layout pass so the views are measured before the tooltip pointers are shown.
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on its first callback, so each resume triggers at
                // most one automatic guide.
                view.removeOnLayoutChangeListener(this);
                if (Preferences.showReportGalleryShowcase()) {
                    showGalleryScreenGuide();
                }
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        FotoINEvent.getInstance().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //there are no results to check
        switch (requestCode) {
            // The result code and intent data are ignored; only the request code decides whether
            // to reload.
            case RELOAD_GALLERY_REQUEST_CODE:
                reloadReportGalleryList();
                break;
            default:
                break;
        }
    }

    /**
     * Storing the filters comes first, so that setFilterBar and the list reload both read the new
     * selection.
     */
    public void onEvent(ReportGalleryFilterEvent event) {
        FilterDataStorage.setReportGalleryFilters(event.getSelectedFilters());
        setFilterBar();
        reloadReportGalleryList();
    }

    /**
     * Does nothing if the list fragment is not attached under its tag.
     */
    public void reloadReportGalleryList() {
        ReportGalleryListFragment fragment = (ReportGalleryListFragment) getSupportFragmentManager().findFragmentByTag(REPORT_GALLERY_LIST_FRAGMENT_TAG);
        if (fragment != null) {
            fragment.reloadReportGallery();
        }
    }

    /**
     * Joins every option of every filter with " | " in the map's iteration order and hides the bar
     * when no filters are stored. Example: {A: [x, y], B: [z]} yields "x | y | z". A filter with
     * an empty option list adds only its trailing separator, unless it is the last entry.
     */
    private void setFilterBar() {
        Map<ReportGalleryFilter, List<String>> reportGalleryFilters = FilterDataStorage.getReportGalleryFilters();
        if (reportGalleryFilters.isEmpty()) {
            filterBar.setVisibility(View.GONE);
        } else {
            StringBuilder filtersString = new StringBuilder();
            int i = 0;
            for (Map.Entry<ReportGalleryFilter, List<String>> entry : reportGalleryFilters.entrySet()) {
                i++;
                int n = 0;
                for (String filterOption : entry.getValue()) {
                    n++;
                    filtersString.append(filterOption);
                    if (n != entry.getValue().size()) {
                        filtersString.append(" | ");
                    }
                }
                if (i != reportGalleryFilters.size()) {
                    filtersString.append(" | ");
                }
            }
            filterBar.setText(filtersString.toString());
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    private void showGalleryScreenGuide() {
        // A new guide is built on each call, whether the guide button or the first layout after a
        // resume triggers it.
        fotoINGuide = new FotoINGuide(activityReference);

        FotoINTooltip filterToolTip = new FotoINTooltip(activityReference, topFilterButton);
        filterToolTip.addActionItem(new FotoINTooltipItem("Filter reports by status: Completed, Synced Drafts, Unsynced Drafts and Archived Reports"));

        FotoINTooltip reportButtonTooltip = new FotoINTooltip(activityReference, bottomToolbar.findViewById(R.id.report_button));
        reportButtonTooltip.addActionItem(new FotoINTooltipItem("Start a new report"));

        fotoINGuide.setDismissButtonGravity(FotoINGuide.Gravity.RIGHT);
        // The handler checks both conditions before it clears the preference. The deferred chooser
        // opens only if the intent asked for it and the showcase was still pending. Orientation is
        // released only in that pending case. Clearing the preference at the end stops onResume
        // from showing the guide again.
        fotoINGuide.setDismissButton("GOT IT", new FotoINGuide.OnClickListener() {
            @Override
            public void onClick() {
                if (shouldShowChooseReportTemplateDialog && Preferences.showReportGalleryShowcase()) {
                    getIntent().removeExtra(EXTRA_SHOULD_SHOW_CHOOSE_REPORT_TEMPLATE_DIALOG);
                    ChooseReportTemplateDialogFragment fragment = (ChooseReportTemplateDialogFragment) getSupportFragmentManager().findFragmentByTag(SELECT_REPORT_DIALOG_TAG);
                    if (fragment == null) {
                        ChooseReportTemplateDialogFragment.newInstance(true).show(getSupportFragmentManager(), SELECT_REPORT_DIALOG_TAG);
                    }
                }
                if (Preferences.showReportGalleryShowcase()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                Preferences.setShowReportGalleryShowcase(false); //we never show this more than once
            }
        });
        // The intro dialog tooltip is added first, then the pointers for the filter button and the
        // new-report button.
        fotoINGuide.addDialogTooltip("Reports Gallery", "Access all Reports. Tap on report to view,\narchive or edit and make a new report");
        fotoINGuide.addTooltip(filterToolTip);
        fotoINGuide.addTooltip(reportButtonTooltip);
        fotoINGuide.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_gallery_report, menu);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.fotoin_action_toolbar_layout);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for any other item id, leaving it unhandled here.
        switch (item.getItemId()) {
            case R.id.menu_settings:
                startActivity(SettingsActivity.createIntent(activityReference, false));
                return true;
            case R.id.menu_feedback:
                final SendEmail sendEmail = SendEmail.createStandardFeedbackEmailInstance();
                sendEmail.send(activityReference);
                return true;
            case R.id.menu_help:
                MenuItemHelp.openFotoInHelpWeb(activityReference);
                return true;
        }
        return false;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Report Gallery";
    }


    private static final String REPORT_GALLERY_LIST_FRAGMENT_TAG = "com.fentatix.report.custom.ui.choose.ReportGalleryActivity.report_gallery_list_fragment_tag";
    /**
     * Creates and adds the list fragment only when none exists under the tag. A fragment restored
     * after recreation is reused, so no duplicate is stacked in the container.
     */
    private void showReportListFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ReportGalleryListFragment reportGalleryListFragment = (ReportGalleryListFragment) fragmentManager.findFragmentByTag(REPORT_GALLERY_LIST_FRAGMENT_TAG);
        if (reportGalleryListFragment == null) {
            reportGalleryListFragment = new ReportGalleryListFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.report_gallery_cantainer, reportGalleryListFragment, REPORT_GALLERY_LIST_FRAGMENT_TAG);
            transaction.commit();

        }
    }

    private static final String SELECT_REPORT_DIALOG_TAG = "com.fentatix.report.custom.ui.choose.ReportGalleryActivity.set_select_report_dialog_fragment";
    /**
     * The tag lookup keeps a second chooser dialog from opening on repeated taps.
     */
    public void showChooseReportTemplateDialog(View view) {
        ChooseReportTemplateDialogFragment fragment = (ChooseReportTemplateDialogFragment) getSupportFragmentManager().findFragmentByTag(SELECT_REPORT_DIALOG_TAG);
        if (fragment == null) {
            ChooseReportTemplateDialogFragment.newInstance(true).show(getSupportFragmentManager(), SELECT_REPORT_DIALOG_TAG);
        }
    }

    private static final String TAG_REPORT_GALLERY_FILTER_DIALOG = "com.fentatix.report.custom.ui.choose.ReportGalleryActivity.tag_report_gallery_filter_dialog";
    /**
     * Like the chooser, the filter dialog opens only if none is found under its tag. Its selection
     * comes back as a ReportGalleryFilterEvent handled by onEvent.
     */
    public void startReportFilterDialog(View view) {
        ReportGalleryFilterDialogFragment fragment = (ReportGalleryFilterDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_REPORT_GALLERY_FILTER_DIALOG);
        if (fragment == null) {
            ReportGalleryFilterDialogFragment.newInstance().show(getSupportFragmentManager(), TAG_REPORT_GALLERY_FILTER_DIALOG);
        }
    }

    public void startSync(View view) {
        // Sync is delegated entirely to the base activity's doSync.
        doSync();
    }

    public void capturePhoto(View view) {
        // Opens the camera screen. Afterwards the action of this activity's held intent is set to
        // an empty string.
        Intent startCameraIntent = CameraCaptureActivity.createIntent(this);

        startActivity(startCameraIntent);
        getIntent().setAction("");
    }

}
