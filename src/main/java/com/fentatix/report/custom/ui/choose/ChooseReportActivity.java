/*
 * Lets the user pick the project a custom report belongs to, then hosts a list fragment of that
 * project's report templates. On resume it uses a stored user default project if there is one;
 * otherwise it registers a location observer and arms a delayed runnable that opens the project
 * picker if no fix arrives in time. A fix cancels that timer and resolves the project from the
 * user default or from geofence matches, either selecting it directly or opening the picker. The
 * toolbar label's text doubles as state: isProjectSet and isResolvingLocationState read it back.
 */
package com.fentatix.report.custom.ui.choose;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.ProjectPickerResultEvent;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.camera.capture.CaptureFragment;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.Point;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerDialogFragment;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerRules;
import com.fentatix.service.location.LocationObserver;
import com.fentatix.service.location.LocationServiceError;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_user_data.UserDefaultProject;
import com.fentatix.sync.activity.BaseSyncActivity;
import com.google.android.gms.common.ConnectionResult;

import java.util.List;

public class ChooseReportActivity extends BaseSyncActivity {
    private static final String REPORT_LIST_FRAGMENT_TAG = "com.fentatix.report.custom.ui.choose.report_list_fragment_tag";
    private static final String PROJECT_PICKER_DIALOG_TAG = "com.fentatix.report.custom.ui.choose.project_picker_dialog_tag";
    /**
     * Delay in milliseconds: 10000 gives the location lookup ten seconds before the picker opens
     * on its own.
     */
    private static final long PROJECT_DIALOG_DELAY = 10000;
    private static final String SIS_SELECTED_PROJECT = "com.fentatix.report.custom.ui.choose.sis_selected_project";

    private TextView projectLabel;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so the
     * timeout runnable runs on the UI thread and can touch projectLabel.
     */
    private Handler projectDialogHandler = new Handler();
    private ProjectInfo selectedProject;
    /**
     * Last fix from the observer, null until onLocationAvailable runs; it is handed to the list
     * fragment and used as the picker's coordinates.
     */
    private Location location;
    /**
     * Set in onCreate so the anonymous observer, where this is the observer, can reach the
     * activity for the error dialog.
     */
    private Activity activity;

    /**
     * Fires once after PROJECT_DIALOG_DELAY; removeCallbacks(this) also drops any other pending
     * copy of the same runnable.
     */
    private final Runnable projectDialogHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            projectDialogHandler.removeCallbacks(this);
            // Replacing the resolving text with the unknown text keeps isProjectSet false and
            // stops the label from showing a lookup that has been given up.
            if (isResolvingLocationState()) {
                projectLabel.setText(S.get(R.string.photo_meta_unknown));
            }

            // A fix arrived before the timeout, so setProjectNameFromUserLocation has already made
            // the choice and no timeout dialog is needed.
            if (location != null) {
                return;
            }

            L.log(AppPart.CAMERA,
                    LogLevel.DEBUG,
                    CaptureFragment.class,
                    "projectDialogHandlerRunnable()",
                    "Showing dialog because location detection timed out");
            // No coordinates are known, so the picker gets 0, 0 and the UNKNOWN project.
            showProjectPickerDialog(0, 0, ProjectInfo.UNKNOWN);
        }
    };

    /**
     * Registered and unregistered under the activity's class name, so register and unregister
     * calls must use that same key.
     */
    private final LocationObserver locationObserver = new LocationObserver() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onLocationAvailable(Location location) {
            // The first fix cancels the timeout and unregisters the observer, so only one fix is
            // processed per registration; another needs the refresh button or the next onResume.
            projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);
            FotoInApplication.getLocationService().unregister(ChooseReportActivity.class.getName());
            ChooseReportActivity.this.location = location;
            if (isResolvingLocationState()) {
                projectLabel.setText(S.get(R.string.photo_meta_unknown));
            }

            // Runs after location is stored because the resolution reads the field, not the
            // parameter.
            setProjectNameFromUserLocation();
            L.log(AppPart.CUSTOM_REPORT,
                    LogLevel.DEBUG,
                    ChooseReportActivity.class,
                    "onLocationAvailable()",
                    location.toString());
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Relies on the activity field set in onCreate; the cast works because this activity
            // derives from BaseSyncActivity.
            LocationServiceError.showGooglePlayServiceErrorDialog((AppCompatActivity) activity, connectionResult);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_custom_report_list);

        Toolbar fotoinActionToolbar = (Toolbar) findViewById(R.id.fotoin_action_toolbar);
        View titleContainer = fotoinActionToolbar.findViewById(R.id.toolbar_title_container);
        // Tapping the title opens the project picker by hand.
        titleContainer.setOnClickListener(createProjectTitleContainerOnClickListener());
        // Refresh removes the current list, clears the stored default and the selection, shows the
        // resolving text and registers the observer again; no timeout is posted on this path.
        fotoinActionToolbar
                .findViewById(R.id.refresh_location_button)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChooseReportFragment fragment = (ChooseReportFragment) getFragmentManager().findFragmentByTag(REPORT_LIST_FRAGMENT_TAG);
                                if (fragment != null) {
                                    getFragmentManager()
                                            .beginTransaction()
                                            .remove(fragment)
                                            .commit();
                                }

                                ProjectPickerRules.clearUserDefault();
                                selectedProject = null;
                                projectLabel.setText(S.get(R.string.camera_resolving_location));
                                FotoInApplication.getLocationService().register(ChooseReportActivity.class.getName(), locationObserver);
                            }
                        }
                );


        // Looked up after the listeners are attached; they only read it when clicked, but it must
        // be set before the saved-state restore below.
        projectLabel = (TextView) fotoinActionToolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(fotoinActionToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the restored project's name goes back on the label, which makes
        // isProjectSet true, so onResume skips the lookup unless a user default applies.
        if (savedInstanceState != null) {
            ProjectInfo sisSelectedProject = savedInstanceState.getParcelable(SIS_SELECTED_PROJECT);
            selectedProject = sisSelectedProject;

            if (selectedProject != null) {
                projectLabel.setText(selectedProject.getName());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only written when non-null; a missing key restores as null.
        if (selectedProject != null) {
            outState.putParcelable(SIS_SELECTED_PROJECT, selectedProject);
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Report Create";
    }

    @Override
    protected void onResume() {
        super.onResume();
        FotoINEvent.getInstance().register(this);

        // Queried without a location; a stored default is selected at once and the timer and
        // observer are never started.
        UserDefaultProject userDefault = ProjectPickerRules.getUserDefault(null);
        if (userDefault.getProjectInfo() != null) {
            setSelectedProject(userDefault.getProjectInfo());
        } else {
            // The lookup starts only when the label shows no project and no picker is already
            // attached, for example one restored after rotation.
            if (!isProjectSet() && !isProjectPickerOpen()) {
                projectDialogHandler.postDelayed(
                        projectDialogHandlerRunnable,
                        PROJECT_DIALOG_DELAY
                );
                FotoInApplication.getLocationService().register(ChooseReportActivity.class.getName(), locationObserver);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FotoINEvent.getInstance().unregister(this);

        // Both the timer and the observer are cancelled so no dialog or fix arrives while paused;
        // onResume arms them again when needed.
        projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);
        FotoInApplication.getLocationService().unregister(ChooseReportActivity.class.getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reuses the fragment found by tag and pushes the new project and location into it, otherwise
     * creates one and places it in the container; location is set on both paths so a row click
     * carries the latest fix.
     */
    private void showReportList() {
        // The list lives in the platform fragment manager, while the picker dialog uses the
        // support fragment manager.
        ChooseReportFragment fragment = (ChooseReportFragment) getFragmentManager().findFragmentByTag(REPORT_LIST_FRAGMENT_TAG);
        if (fragment != null) {
            fragment.updateProject(selectedProject);
            fragment.setLocation(location);
        } else {
            fragment = ChooseReportFragment.newInstance(selectedProject);
            fragment.setLocation(location);

            getFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.custom_report_list_fragment,
                            fragment,
                            REPORT_LIST_FRAGMENT_TAG
                    )
                    .commit();
        }
    }

    /**
     * Every selection path ends here; the project must be non-null because getName is called on
     * it.
     */
    private void setSelectedProject(ProjectInfo selectedProject) {
        this.selectedProject = selectedProject;
        projectLabel.setText(selectedProject.getName());

        showReportList();
    }

    /**
     * Picker result posted to FotoINEvent; the activity is registered for events only between
     * onResume and onPause.
     */
    public void onEvent(ProjectPickerResultEvent e) {
        setSelectedProject(e.getSelectedProject());
    }

    /**
     * A cancel keeps a valid earlier selection; with none, with UNKNOWN, or with one whose
     * external id is no longer in ProjectSettingsStorage, the selection becomes UNKNOWN and the
     * label shows the cancel text.
     */
    public void onEvent(ProjectPickerResultEvent.CancelEvent e) {
        if (selectedProject == null ||
                ProjectInfo.UNKNOWN.equals(selectedProject) ||
                (selectedProject != null && ProjectSettingsStorage.findProject(selectedProject.getExternalId()) == null)) {
            selectedProject = ProjectInfo.UNKNOWN;
            projectLabel.setText(S.get(R.string.project_picker_cancel_result));
        }
    }


    /**
     * Shows the picker only when none is attached under the tag, so the timeout, a location result
     * and a title tap can't stack dialogs.
     */
    private void showProjectPickerDialog(double locationLatitude, double locationLongitude, ProjectInfo project) {
        ProjectPickerDialogFragment dialog = (ProjectPickerDialogFragment) getSupportFragmentManager().findFragmentByTag(PROJECT_PICKER_DIALOG_TAG);
        if (dialog == null) {
            dialog = (ProjectPickerDialogFragment) ProjectPickerDialogFragment.newInstance(
                    locationLatitude,
                    locationLongitude,
                    project,
                    true
            );
            dialog.show(getSupportFragmentManager(), PROJECT_PICKER_DIALOG_TAG);
        }
    }

    private boolean isProjectPickerOpen() {
        return getSupportFragmentManager().findFragmentByTag(PROJECT_PICKER_DIALOG_TAG) != null;
    }

    /**
     * Derived purely from label text: true only when it is non-empty and is neither the resolving
     * text nor the unknown text.
     */
    public boolean isProjectSet() {
        String text = projectLabel.getText().toString();
        return !StringUtils.isEmpty(text)
                && !isResolvingLocationState()
                && !(text.equals(S.get(R.string.photo_meta_unknown)));
    }

    public boolean isResolvingLocationState() {
        return projectLabel.getText().toString().equals(S.get(R.string.camera_resolving_location));
    }

    /**
     * Creates the title tap handler, which cancels the pending timeout, turns resolving into
     * unknown and opens the picker at the last fix, or 0, 0 without one, preselecting the current
     * selection, which may be null.
     */
    private View.OnClickListener createProjectTitleContainerOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // disable further project selector auto appearance
                projectDialogHandler.removeCallbacks(projectDialogHandlerRunnable);
                if (isResolvingLocationState()) {
                    projectLabel.setText(S.get(R.string.photo_meta_unknown));
                }

                Point point;
                if (location != null) {
                    point = new Point(location.getLatitude(), location.getLongitude());
                } else {
                    point = new Point(0, 0);
                }

                showProjectPickerDialog(
                        point.getX(),
                        point.getY(),
                        selectedProject
                );
            }
        };
    }

    /**
     * Chooses the project once a fix is known, and does nothing while the picker is open. With no
     * location, a user default is selected or the picker opens empty. With a location and no
     * default, zero geofence matches open the picker at the fix, several open it preselecting the
     * first match, and exactly one is selected directly. With a default, it is selected and the
     * picker still opens if the default has expired or isNewProjectAvailable reports a new match.
     * Example: no default and two matches opens the picker at the fix with the first match.
     */
    private void setProjectNameFromUserLocation() {
        L.log(AppPart.CAMERA,
                LogLevel.INFO,
                CaptureFragment.class,
                "setProjectNameFromUserLocation()",
                "Started, location -> " + (location == null
                        ? "null"
                        : location.toString()));
        if (isProjectPickerOpen()) {
            L.log(AppPart.CAMERA,
                    LogLevel.INFO,
                    CaptureFragment.class,
                    "setProjectNameFromUserLocation()",
                    "Aborting because project picker dialog is open");
            return;
        }

        UserDefaultProject userDefault = ProjectPickerRules.getUserDefault(location);

        // Collects the reason for opening the dialog so it is logged once at the end.
        String consoleLogMessage = null;
        if (location == null) {
            if (userDefault.getProjectInfo() == null) {
                consoleLogMessage = "Showing dialog because location is unknown and no user default set";
                showProjectPickerDialog(0, 0, ProjectInfo.UNKNOWN);
            } else {
                setSelectedProject(userDefault.getProjectInfo());
            }
        } else {
            // location is known
            List<ProjectInfo> photoAccountInsidePerimeter = getNearestPhotoAccountInsidePerimeterForLocation(location);

            boolean showProjectDialog = false;
            if (userDefault == null || userDefault.getProjectInfo() == null) {
                if (photoAccountInsidePerimeter.isEmpty()) {
                    Point point;
                    if (location != null) {
                        point = new Point(location.getLatitude(), location.getLongitude());
                    } else {
                        point = new Point(0, 0);
                    }

                    showProjectPickerDialog(
                            point.getX(),
                            point.getY(),
                            selectedProject
                    );
                } else if (photoAccountInsidePerimeter.size() > 1) {
                    consoleLogMessage = "Showing dialog because multiple matching geofences were detected";
                    showProjectPickerDialog(
                            location.getLatitude(),
                            location.getLongitude(),
                            photoAccountInsidePerimeter.get(0)
                    );
                } else {
                    setSelectedProject(photoAccountInsidePerimeter.get(0));
                }
            } else {
                setSelectedProject(userDefault.getProjectInfo());

                if (userDefault.getIsExpired()) {
                    consoleLogMessage = "Showing dialog because user default has expired";
                    showProjectDialog = true;
                } else if (ProjectPickerRules.isNewProjectAvailable(userDefault.getProjectInfo(), photoAccountInsidePerimeter)) {
                    consoleLogMessage = "Showing dialog because new matching geofences were detected";
                    showProjectDialog = true;
                }

                if (showProjectDialog) {
                    showProjectPickerDialog(
                            location.getLatitude(),
                            location.getLongitude(),
                            selectedProject
                    );
                }
            }

            // The match list is saved for every known location, whichever branch above ran.
            ProjectSettingsStorage.saveCurrentLocationProjects(photoAccountInsidePerimeter);
        }

        if (userDefault.getProjectInfo() != null) {
            L.log(AppPart.CAMERA,
                    LogLevel.INFO,
                    CaptureFragment.class,
                    "setProjectNameFromUserLocation()",
                    "Applying user default project -> " + userDefault.getProjectInfo().getName());
        }
        if (consoleLogMessage != null) {
            L.log(AppPart.CAMERA,
                    LogLevel.INFO,
                    CaptureFragment.class,
                    "setProjectNameFromUserLocation()",
                    consoleLogMessage);
        }
    }

    /**
     * Asks the photo service for projects matching by geofence at the fix's latitude and
     * longitude.
     */
    private List<ProjectInfo> getNearestPhotoAccountInsidePerimeterForLocation(Location location) {
        return FotoInApplication.getPhotoService().getProjectsWithMatchingGeofence(
                location.getLatitude(),
                location.getLongitude()
        );
    }


    /**
     * Returning true consumes the key so the default handling never sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // disable zoom keys
        if(168 == keyCode) { return true; }
        if(169 == keyCode) { return true; }

        // make camera key open capture activity
        if(27 == keyCode)
        {
            // Opens capture on top of this activity and consumes the key.
            startActivity(CameraCaptureActivity.createIntent(this));
            return true;
        }

        // otherwise do default action
        return super.onKeyDown(keyCode, event);
    }

}
