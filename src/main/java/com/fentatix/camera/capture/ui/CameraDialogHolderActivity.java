/*
 * Hosts one of three camera dialogs and turns the dialog's outcome into this activity's result.
 * Callers build the launch intent with one of the static factory methods. onCreate reads which
 * flag is set and shows the project picker, the plans flow or, when neither flag is set, the tag
 * editor. The dialogs report back through FotoINEvent events, which reach the onEvent handlers
 * only between onResume and onPause. Each handler sets RESULT_OK with the chosen data, or
 * RESULT_CANCELED, and finishes. A project with exactly one plan skips the plans dialog, and
 * PlanEditorActivity's result is forwarded through onActivityResult instead.
 */
package com.fentatix.camera.capture.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.PlanSaveEvent;
import com.fentatix.app.events.impl.ProjectPickerResultEvent;
import com.fentatix.app.events.impl.TagEditorResultEvent;
import com.fentatix.app.events.impl.TagEditorRetakePhotoEvent;
import com.fentatix.camera.capture.ReportCameraCaptureActivity;
import com.fentatix.common.base.BaseActivity;
import com.fentatix.common.dialog.DialogParentScreen;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.PlanInfo;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerDialogFragment;
import com.fentatix.photo_editor.dialog.tag_editor.TagEditorDialogFragment;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraDialogHolderActivity extends BaseActivity {


    /**
     * Fragment tags let findFragmentByTag locate a dialog that is already attached, so a second
     * copy is not added on top of it.
     */
    private static final String PROJECT_DIALOG_TAG = "com.fentatix.camera.capture.ui.project_dialog_tag";
    private static final String REQUIRED_TAGS_DIALOG_TAG = "com.fentatix.camera.capture.ui.required_tags_dialog_tag";
    private static final String PLANS_DIALOG_TAG = "com.fentatix.camera.capture.ui.plans_dialog_tag";

    /**
     * Private extra keys shared only by the factory methods and onCreate; each read in onCreate
     * must use the same key its value was written under.
     */
    private static final String SHOW_PROJECT_DIALOG_INTENT = "com.fentatix.camera.capture.ui.show_project_dialog_intent";
    private static final String SHOW_PLANS_DIALOG_INTENT = "com.fentatix.camera.capture.ui.show_plans_dialog_intent";
    private static final String SELECTED_PROJECT_INTENT = "com.fentatix.camera.capture.ui.selected_project_intent";
    private static final String SELECTED_PROJECT_FOR_PLANS_INTENT = "com.fentatix.camera.capture.ui.selected_project_for_plans_intent";

    private static final String PROJECT_LATITUDE_INTENT = "com.fentatix.camera.capture.ui.project_latitude_intent";
    private static final String PROJECT_LONGITUDE_INTENT = "com.fentatix.camera.capture.ui.project_longitude_intent";
    private static final String PROJECT_EXTERNAL_ID_INTENT = "com.fentatix.camera.capture.ui.project_external_id_intent";
    private static final String PHOTO_TAGS_INTENT = "com.fentatix.camera.capture.ui.photo_tags_intent";
    private static final String DEVICE_UUID = "com.fentatix.camera.capture.ui.device_uuid_intent";
    /**
     * TAGS_RESULT, PROJECTS_RESULT and PLANS_SAVE_RESULT are the keys results are placed under in
     * the intent given to setResult. PlanEditorActivity also writes PLANS_SAVE_RESULT, so both
     * plan paths return the same key.
     */
    public static final String TAGS_RESULT = "com.fentatix.camera.capture.ui.tags_result";
    public static final String KEY_REPORT_CAMERA_PARENT_SCREEN = "com.fentatix.camera.capture.ui.Key_report_camera_parent_screen";
    public static final String PROJECTS_RESULT = "com.fentatix.camera.capture.ui.projects_result";
    public static final String PLANS_SAVE_RESULT = "com.fentatix.camera.capture.ui.plans_save_result";


    /**
     * Sets the project flag and the coordinates. The parent-screen extra is added only when the
     * caller is a ReportCameraCaptureActivity. A null lastSelectedProject is left out, so onCreate
     * reads null for it.
     */
    public static Intent createProjectDialogIntent(Context context, double latitude, double longitude, ProjectInfo lastSelectedProject) {
        Intent intent = new Intent(context, CameraDialogHolderActivity.class);
        if(context instanceof ReportCameraCaptureActivity) {
            intent.putExtra(KEY_REPORT_CAMERA_PARENT_SCREEN, DialogParentScreen.REPORT_CAMERA);
        }
        intent.putExtra(SHOW_PROJECT_DIALOG_INTENT, true);
        intent.putExtra(PROJECT_LATITUDE_INTENT, latitude);
        intent.putExtra(PROJECT_LONGITUDE_INTENT, longitude);
        if (lastSelectedProject != null) {
            intent.putExtra(SELECTED_PROJECT_INTENT, lastSelectedProject);
        }
        return intent;
    }

    /**
     * No show flag is set here, which is what sends onCreate into the tag-editor branch. The list
     * is cast to ArrayList, so a non-null preselectedTags must be an ArrayList of Parcelable tags.
     * The literal key must match the one read in onCreate.
     */
    public static Intent createTagDialogIntent(Context context, String projectExternalId, List<PhotoTags> preselectedTags, String deviceUuid, boolean isStartedFromTagsButtonClick) {
        Intent intent = new Intent(context, CameraDialogHolderActivity.class);
        intent.putExtra(PROJECT_EXTERNAL_ID_INTENT, projectExternalId);
        if (preselectedTags != null) {
            intent.putParcelableArrayListExtra(PHOTO_TAGS_INTENT, (ArrayList<? extends Parcelable>) preselectedTags);
        }
        intent.putExtra(DEVICE_UUID, deviceUuid);
        intent.putExtra("isStartedFromTagsButtonClick", isStartedFromTagsButtonClick);
        return intent;
    }
    /**
     * The project is stored unconditionally, and showPlansDialog calls getPlans on it, so it must
     * not be null.
     */
    public static Intent createPlansDialogIntent(Context context, ProjectInfo lastSelectedProject) {
        Intent intent = new Intent(context, CameraDialogHolderActivity.class);
        intent.putExtra(SHOW_PLANS_DIALOG_INTENT, true);
        intent.putExtra(SELECTED_PROJECT_FOR_PLANS_INTENT, lastSelectedProject);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Establish the WindowFeature prior to setting the layout.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_camera_dialog_holder);


        // Dialogs are shown only on first creation. After recreation the FragmentManager restores
        // the attached dialog fragment itself, and showing again would stack a duplicate.
        if (savedInstanceState == null) {

            boolean needsProjectPicker = getIntent().getBooleanExtra(SHOW_PROJECT_DIALOG_INTENT, false);
            boolean needsPlansDialog = getIntent().getBooleanExtra(SHOW_PLANS_DIALOG_INTENT, false);

            // The project flag is checked first, so it wins if both flags are set. Missing
            // coordinates default to 0.
            if (needsProjectPicker) {
                showProjectPickerDialog(
                        getIntent().getDoubleExtra(PROJECT_LATITUDE_INTENT, 0),
                        getIntent().getDoubleExtra(PROJECT_LONGITUDE_INTENT, 0),
                        getIntent().getParcelableExtra(SELECTED_PROJECT_INTENT));
            }
            else if(needsPlansDialog){
                showPlansDialog(getIntent().getParcelableExtra(SELECTED_PROJECT_FOR_PLANS_INTENT));
            } else {
                showTagsDialog(
                        getIntent().getStringExtra(PROJECT_EXTERNAL_ID_INTENT),
                        getIntent().getParcelableArrayListExtra(PHOTO_TAGS_INTENT),
                        getIntent().getStringExtra(DEVICE_UUID),
                        getIntent().getBooleanExtra("isStartedFromTagsButtonClick", false));
            }
        }
    }

    /**
     * Because registration lasts only while resumed, events posted while another activity such as
     * PlanEditorActivity covers this one are not delivered here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //register the event bus
        FotoINEvent.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //un-register the event bus
        FotoINEvent.getInstance().unregister(this);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "";
    }

    /**
     * A picker already attached under PROJECT_DIALOG_TAG is reused as is; a new one is created and
     * shown only when none exists.
     */
    private void showProjectPickerDialog(double latitude, double longitude, ProjectInfo lastSelectedProject) {
        ProjectPickerDialogFragment dialog =
                (ProjectPickerDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(PROJECT_DIALOG_TAG);

        if (dialog == null) {
            dialog = (ProjectPickerDialogFragment) ProjectPickerDialogFragment.newInstance(latitude, longitude, lastSelectedProject, true);
            dialog.show(getSupportFragmentManager(), PROJECT_DIALOG_TAG);
        }
    }
    /**
     * Exactly one plan opens PlanEditorActivity directly with request code 103, and its result is
     * handled in onActivityResult. Zero or several plans show PlansDialogFragment with the whole
     * list; for example, plans [A] open the editor for A, while [A, B] or [] show the dialog. The
     * cast requires getPlans to return an ArrayList.
     */
    private void showPlansDialog(ProjectInfo lastSelectedProject){
        ArrayList<PlanInfo> list = (ArrayList<PlanInfo>) lastSelectedProject.getPlans();
        if (list.size() == 1){
            Intent mIntent = PlanEditorActivity.buildIntent(this, list.get(0));
            startActivityForResult(mIntent, 103);
        } else {
            PlansDialogFragment plansFragment =
                    (PlansDialogFragment) getSupportFragmentManager()
                            .findFragmentByTag(PLANS_DIALOG_TAG);
            if (plansFragment == null) {
                plansFragment = (PlansDialogFragment) PlansDialogFragment.newInstance(list);
            }
            plansFragment.show(getSupportFragmentManager(), PLANS_DIALOG_TAG);
        }
    }

    /**
     * Returns the picked project under PROJECTS_RESULT and closes; the caller gets it in its own
     * onActivityResult.
     */
    public void onEvent(ProjectPickerResultEvent event) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(PROJECTS_RESULT, event.getSelectedProject());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public void onEvent(ProjectPickerResultEvent.CancelEvent event) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The cast requires the PlanLocationList to implement Parcelable, as PlanEditorActivity relies
     * on too.
     */
    public void onEvent(PlanSaveEvent planSaveEvent) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(PLANS_SAVE_RESULT, (Parcelable) planSaveEvent.getPlanLocationList());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public void onEvent(PlanSaveEvent.CancelEvent event) {
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Same reuse rule as the project picker: a tag editor already attached under
     * REQUIRED_TAGS_DIALOG_TAG is left as it is.
     */
    private void showTagsDialog(String projectExternalID, List<PhotoTags> currentTags,
                                String deviceUuid, boolean isStartedFromTagsButtonClick) {
        TagEditorDialogFragment tagsFragment =
                (TagEditorDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(REQUIRED_TAGS_DIALOG_TAG);
        if (tagsFragment == null) {
            tagsFragment = (TagEditorDialogFragment) TagEditorDialogFragment.newInstance(true, projectExternalID, currentTags,
                    deviceUuid, true, null, isStartedFromTagsButtonClick);
            tagsFragment.show(getSupportFragmentManager(), REQUIRED_TAGS_DIALOG_TAG);
        }
    }

    /**
     * putParcelableArrayListExtra needs an ArrayList, so the event's tags are copied into a new
     * one.
     */
    public void onEvent(TagEditorResultEvent tagEditorResultEvent) {
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra(TAGS_RESULT, new ArrayList<PhotoTags>(tagEditorResultEvent.getPhotoTags()));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The result is RESULT_CANCELED in every case. The temporary photo file is deleted only when
     * the event has state, and the temporary metadata is cleared whether or not the file still
     * existed.
     */
    public void onEvent(TagEditorRetakePhotoEvent tagEditorRetakePhotoEvent) {
        //if this photo was rejected, delete the temporary photo file
        if (tagEditorRetakePhotoEvent.hasState()) {
            PhotoMetadata photoMetadata = TemporaryDataStorage.getTemporaryPhotoMetadata();
            if (photoMetadata != null) {
                File f = new File(photoMetadata.getFilePath());
                if (f.exists()) {
                    f.delete();
                }
                TemporaryDataStorage.clearTemporaryMetadata();
            } else {
                L.log(AppPart.CAMERA, LogLevel.ERROR, CameraDialogHolderActivity.class, "onEvent()", "Photo was rejected but file to delete was not found...");
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }
    /**
     * Only request 103 from PlanEditorActivity is handled. RESULT_OK forwards its intent
     * untouched, so the caller reads PLANS_SAVE_RESULT from it. RESULT_CANCELED is passed on, and
     * any other result code leaves this activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103){
            switch (resultCode) {
                case RESULT_OK:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case RESULT_CANCELED:
                    setResult(RESULT_CANCELED);
                    finish();
                default:
                    break;
            }
        }
    }

}
