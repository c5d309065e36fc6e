/*
 * Shows a warning message about a newly selected project and reports whether the user confirms it.
 * The project comes in through the fragment arguments and survives recreation through the saved
 * state. The OK button posts a positive PhotoInfoTagsWarningEvent carrying that project on the app
 * event bus and then closes the dialog. The negative button only closes it, so no event is sent on
 * cancel.
 */
package com.fentatix.photo_editor.dialog.photo_info_editor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.PhotoInfoTagsWarningEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.construction.R;

public class PhotoInfoTagsWarningDialog extends AbstractFotoInDialog {

    private static final String SIS_NEW_SELECTED_PROJECT = "com.fentatix.photo_editor.dialog.photo_info_editor.sis_new_selected_project";
    private static final String BUNDLE_NEW_SELECTED_PROJECT = "com.fentatix.photo_editor.dialog.photo_info_editor.bundle_new_selected_project";

    private ProjectInfo selectedProject;

    /**
     * Stores the project as a fragment argument, so the system can rebuild the fragment with the
     * same input. onCreateDialog reads it back on first creation.
     */
    public static PhotoInfoTagsWarningDialog newInstance(ProjectInfo newSelectedProject) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_NEW_SELECTED_PROJECT, newSelectedProject);

        PhotoInfoTagsWarningDialog fragment = new PhotoInfoTagsWarningDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses a separate key, so that after recreation onCreateDialog restores the project from
        // the state bundle instead of the arguments.
        outState.putParcelable(SIS_NEW_SELECTED_PROJECT, selectedProject);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null state bundle means first creation, so the project comes from the arguments set by
        // newInstance.
        if (savedInstanceState == null) {
            selectedProject = getArguments().getParcelable(BUNDLE_NEW_SELECTED_PROJECT);
        } else {
            selectedProject = savedInstanceState.getParcelable(SIS_NEW_SELECTED_PROJECT);
        }

        FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());

        View addNewProjectView = getActivity().getLayoutInflater().inflate(R.layout.dialog_message_action_layout, null);

        final Button okButton = (Button) addNewProjectView.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the project captured when the dialog was built, and sends the event before
                // dismissing.
                FotoINEvent.getInstance().post(PhotoInfoTagsWarningEvent.POSITIVE(selectedProject));
                PhotoInfoTagsWarningDialog.this.dismiss();
            }
        });

        final Button negativeButton = (Button) addNewProjectView.findViewById(R.id.dialog_editor_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends no event, so subscribers hear only about confirmation.
                PhotoInfoTagsWarningDialog.this.dismiss();
            }
        });

        final TextView messageTextView = (TextView) addNewProjectView.findViewById(com.google.android.material.R.id.message);
        // The inflated layout carries no text of its own, so the warning message is set here.
        messageTextView.setText(R.string.project_picker_reselect_tags);

        builder.setView(addNewProjectView, null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null when the fragment is not shown as a dialog. Disabling outside
        // touches means a stray tap beside the window cannot dismiss it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }
}
