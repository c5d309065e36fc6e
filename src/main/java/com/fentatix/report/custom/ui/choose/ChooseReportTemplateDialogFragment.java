/*
 * Lets the user pick a project and a report template, then opens the report editor with both. A
 * project can come from saved state, the user's default, the location service or the project
 * picker dialog, and every choice goes through setSelectedProject. That method restarts
 * ReportLoader, which loads the project's templates in the background and fills the list adapter.
 * While no project is set and no picker is open, onResume subscribes to picker results and asks
 * for a location, and it schedules a 10-second fallback that opens the picker if no location
 * arrives; onPause undoes this. The OK button needs both a project and a checked template.
 */
package com.fentatix.report.custom.ui.choose;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.ProjectPickerResultEvent;
import com.fentatix.camera.capture.CaptureFragment;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.Point;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.application_settings.ProjectConfigurationFinder;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.project.ProjectLocation;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerDialogFragment;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerRules;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;
import com.fentatix.report.custom.ui.edit.EditReportActivity;
import com.fentatix.service.location.LocationObserver;
import com.fentatix.service.location.LocationServiceError;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_user_data.UserDefaultProject;
import com.google.android.gms.common.ConnectionResult;

import java.util.List;

public class ChooseReportTemplateDialogFragment extends AbstractFotoInDialog implements LoaderManager.LoaderCallbacks<List<ReportConfigListItem>> {

    /**
     * Milliseconds to wait for a location before projectDialogHandlerRunnable opens the picker
     * with no coordinates.
     */
    private static final long PROJECT_DIALOG_DELAY = 10000;
    /**
     * The picker is added to the activity's fragment manager under this tag; lookups by the same
     * tag keep a second picker from being opened.
     */
    private static final String PROJECT_PICKER_DIALOG_TAG =
            "com.fentatix.select.report.dialog.project_picker_dialog_tag";
    private static final int REPORT_LOADER_ID = 1;
    private static final String SIS_SELECTED_PROJECT =
            "com.fentatix.report.custom.ui.choose.sis_selected_project";
    /**
     * Argument written by newInstance and read back in onCreate to decide whether the fragment
     * shows as a floating dialog or embedded.
     */
    private static final String BUNDLE_CHOOSE_REPORT_TEMPLATE_SHOW_AS_DIALOG =
            "com.fentatix.report.custom.ui.choose.choose_report_template_show_as_dialog";

    private ImageButton pickProjectButton;
    private TextView projectLabel;
    private ListView listView;
    private ChooseReportTemplateFragmentAdapter adapter;
    private ProjectInfo selectedProject;
    /**
     * Null until locationObserver delivers a fix; the OK button fills it from the project when it
     * is still null.
     */
    private Location location;
    /**
     * Kept so onPause can dismiss the no-company alert if it is still showing.
     */
    private AlertDialog noCompanyDialog;
    /**
     * Created with no looper argument, so it runs posted work on the looper of the thread that
     * builds the fragment.
     */
    private Handler projectDialogHandler = new Handler();

    public static AbstractFotoInDialog newInstance(boolean showAsDialog) {
        AbstractFotoInDialog fragment = new ChooseReportTemplateDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_CHOOSE_REPORT_TEMPLATE_SHOW_AS_DIALOG, showAsDialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes creation through newInstance; without arguments getArguments returns null and
        // this line throws.
        boolean showsDialog = getArguments().getBoolean(BUNDLE_CHOOSE_REPORT_TEMPLATE_SHOW_AS_DIALOG);
        setShowsDialog(showsDialog);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved only when set; the restore path in onCreateView checks for null before using it.
        if (selectedProject != null) {
            outState.putParcelable(SIS_SELECTED_PROJECT, selectedProject);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // getDialog is non-null only when the fragment shows as a dialog; the title feature must
        // be requested before the content view is set.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.select_report_dialog_fragment, container, false);

        TextView textView = (TextView) view.findViewById(R.id.dialog_title_text);
        textView.setText(R.string.choose_report_select_report_template);

        projectLabel = (TextView) view.findViewById(R.id.select_report_project_text_view);
        // isResolvingLocationState compares the label with this exact text, so isProjectSet stays
        // false until a project name or the cancel text replaces it.
        projectLabel.setText(S.get(R.string.camera_resolving_location));

        pickProjectButton = (ImageButton) view.findViewById(R.id.select_report_project_button);
        pickProjectButton.setOnClickListener(createProjectTitleContainerOnClickListener());

        listView = (ListView) view.findViewById(R.id.report_template_picker_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ChooseReportTemplateFragmentAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a row checks it, and the OK button reads the choice back through
                // getCheckedItemPosition.
                listView.setItemChecked(position, true);
            }
        });

        // A restored project is selected again, which also reloads its templates; without a saved
        // project the label keeps the resolving text.
        if (savedInstanceState != null) {
            ProjectInfo projectInfo = savedInstanceState.getParcelable(SIS_SELECTED_PROJECT);
            if (projectInfo != null) {
                setSelectedProject(projectInfo);
            }
        } else {
            // ** set "from user location" stuff
            Location lastKnownLocation = location;
            // Passes whatever location is held, which is null unless the observer has already
            // delivered one.
            UserDefaultProject userDefault = ProjectPickerRules.getUserDefault(lastKnownLocation);

            if (userDefault.getProjectInfo() != null) {
                setSelectedProject(userDefault.getProjectInfo());
            }
            // Pre-checks the first row so OK works without a tap; if the list turns out empty, the
            // OK handler's isEmpty test catches it.
            listView.setItemChecked(0, true);
        }

        Button okButton = (Button) view.findViewById(R.id.dialog_editor_ok_button);
        okButton.setText(R.string.choose_report_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPosition = listView.getCheckedItemPosition();

                // Any one missing piece (no project, no checked row, or an empty template list)
                // shows the toast and keeps the dialog open.
                if (selectedProject == null || itemPosition == ListView.INVALID_POSITION ||
                        listView.getAdapter().isEmpty()) {
                    FotoInToast.show("android.report.choose.report.template.required.project.and.template.not.selected",
                                     T.Show.ALWAYS);
                } else {
                    ReportConfigListItem item = (ReportConfigListItem) adapter.getItem(itemPosition);
                    long templateId = item.getId();

                    // When no fix was received, a Location is built whose provider string is the
                    // project's address. Its coordinates come from the project's first location
                    // entry, or 0,0 when that entry is null.
                    if (location == null) {
                        location = new Location(selectedProject.getAddress());
                        ProjectLocation projectLocation =
                                selectedProject.getProjectLocations().get(0);
                        if (projectLocation != null) {
                            location.setLatitude(projectLocation.getLatitude());
                            location.setLongitude(projectLocation.getLongitude());
                        } else {
                            location.setLatitude(0);
                            location.setLongitude(0);
                        }
                    }

                    Intent intent = EditReportActivity.createIntent(getActivity(), -1L, templateId, selectedProject, location);
                    // The request is started on the activity, not on this fragment, so the result
                    // goes to the activity's onActivityResult; the dialog is dismissed right
                    // after.
                    getActivity().startActivityForResult(intent, 827);
                    dismiss();
                }
            }
        });

        View cancelButton = view.findViewById(R.id.dialog_editor_negative_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Result from the picker: relabels the project and reloads its templates. It is delivered only
     * while registered with FotoINEvent, from onResume to onPause.
     */
    public void onEvent(ProjectPickerResultEvent event) {
        setSelectedProject(event.getSelectedProject());
    }

    /**
     * On cancel, a usable project is kept. When there is none, or it is UNKNOWN, or its external
     * id is no longer found in ProjectSettingsStorage, the project becomes UNKNOWN and the label
     * shows the cancel text. The loader is not restarted, so the list keeps its previous items.
     */
    public void onEvent(ProjectPickerResultEvent.CancelEvent event) {
        if (selectedProject == null || ProjectInfo.UNKNOWN.equals(
                selectedProject) || selectedProject != null && ProjectSettingsStorage.findProject(
                selectedProject.getExternalId()) == null) {
            selectedProject = ProjectInfo.UNKNOWN;
            projectLabel.setText(S.get(R.string.project_picker_cancel_result));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FotoINEvent.getInstance().register(this);
        // The location observer is registered under the activity's class name; the same key is
        // used to unregister it in onPause and in onLocationAvailable.
        if (!isProjectSet() && !isProjectPickerOpen()) {
            projectDialogHandler.postDelayed(projectDialogHandlerRunnable, PROJECT_DIALOG_DELAY);
            FotoInApplication.getLocationService()
                             .register(getActivity().getClass().getName(), locationObserver);
        }

        // Users without a company get an extra alert saying reports need a professional account.
        // Help opens a web page and Setup Guide opens settings. onPause dismisses the alert, so it
        // appears again on every resume.
        if (DeviceRegistrationInfoStorage.isNoCompanyUser()) {
            AlertDialog.Builder adb = new AlertDialog.Builder( requireActivity());
            TextView title = new TextView(getActivity());
            title.setText("No Report Templates Here Yet");
            title.setPadding(20, 20, 20, 20);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            title.setTextSize(24);
            adb.setCustomTitle(title);
            TextView body = new TextView(getActivity());
            body.setGravity(Gravity.CENTER_HORIZONTAL);
            body.setText("Please follow the Setup Guide to setup a free Professional account to be able to create and manage Reports.");
            body.setPadding(40, 40, 40, 40);
            adb.setView(body);
            adb.setNeutralButton("Help", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.example"));
                    startActivity(intent);
                }
            });

            adb.setPositiveButton("Setup Guide", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(SettingsActivity.createIntent(getContext(), true));
                }
            });
            adb.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog ad = adb.create();
            noCompanyDialog = ad;
            ad.show();
            // AlertDialog.getButton returns the buttons only after the dialog has been shown, so
            // the colours are set after show().
            ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FotoINEvent.getInstance().unregister(this);
        if (noCompanyDialog != null && noCompanyDialog.isShowing()) {
            noCompanyDialog.dismiss();
        }

        // Cancels the pending timeout and unregisters the observer on every pause, whether or not
        // onResume registered them.
        projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);
        FotoInApplication.getLocationService().unregister(getActivity().getClass().getName());
    }

    private View.OnClickListener createProjectTitleContainerOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual tap cancels the timeout so the fallback picker does not open on top of
                // this one. The picker centres on the current fix, or on 0,0 without one.
                projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);

                Point point;
                if (location != null) {
                    point = new Point(location.getLatitude(), location.getLongitude());
                } else {
                    point = new Point(0, 0);
                }
                showProjectPickerDialog(point.getX(), point.getY(), selectedProject);
            }
        };
    }

    public boolean isResolvingLocationState() {
        return projectLabel.getText()
                           .toString()
                           .equals(S.get(R.string.camera_resolving_location));
    }

    /**
     * Reuses an existing picker found by tag and creates one only when none is present, so
     * repeated triggers (tap, timeout, location) open at most one.
     */
    private void showProjectPickerDialog(double latitude, double longitude, ProjectInfo selectedProject) {
        ProjectPickerDialogFragment dialog = (ProjectPickerDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(PROJECT_PICKER_DIALOG_TAG);

        if (dialog == null) {
            dialog = (ProjectPickerDialogFragment) ProjectPickerDialogFragment.newInstance(latitude, longitude, selectedProject, true);
            dialog.show(getActivity().getSupportFragmentManager(), PROJECT_PICKER_DIALOG_TAG);
        }
    }

    /**
     * Chooses a project once a location is known. Without a fix, the user default is selected, or
     * the picker opens with UNKNOWN when there is no default. With a fix, the default wins, and
     * the picker also opens if the default has expired. Otherwise the picker opens at the fix when
     * no geofence matches, or the first match is taken. Example: no default and matches [A, B]
     * selects A. In both cases with a fix, the match list is saved.
     */
    private void setProjectNameFromUserLocation() {
        Location lastKnownLocation = location;
        L.log(AppPart.CUSTOM_REPORT, LogLevel.INFO, CaptureFragment.class, "setProjectNameFromUserLocation()", "Started, location -> " + (lastKnownLocation == null ? "null" : location.toString()));
        if (isProjectPickerOpen()) {
            L.log(AppPart.CUSTOM_REPORT, LogLevel.INFO, CaptureFragment.class, "setProjectNameFromUserLocation()", "Aborting because project picker dialog is open");
            return;
        }

        UserDefaultProject userDefault = ProjectPickerRules.getUserDefault(location);

        if (lastKnownLocation == null) {
            if (userDefault.getProjectInfo() == null) {
                showProjectPickerDialog(0, 0, ProjectInfo.UNKNOWN);
            } else {
                setSelectedProject(userDefault.getProjectInfo());
            }
        } else {
            List<ProjectInfo> nearbyProjectPickerItems = getNearestPhotoAccountInsidePerimeterForLocation(lastKnownLocation);

            if (userDefault.getProjectInfo() != null) {
                setSelectedProject(userDefault.getProjectInfo());
                if (userDefault.getIsExpired()) {
                    showProjectPickerDialog(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), selectedProject);
                }
            } else if (nearbyProjectPickerItems.isEmpty()) {
                Point point = new Point(location.getLatitude(), location.getLongitude());
                showProjectPickerDialog(point.getX(), point.getY(), selectedProject);
            } else if (nearbyProjectPickerItems.size() >= 1) {
                setSelectedProject(nearbyProjectPickerItems.get(0));
            }

            ProjectSettingsStorage.saveCurrentLocationProjects(nearbyProjectPickerItems);
        }
    }

    /**
     * restartLoader drops the previous loader and builds a new one through onCreateLoader with
     * this project's external id. forceLoad is needed because ReportLoader does not override
     * onStartLoading, and AsyncTaskLoader's default does not start a load.
     */
    private void setSelectedProject(@NonNull ProjectInfo projectInfo) {
        selectedProject = projectInfo;
        projectLabel.setText(projectInfo.getName());

        // ** re-query report configuration list
        getLoaderManager().restartLoader(REPORT_LOADER_ID, null, ChooseReportTemplateDialogFragment.this).forceLoad();
    }

    private boolean isProjectPickerOpen() {
        return getFragmentManager().findFragmentByTag(PROJECT_PICKER_DIALOG_TAG) != null;
    }

    /**
     * After a picker cancel the label shows the cancel text, which counts as set, so onResume no
     * longer restarts the timeout and location request.
     */
    public boolean isProjectSet() {
        return !StringUtils.isEmpty(projectLabel.getText().toString()) && !isResolvingLocationState();
    }

    private List<ProjectInfo> getNearestPhotoAccountInsidePerimeterForLocation(Location location) {
        return FotoInApplication.getPhotoService().getProjectsWithMatchingGeofence(location.getLatitude(), location.getLongitude());
    }

    /**
     * Runs off the main thread. It looks the project up by external id, finds its configuration
     * and filters that configuration's reports by the stored company id. It returns null when no
     * configuration is found, and onLoadFinished hands that null to the adapter.
     */
    private static class ReportLoader extends AsyncTaskLoader<List<ReportConfigListItem>> {
        private final String projectExternalId;

        public ReportLoader(Context context, String projectExternalId) {
            super(context);
            this.projectExternalId = projectExternalId;
        }

        @Override public List<ReportConfigListItem> loadInBackground() {
            ProjectInfo projectInfo = ProjectSettingsStorage.findProject(projectExternalId);
            ProjectConfigurations projectConfiguration = ProjectConfigurationFinder.findProjectConfiguration(projectInfo);
            if (projectConfiguration != null) {
                return FotoInApplication.getReportConfigService().filterReportConfigItems(Preferences.getCompanyId(),
                                                                                          projectConfiguration.getReports());
            }
            return null;
        }
    }

    /**
     * Returns null without a project; setSelectedProject assigns the project before restarting, so
     * loads it starts always get a ReportLoader.
     */
    @Override public Loader<List<ReportConfigListItem>> onCreateLoader(int id, Bundle args) {
        if (selectedProject != null) {
            return new ReportLoader(getActivity(), selectedProject.getExternalId());
        }
        return null;
    }

    @Override public void onLoadFinished(@NonNull Loader<List<ReportConfigListItem>> loader, List<ReportConfigListItem> data) {
        adapter.setListItems(data);
    }

    /**
     * Clears the adapter so it stops showing items from a loader that is being reset.
     */
    @Override public void onLoaderReset(@NonNull Loader<List<ReportConfigListItem>> loader) {
        adapter.setListItems(null);
    }

    /**
     * Fires after PROJECT_DIALOG_DELAY. If no fix arrived, it opens the picker at 0,0 with
     * UNKNOWN; if a fix did arrive, it does nothing. removeCallbacks(this) drops any other pending
     * postings of this runnable.
     */
    private final Runnable projectDialogHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            projectDialogHandler.removeCallbacks(this);

            if (location == null) {
                L.log(AppPart.CAMERA, LogLevel.DEBUG, CaptureFragment.class, "projectDialogHandlerRunnable()", "Showing dialog because location detection timed out");
                showProjectPickerDialog(0, 0, ProjectInfo.UNKNOWN);
            }
        }
    };
    /**
     * The first fix cancels the timeout and unregisters, so only one location is used, then it is
     * stored and drives setProjectNameFromUserLocation. A connection failure shows the Play
     * Services error dialog, and onConnected does nothing.
     */
    private final LocationObserver locationObserver = new LocationObserver() {

        @Override
        public void onLocationAvailable(Location location) {
            projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);
            FotoInApplication.getLocationService().unregister(getActivity().getClass().getName());
            ChooseReportTemplateDialogFragment.this.location = location;
            setProjectNameFromUserLocation();

            L.log(AppPart.CUSTOM_REPORT, LogLevel.DEBUG, ChooseReportTemplateDialogFragment.class, "onLocationAvailable()", location.toString());
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LocationServiceError.showGooglePlayServiceErrorDialog((AppCompatActivity) getActivity(), connectionResult);
        }

        @Override
        public void onConnected() {
        }
    };

}
