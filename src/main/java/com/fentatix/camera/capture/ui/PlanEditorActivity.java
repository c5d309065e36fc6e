/*
 * Full-screen editor where the user places a pin on a single plan. It hosts PlanEditorFragment and
 * receives pin updates through onPinChanged, which keeps the latest list and also writes it to
 * ProjectSettingsStorage. Save returns a PlanLocationList under
 * CameraDialogHolderActivity.PLANS_SAVE_RESULT with RESULT_OK. Cancel clears the stored list and
 * finishes without setting a result, as does the up arrow, which leaves storage untouched. It is
 * launched through buildIntent and needs a PlanInfo extra.
 */
package com.fentatix.camera.capture.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;

import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.project.PlanInfo;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.interfaces.PinChangedListener;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.sync.activity.BaseSyncActivity;

public class PlanEditorActivity extends BaseSyncActivity implements PinChangedListener {


    private static final String EXTRA_PLAN_INFO = "extra_plan_info";

    private Toolbar actionToolbar;
    private Toolbar bottomToolbar;
    private TextView planName;
    private ImageButton info;
    private PlanInfo planInfo;
    private PlanLocationList planLocationList;
    private Switch rememberSelection;
    private Button saveBtn;
    private Button cancelBtn;

    public static Intent buildIntent(Context context, PlanInfo planInfo) {
        Intent intent = new Intent(context, PlanEditorActivity.class);
        intent.putExtra(EXTRA_PLAN_INFO, planInfo);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plan);

        actionToolbar = (Toolbar) findViewById(R.id.fotoin_action_toolbar_layout);
        setSupportActionBar(actionToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionToolbar.setNavigationIcon(R.drawable.arrow_left);
        actionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bottomToolbar = (Toolbar) findViewById(R.id.fotoin_bottom_toolbar_layout);
        bottomToolbar.setNavigationIcon(null);

        // planInfo must be present, since its name is shown straight away and its uuid is used on
        // save.
        planInfo = getIntent().getParcelableExtra(EXTRA_PLAN_INFO);

        planName = actionToolbar.findViewById(R.id.toolbar_title);
        planName.setText(planInfo.getName());

        info = actionToolbar.findViewById(R.id.toolbar_info_btn);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog();
            }
        });

        // The fragment is looked up by tag first, because after recreation the FragmentManager
        // already holds it and a replace would add a fresh copy.
        PlanEditorFragment planFragment = (PlanEditorFragment) getSupportFragmentManager()
                .findFragmentByTag(PlanEditorFragment.PLAN_EDITOR_FRAGMENT_TAG);
        if (planFragment == null) {
            planFragment = PlanEditorFragment.newInstance(planInfo);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.plan_container, planFragment, PlanEditorFragment.PLAN_EDITOR_FRAGMENT_TAG)
                    .commit();
        }

        rememberSelection = findViewById(R.id.plan_remember_selection_switch);
        boolean rememberPlanSelection = Preferences.isRememberPlanSelection();
        rememberSelection.setChecked(rememberPlanSelection);

        // The preference is written on every toggle, not on save, so it persists even if the user
        // cancels.
        rememberSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Preferences.setRememberPlanSelection(b);
            }
        });

        saveBtn = bottomToolbar.findViewById(R.id.plan_editor_ok_btn);
        cancelBtn = bottomToolbar.findViewById(R.id.plan_editor_cancel_btn);
        TooltipCompat.setTooltipText(saveBtn, getString(R.string.plan_editor_save_tooltip));
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back when no pin changed in this session: first to the stored list, then
                // to a new one-entry list holding only the plan uuid. For example, with storage
                // empty and no tap, the result is a single PlanLocation that has no position set.
                if(planLocationList == null) {
                    if (!ProjectSettingsStorage.getPlanLocationList().isEmpty()) {
                        planLocationList = ProjectSettingsStorage.getPlanLocationList();
                    } else {
                        PlanLocation planLocation = new PlanLocation();
                        planLocation.setPlanUuid(planInfo.getUuid());
                        planLocationList = new PlanLocationList();
                        planLocationList.add(planLocation);
                    }
                }

                Intent data = new Intent();
                data.putExtra(CameraDialogHolderActivity.PLANS_SAVE_RESULT, (Parcelable) planLocationList);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the stored list here drops pins saved by onPinChanged during this
                // session.
                ProjectSettingsStorage.removePlanLocationList();
                finish();
            }
        });

    }

    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Use two finger pinch or double \ntap to zoom in and out. \n\nTap anywhere to add a photo pin. \n\nOnce pin is placed, tap 'Save'. \n")
                    .setCancelable(false)
                .setTitle(getString(R.string.plan_info_dialog_title))
                    .setPositiveButton(getString(R.string.plan_info_dialog_positive_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });


        // The button colour is set after show, because AlertDialog.getButton returns null until
        // the dialog has been created.
        final AlertDialog alert = builder.create();
        alert.show();

        Button dialogButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        dialogButton.setTextColor(Color.BLACK);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Photo Plan";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by the plan editor whenever the pin set changes. Persisting each change keeps the
     * stored list in step with the one that save returns.
     */
    @Override
    public void onPinChanged(PlanLocationList planLocationList) {
        this.planLocationList = planLocationList;
        ProjectSettingsStorage.savePlanLocationList(planLocationList);
    }

}
