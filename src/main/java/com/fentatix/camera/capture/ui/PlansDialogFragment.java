/*
 * Shows a single-choice list of the plans passed in as arguments and lets the user keep a plan,
 * cancel, or open the plan editor. Outcomes are not returned: they are posted as PlanSaveEvent or
 * its CancelEvent on the FotoINEvent instance. onAttach works out which screen hosts the dialog,
 * and onCreateView uses that to decide whether the back key cancels. The plan list survives
 * recreation through the saved instance state, while the preselected plan comes from the first
 * entry of the stored plan location list.
 */
package com.fentatix.camera.capture.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.PlanSaveEvent;
import com.fentatix.camera.capture.ReportCameraCaptureActivity;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.dialog.DialogParentScreen;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.project.PlanInfo;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.util.ArrayList;

public class PlansDialogFragment extends AbstractFotoInDialog implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the plans that onCreate reads on first creation.
     */
    private static final String BUNDLE_PLANS_INFO = "com.fentatix.camera.capture.ui." + "bundle_plans_info";
    /**
     * Instance-state key that holds the PlanInfo list across recreation.
     */
    private static final String STATE_PLAN_LOCATION_LIST = "com.fentatix.camera.capture.ui." + "state_plan_location_list";

    /**
     * Backing list for the adapter; filled from the arguments, or replaced by the saved list after
     * recreation.
     */
    private ArrayList<PlanInfo> plans = new ArrayList<>();
    /**
     * Set in onAttach; stays null when the host is neither the camera dialog holder nor the
     * gallery.
     */
    private DialogParentScreen dialogParentScreen;
    /**
     * Plan that save and add pin act on; null until a row is tapped or a stored plan is matched in
     * onCreateView, and both buttons do nothing while it is null.
     */
    private PlanInfo selectedPlan = null;

    private ListView listView;
    private Switch rememberSelection;

    /**
     * Packs the plans into the arguments so they are still there when the framework recreates the
     * fragment through its no-argument constructor.
     */
    public static AbstractFotoInDialog newInstance(final ArrayList<PlanInfo> plans) {
        Bundle b = new Bundle();
        b.putParcelableArrayList(BUNDLE_PLANS_INFO, plans);
        PlansDialogFragment plansDialog = new PlansDialogFragment();
        plansDialog.setArguments(b);
        return plansDialog;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The camera host is split by which activity started it for a result, so the report camera
        // flow is told apart from the plain camera flow.
        if (activity instanceof CameraDialogHolderActivity) {
            if (ReportCameraCaptureActivity.class.getName().equals(activity.getCallingActivity().getClassName())) {
                dialogParentScreen = DialogParentScreen.REPORT_CAMERA;
            } else {
                dialogParentScreen = DialogParentScreen.CAMERA;
            }
        } else if (activity instanceof GalleryActivity) {
            dialogParentScreen = DialogParentScreen.GALLERY;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the list saved in onSaveInstanceState replaces the field and the
        // arguments are not read again.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            ArrayList<PlanInfo> plans = bundle.getParcelableArrayList(BUNDLE_PLANS_INFO);
            this.plans.addAll(plans);
        } else {
            this.plans = savedInstanceState.getParcelableArrayList(STATE_PLAN_LOCATION_LIST);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plans_dialog, container, false);
        // Window settings apply only when a dialog exists, and the back key is intercepted only
        // for the two camera hosts, so in the gallery it keeps its default behaviour.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (DialogParentScreen.CAMERA.equals(dialogParentScreen) || DialogParentScreen.REPORT_CAMERA.equals(dialogParentScreen)) {
                handleBackButton();
            }
        }

        TextView title = (TextView) view.findViewById(R.id.dialog_title_text);
        title.setText(getString(R.string.plans_dialog_title));

        // Button ids do not follow their roles: save uses the negative id, cancel the neutral id
        // and add pin the ok id, and onClick dispatches on these ids.
        Button saveButton = (Button) view.findViewById(R.id.dialog_editor_negative_button);
        saveButton.setText(getString(R.string.plans_dialog_save_btn));

        Button cancelButton = (Button) view.findViewById(R.id.dialog_editor_neutral_button);
        cancelButton.setText(getString(R.string.plans_dialog_cancel_btn));

        Button addPinButton = (Button) view.findViewById(R.id.dialog_editor_ok_button);
        addPinButton.setText(getString(R.string.plans_dialog_add_pin_btn));

        cancelButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        addPinButton.setVisibility(View.VISIBLE);

        listView = (ListView) view.findViewById(R.id.plans_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        PlanListViewAdapter adapter = new PlanListViewAdapter(getActivity(), R.layout
                .dialog_checked_text_view_expandable_list_item, plans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The choice is only kept in the field; nothing is posted until a button is
                // pressed.
                selectedPlan = (PlanInfo) parent.getAdapter().getItem(position);
            }
        });
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addPinButton.setOnClickListener(this);

        rememberSelection = (Switch) view.findViewById(R.id.plan_remember_selection_switch);
        boolean rememberSelectionChecked = Preferences.isRememberPlanSelection();
        rememberSelection.setChecked(rememberSelectionChecked);
        // The preference is written on every toggle, so it persists even if the dialog is then
        // cancelled.
        rememberSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                Preferences.setRememberPlanSelection(isChecked);
            }
        });
        // Preselects the plan whose UUID matches the first stored plan location; if no plan
        // matches, no row is checked and selectedPlan keeps its value.
        if (!ProjectSettingsStorage.getPlanLocationList().isEmpty()) {
            String planUuid = ProjectSettingsStorage.getPlanLocationList().get(0).getPlanUuid(); //first plan
            for (int i = 0; i < plans.size(); i++) {
                PlanInfo plan = plans.get(i);
                if (plan.getUuid().equals(planUuid)) {
                    selectedPlan = plan;
                    listView.setSelection(i);
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only the plans are stored; the selection is derived again in onCreateView from the
        // stored plan locations.
        outState.putParcelableArrayList(STATE_PLAN_LOCATION_LIST, plans);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Save; with no selection nothing is posted and the dialog stays open.
            case R.id.dialog_editor_negative_button:
                if (selectedPlan != null) {
                    // If the selected plan is already the first stored one, the stored list is
                    // reposted as is, keeping its locations, and the dialog is dismissed.
                    if (!ProjectSettingsStorage.getPlanLocationList().isEmpty() && selectedPlan.getUuid().equals(ProjectSettingsStorage.getPlanLocationList().get(0).getPlanUuid())) {
                        FotoINEvent.getInstance().post(new PlanSaveEvent(ProjectSettingsStorage.getPlanLocationList()));
                        dismiss();
                        return;
                    }
                    // A different plan starts a fresh list holding one location with only the plan
                    // UUID set, so locations stored for the previous plan are not carried into the
                    // event.
                    PlanLocationList pll = new PlanLocationList();
                    PlanLocation pl = new PlanLocation();
                    pl.setPlanUuid(selectedPlan.getUuid());
                    pll.add(pl);
                    FotoINEvent.getInstance().post(new PlanSaveEvent(pll));
                    dismiss();
                }
                break;
            case R.id.dialog_editor_neutral_button:
                FotoINEvent.getInstance().post(new PlanSaveEvent.CancelEvent());
                dismiss();
                break;
            case R.id.dialog_editor_ok_button:
                // Add pin starts the editor through the host activity, so the host receives its
                // result under request code 103; with no selection the case falls into default and
                // nothing happens.
                if (selectedPlan != null) {
                    getActivity().startActivityForResult(PlanEditorActivity.buildIntent(getContext(), selectedPlan), 103);
                    dismiss();
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Consumes every back key event: the down event posts a CancelEvent and dismisses, and the up
     * event is also reported as handled so the default cancel does not run as well. Other keys
     * return false and keep their default handling.
     */
    private void handleBackButton() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        FotoINEvent.getInstance().post(new PlanSaveEvent.CancelEvent());
                        dismiss();
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });
    }

}
