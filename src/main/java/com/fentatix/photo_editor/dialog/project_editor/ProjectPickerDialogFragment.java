/*
 * Shows a single-choice list of projects with a text field that filters the list and can name a
 * new project, and reports the outcome by posting a ProjectPickerResultEvent or its CancelEvent on
 * FotoINEvent. The host activity seen in onAttach decides where projects come from, how the back
 * key behaves and whether the pick is saved as the user default, so onAttach must run before
 * onCreate. When device-side creation is allowed, the fragment registers with the location and
 * address services between onResume and onPause, and those callbacks fill the coordinates and
 * address used to prefill the field or seed a new device project. The flags canFilter and
 * isProjectSelected, together with selectedListProject, coordinate the text watcher, the list
 * clicks and the OK button.
 */
package com.fentatix.photo_editor.dialog.project_editor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.ProjectPickerResultEvent;
import com.fentatix.camera.capture.ui.CameraDialogHolderActivity;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.dialog.DialogParentScreen;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.project.ProjectLocation;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.report.custom.ui.edit.EditReportActivity;
import com.fentatix.service.address.AddressCreator;
import com.fentatix.service.address.AddressObserver;
import com.fentatix.service.location.LocationObserver;
import com.fentatix.service.photo.PhotoService;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This fragment provides a dialog to pick/create projects.
 */

public class ProjectPickerDialogFragment extends AbstractFotoInDialog {

    /**
     * Argument keys written by newInstance and read once in onCreate when there is no saved state.
     */
    private static final String BUNDLE_LATITUDE = "com.fentatix.photo_editor.dialog.project_editor.latitude";
    private static final String BUNDLE_LONGITUDE = "com.fentatix.photo_editor.dialog.project_editor.longitude";
    private static final String BUNDLE_PROJECT = "com.fentatix.photo_editor.dialog.project_editor.selected_project";
    private static final String BUNDLE_SHOW_AS_DIALOG = "com.fentatix.photo_editor.dialog.project_editor.show_as_dialog";
    private static final String BUNDLE_REPORT_TEMPLATE_ID = "com.fentatix.photo_editor.dialog.project_editor.report_template_id";

    /**
     * Keys for values written in onSaveInstanceState and read back in onCreate on recreation.
     */
    private static final String STATE_LATITUDE = "com.fentatix.photo_editor.dialog.project_editor.state_latitude";
    private static final String STATE_LONGITUDE = "com.fentatix.photo_editor.dialog.project_editor.state_longitude";
    private static final String STATE_LOCAL_PROJECT = "com.fentatix.photo_editor.dialog.project_editor.state_local_project";
    private static final String STATE_SELECTED_PROJECT = "com.fentatix.photo_editor.dialog.project_editor.state_selected_project";
    private static final String STATE_PROJECTS = "com.fentatix.photo_editor.dialog.project_editor.state_projects";
    private static final String STATE_REPORT_TEMPLATE_ID = "com.fentatix.photo_editor.dialog.project_editor.state_report_template_id";

    /**
     * Because a list size can never exceed Integer.MAX_VALUE, the size check in onCreate never
     * trims the proximity-sorted list.
     */
    private static final int NUMBER_OF_PROJECTS_IN_LIST = Integer.MAX_VALUE;

    private ListView listView;
    private EditText editText;

    /**
     * A latitude and longitude that are both 0 are treated as "no position known": onCreate then
     * sorts projects by name, and onResume and the use-address button wait for a location fix
     * instead of looking up an address.
     */
    private double latitude;
    private double longitude;
    /**
     * Report template id; 0 when the caller gave none.
     */
    private long reportConfigId;

    /**
     * Set in onAttach from the host activity's type and left null for any other host, in which
     * case the camera back-key handling is skipped and picks are saved as the user default.
     */
    private DialogParentScreen dialogParentScreen;

    /**
     * Stores the project selected from the list.
     */
    private ProjectInfo selectedListProject;


    /**
     * Stores the passed project when it is not one of the listed projects.
     */
    private ProjectInfo newLocalProject;

    /**
     * Text of the field just before each edit, captured in beforeTextChanged and compared in
     * onTextChanged.
     */
    private String initialProjectFieldValue;
    /**
     * First formatted address received; later address callbacks put this value, not the newer one,
     * into the field.
     */
    private String initialAddress;
    private List<ProjectInfo> projects;
    /**
     * Set by a list click; while true, onTextChanged does not switch filtering back on.
     */
    private boolean isProjectSelected;
    /**
     * When false, the next afterTextChanged skips filtering once and sets it back to true;
     * setSelectedText clears it so text written by code does not filter the list or drop the
     * selection.
     */
    private boolean canFilter = true;
    /**
     * Read in onCreate; gates the location and address registration, the use-address button and
     * creating a project from typed text.
     */
    private boolean canCreateProjectOnDevice;

    /**
     * The first callback only records the address. On a later callback, and only when no list
     * project is selected, the list check is cleared and initialAddress is written into the field.
     * Example: callbacks with "A" then "B" leave initialAddress as "A" and put "A" in the field.
     */
    private final AddressObserver addressObserver = new AddressObserver() {

        @Override
        public void onAddressAvailable(Address address) {
            String currentAddress = AddressCreator.formatForLocationAddress(address);

            if (initialAddress != null) {
                if (selectedListProject == null) {
                    listView.clearChoices();
                    // Asks the list to lay out again so the cleared check mark is redrawn.
                    listView.requestLayout();
                    selectedListProject = null;
                    setSelectedText(initialAddress);
                }
            } else {
                initialAddress = currentAddress;
            }
        }
    };

    /**
     * Only onLocationAvailable does work; it turns the first fix into coordinates and an address
     * lookup.
     */
    private final LocationObserver locationObserver = new LocationObserver() {

        @Override
        public void onConnected() {
            // Nothing to do here.
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Nothing to do here.
        }

        @Override
        public void onLocationAvailable(Location location) {
            // Unregisters before storing the coordinates, so this fix is the only one used until
            // the observer is registered again.
            FotoInApplication.getLocationService().unregister(ProjectPickerDialogFragment.class.getName());
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            fetchAddress();
        }
    };

    /**
     * Same as the five-argument overload, with report template id 0.
     */
    public static AbstractFotoInDialog newInstance(double latitude, double longitude, ProjectInfo selectedProject, boolean showAsDialog) {
       return  ProjectPickerDialogFragment.newInstance(latitude, longitude, selectedProject, 0, showAsDialog);
    }

    /**
     * Packs all inputs into the argument bundle so onCreate can read them, including when the
     * system recreates the fragment.
     */
    public static AbstractFotoInDialog newInstance(double latitude, double longitude, ProjectInfo selectedProject, long reportTemplateId, boolean showAsDialog) {
        final ProjectPickerDialogFragment fragment = new ProjectPickerDialogFragment();
        Bundle inBundle = new Bundle();
        inBundle.putDouble(ProjectPickerDialogFragment.BUNDLE_LATITUDE, latitude);
        inBundle.putDouble(ProjectPickerDialogFragment.BUNDLE_LONGITUDE, longitude);
        inBundle.putParcelable(ProjectPickerDialogFragment.BUNDLE_PROJECT, selectedProject);
        inBundle.putBoolean(ProjectPickerDialogFragment.BUNDLE_SHOW_AS_DIALOG, showAsDialog);
        inBundle.putLong(ProjectPickerDialogFragment.BUNDLE_REPORT_TEMPLATE_ID, reportTemplateId);
        fragment.setArguments(inBundle);
        return fragment;
    }

    /**
     * Maps the host activity to a DialogParentScreen; for the camera holder, an intent extra tells
     * the report camera apart from the plain camera.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CameraDialogHolderActivity) {
            if (DialogParentScreen.REPORT_CAMERA.equals(activity.getIntent().getSerializableExtra("com.fentatix.camera.capture.ui.Key_report_camera_parent_screen"))) {
                this.dialogParentScreen = DialogParentScreen.REPORT_CAMERA;
            } else {
                this.dialogParentScreen = DialogParentScreen.CAMERA;
            }
        } else if (activity instanceof EditReportActivity) {
            this.dialogParentScreen = DialogParentScreen.EDIT_REPORTS;
        } else if (activity instanceof PhotoActivity) {
            this.dialogParentScreen = DialogParentScreen.PHOTO_EDITOR;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whether the fragment is shown as a dialog or embedded; in the embedded case getDialog()
        // returns null in onCreateView.
        setShowsDialog(this.getArguments().getBoolean(ProjectPickerDialogFragment.BUNDLE_SHOW_AS_DIALOG));
        canCreateProjectOnDevice = Preferences.canCreateProjectOnDevice();
        if (savedInstanceState == null) {
            latitude = this.getArguments().getDouble(ProjectPickerDialogFragment.BUNDLE_LATITUDE, 0);
            longitude = this.getArguments().getDouble(ProjectPickerDialogFragment.BUNDLE_LONGITUDE, 0);
            reportConfigId = this.getArguments().getLong(ProjectPickerDialogFragment.BUNDLE_REPORT_TEMPLATE_ID, 0);
            final List<ProjectInfo> allProjects;
            // Depends on dialogParentScreen, which onAttach has already set.
            if (DialogParentScreen.EDIT_REPORTS.equals(dialogParentScreen)) {
                allProjects = ProjectPickerRules.getProjectsWithSameTemplate(reportConfigId);
            } else {
                allProjects = ProjectSettingsStorage.getCompanyProjects();
            }

            // Without a position, projects refers to allProjects itself, sorted in place by name.
            if (longitude == 0 && latitude == 0) {
                projects = sortProjectsByName(allProjects);
            } else {
                // With a position, projects are ordered by distance from it.
                final List<ProjectInfo> sortedProjects = PhotoService.sortProjectsByProximity(allProjects, latitude, longitude);

                if (sortedProjects.size() > NUMBER_OF_PROJECTS_IN_LIST) {
                    projects = sortedProjects.subList(0, NUMBER_OF_PROJECTS_IN_LIST);
                } else {
                    projects = sortedProjects;
                }
            }

            ProjectInfo selectedProject = this.getArguments().getParcelable(BUNDLE_PROJECT);

            // Uses ProjectInfo equality: a passed project found among all projects becomes the
            // list selection, and any other value is kept as newLocalProject for the camera
            // prefill and the OK button.
            if (allProjects.contains(selectedProject)) {
                this.selectedListProject = selectedProject;
            } else {
                this.newLocalProject = selectedProject;
            }
        } else {
            latitude = savedInstanceState.getDouble(ProjectPickerDialogFragment.STATE_LATITUDE);
            longitude = savedInstanceState.getDouble(ProjectPickerDialogFragment.STATE_LONGITUDE);
            newLocalProject = savedInstanceState.getParcelable(ProjectPickerDialogFragment.STATE_LOCAL_PROJECT);
            selectedListProject = savedInstanceState.getParcelable(ProjectPickerDialogFragment.STATE_SELECTED_PROJECT);
            reportConfigId = savedInstanceState.getLong(ProjectPickerDialogFragment.STATE_REPORT_TEMPLATE_ID, 0);
            // The list is read back from ProjectSettingsStorage, where onSaveInstanceState stored
            // it, rather than from the bundle.
            projects = ProjectSettingsStorage.getSortedProjects();

        }
    }

    /**
     * Registers under the class name, the same key that onPause and the location observer use to
     * unregister.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (canCreateProjectOnDevice) {
            FotoInApplication.getAddressService().register(ProjectPickerDialogFragment.class.getName(), addressObserver);

            if (initialAddress != null) {
                // The address is already known, so the field keeps what the user entered.
            } else if (this.latitude == 0 && this.longitude == 0) {
                // No coordinates yet: wait for a location fix, which in turn calls fetchAddress.
                FotoInApplication.getLocationService().register(ProjectPickerDialogFragment.class.getName(), locationObserver);
            } else {
                fetchAddress();
            }
        }
    }

    /**
     * Drops both registrations made in onResume or by the use-address button, using the same
     * class-name key.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (canCreateProjectOnDevice) {
            FotoInApplication.getLocationService().unregister(ProjectPickerDialogFragment.class.getName());
            FotoInApplication.getAddressService().unregister(ProjectPickerDialogFragment.class.getName());
        }
    }

    /**
     * Picks that are null are left out, so on restore getParcelable returns null for them. The
     * project list goes to storage and is read back with getSortedProjects.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(STATE_LATITUDE, latitude);
        outState.putDouble(STATE_LONGITUDE, longitude);

        if (selectedListProject != null) {
            outState.putParcelable(STATE_SELECTED_PROJECT, selectedListProject);
        }

        if (newLocalProject != null) {
            outState.putParcelable(STATE_LOCAL_PROJECT, newLocalProject);
        }

        outState.putLong(STATE_REPORT_TEMPLATE_ID, reportConfigId);

        ProjectSettingsStorage.saveSortedProjects(projects);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded, so dialog setup is skipped in that
        // case.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            // Requested before the content view exists, as the window feature has to be.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (DialogParentScreen.CAMERA.equals(this.dialogParentScreen) ||
                    DialogParentScreen.REPORT_CAMERA.equals(this.dialogParentScreen)) {
                // Camera hosts turn the back key into a cancel result as well.
                handleBackButton();
            }
        }
        final View rootView = inflater.inflate(R.layout.project_picker_dialog_fragment, container, false);
        TextView dialogTitle = (TextView) rootView.findViewById(R.id.dialog_title_text);
        dialogTitle.setText(S.get(R.string.project_picker_dialog_title));

        final View cancelButton = rootView.findViewById(R.id.dialog_editor_negative_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting before dismiss lets listeners learn that the picker was cancelled.
                FotoINEvent.getInstance().post(new ProjectPickerResultEvent.CancelEvent());
                dismiss();
            }
        });

        Button okButton = (Button) rootView.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(R.string.project_picker_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The OK button resolves in this order: the list selection; otherwise the trimmed
                // text matched case-insensitively against all projects ("site a" finds "Site A");
                // otherwise a new project when creation is allowed; otherwise a toast. Empty or
                // blank text gives the "no project" toast.
                if (selectedListProject != null) {
                    saveUserDefaultProject(selectedListProject);
                    FotoINEvent.getInstance().post(new ProjectPickerResultEvent(selectedListProject));
                    dismiss();
                } else if (!StringUtils.isEmpty(editText.getText().toString().trim())) {
                    ProjectInfo projectInfo = findProjectByName(editText.getText().toString().trim());
                    if (projectInfo != null) {
                        saveUserDefaultProject(projectInfo);
                        FotoINEvent.getInstance().post(new ProjectPickerResultEvent(projectInfo));
                        dismiss();
                    } else if (canCreateProjectOnDevice) {
                        final ProjectInfo project;
                        if (newLocalProject != null) {
                            // Reuses the passed project's id, key, address and locations, but
                            // takes the typed name.
                            project = new ProjectInfo(newLocalProject.getId(), editText.getText().toString().trim(), newLocalProject.getProjectKey(), newLocalProject.getAddress(), newLocalProject.getProjectLocations(),
                                    new ArrayList<>());
                        } else {
                            // A new project has id 0, the default key, initialAddress (null if no
                            // address has arrived yet) and one location built from the current
                            // coordinates, which are 0,0 if no fix has come.
                            project = new ProjectInfo(0, editText.getText().toString().trim(), ProjectInfo.DEFAULT_PROJECT_KEY_VALUE, initialAddress,
                                    new ArrayList<>(Arrays.asList(new ProjectLocation(longitude, latitude))), new ArrayList<>());
                        }

                        // Only id-0 projects whose name is not the "unknown" placeholder are
                        // stored as device projects; every other project is still posted as the
                        // result.
                        if (!project.getName().equalsIgnoreCase(S.get(R.string.photo_meta_unknown)) && project.getId() == 0) {
                            ProjectSettingsStorage.createDeviceProject(project);
                        }
                        saveUserDefaultProject(project);
                        FotoINEvent.getInstance().post(new ProjectPickerResultEvent(project));
                        dismiss();
                    } else {
                        FotoInToast.show("android.app.project.dialog.creating.project.disabled");
                    }
                } else {
                    FotoInToast.show("android.app.project.dialog.no.project");
                }
            }
        });

        // The use-address button exists only when device-side creation is allowed.
        if (canCreateProjectOnDevice) {
            Button useAddressButton = (Button) rootView.findViewById(R.id.dialog_editor_neutral_button);
            useAddressButton.setText(R.string.project_picker_use_address);
            useAddressButton.setVisibility(View.VISIBLE);
            useAddressButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With the list selection cleared, the next address callback writes
                    // initialAddress into the field, provided an address has already been
                    // recorded.
                    selectedListProject = null;
                    if (latitude == 0 && longitude == 0) {
                        FotoInApplication.getLocationService().register(ProjectPickerDialogFragment.class.getName(), locationObserver);
                    } else {
                        fetchAddress();
                    }
                }
            });

            // In the photo editor the button stays visible but is disabled and drawn at half
            // opacity.
            if(DialogParentScreen.PHOTO_EDITOR.equals(dialogParentScreen)){
                useAddressButton.setEnabled(false);
                useAddressButton.setAlpha(0.5f);
            }
        }

        listView = (ListView) rootView.findViewById(R.id.project_picker_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Position refers to the adapter's current, possibly filtered, items, not to the
                // projects list.
                ProjectInfo selectedItem = (ProjectInfo) parent.getAdapter().getItem(position);
                selectedListProject = selectedItem;
                isProjectSelected = true;
                // Goes through setSelectedText so that writing the name does not refilter the list
                // or clear the selection just made.
                setSelectedText(selectedItem.getName());
            }
        });

        // The adapter gets a copy, so filtering it leaves projects, which findProjectByName and
        // setItemChecked use, untouched.
        final ProjectPickerListAdapter adapter = new ProjectPickerListAdapter(getContext(), R.layout.dialog_checked_text_view_expandable_list_item, new ArrayList<>(projects));

        listView.setAdapter(adapter);

        // Must be set before the prefill below, which writes into this field.
        editText = (EditText) rootView.findViewById(R.id.create_project_field);

        // Prefill: the selected list project's name; otherwise, on camera screens, the passed
        // project's name unless it is the "unknown" or "resolving location" placeholder.
        if (selectedListProject != null) {
            setSelectedText(selectedListProject.getName());

        } else if (DialogParentScreen.CAMERA.equals(this.dialogParentScreen) ||
                DialogParentScreen.REPORT_CAMERA.equals(this.dialogParentScreen)) {

            if (newLocalProject != null &&
                    !newLocalProject.getName().equals(S.get(R.string.photo_meta_unknown)) &&
                    !newLocalProject.getName().equals(S.get(R.string.camera_resolving_location))) {
                setSelectedText(newLocalProject.getName());

            }
        }

        // Added after the prefill, so the prefill fires no callbacks and canFilter may stay false;
        // onTextChanged turns it back on for the first real user edit.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // On each edit, the clipboard's first text item is replaced with a copy stripped
                // of line breaks and trimmed, e.g. "Site\nA " becomes "SiteA", so later pastes
                // give a single line.
                ClipboardManager clipboardManager = (ClipboardManager) (getActivity().getSystemService(Context.CLIPBOARD_SERVICE));
                if (clipboardManager.hasPrimaryClip()) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    ClipData.Item item = clipData.getItemAt(0);
                    String clipText = null;
                    if (item != null && item.getText() != null) {
                        clipText = item.getText().toString();
                    }
                    if (clipText != null) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("", clipText.replaceAll("[\\r\\n]+", "").trim()));
                    }
                }

                if (s != null) {
                    initialProjectFieldValue = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A real change made before any list click turns filtering back on.
                if (!initialProjectFieldValue.equals(s.toString()) && !isProjectSelected) {
                    canFilter = true;
                    isProjectSelected = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering also drops the list check and the selection, so typed text replaces a
                // list pick.
                if (canFilter) {
                    listView.clearChoices();
                    selectedListProject = null;
                    adapter.getFilter().filter(s);
                } else {
                    canFilter = true;
                }
            }
        });
        // Runs after the adapter is set so the check mark can be applied.
        setItemChecked();
        return rootView;
    }

    /**
     * Builds a Location from the stored coordinates; the provider string is only a label. The
     * result reaches addressObserver only while it is registered.
     */
    public void fetchAddress() {
        Location location = new Location("FotoIN location provider");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        FotoInApplication.getAddressService().getAddress(location);
    }

    /**
     * Picks made from the report camera are not saved as the user default.
     */
    public void saveUserDefaultProject(ProjectInfo projectInfo) {
        if(!DialogParentScreen.REPORT_CAMERA.equals(this.dialogParentScreen)){
            ProjectPickerRules.saveUserDefault(projectInfo);
        }
    }

    /**
     * Searches the full, unfiltered list and returns the first case-insensitive name match, or
     * null if there is none.
     */
    private ProjectInfo findProjectByName(String name) {
        for (ProjectInfo projectValue : projects) {
            if (name.equalsIgnoreCase(projectValue.getName())) {
                return projectValue;
            }
        }
        return null;
    }

    public void setSelectedText(String text) {
        // Cleared before setText so the resulting afterTextChanged does not filter the list or
        // null selectedListProject.
        canFilter = false;
        editText.setText(text);
    }

    /**
     * Finds the selection by external id and checks that row; the index taken from projects
     * matches the adapter's rows only while no filter is applied, which is the case when
     * onCreateView calls this.
     */
    private void setItemChecked() {
        if (selectedListProject != null) {

            for (ProjectInfo projectValue : projects) {
                if (projectValue.getExternalId().equals(selectedListProject.getExternalId())) {
                    int index = projects.indexOf(projectValue);
                    if (index > -1) {
                        listView.setItemChecked(index, true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sorts the given list in place using case-sensitive String order, so "Zeta" comes before
     * "alpha", and returns that same list.
     */
    private List<ProjectInfo> sortProjectsByName(List<ProjectInfo> projects) {
        Collections.sort(projects, new Comparator<ProjectInfo>() {

            @Override
            public int compare(ProjectInfo lhs, ProjectInfo rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        return projects;
    }

    private void handleBackButton() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Key-up and other non-down back events are consumed without action, so the
                    // cancel is posted only once per press.
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        return true;
                    FotoINEvent.getInstance().post(new ProjectPickerResultEvent.CancelEvent());
                    dismiss();
                    return true;
                } else {
                    // Other keys are not consumed and keep their default handling.
                    return false;
                }
            }
        });
    }

}
