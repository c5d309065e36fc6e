/*
 * Shows a dialog reporting a failed account creation, with a message and an editable company name
 * so the user can retry. newInstance puts the message and name into the arguments, onCreate reads
 * them back, and onViewCreated fills the views and wires both buttons. Try Again posts a
 * CompanyNameUpdateEvent holding the edited text and closes the dialog. Cancel only closes it, so
 * the event is the sole way the new name leaves this class.
 */
package com.fentatix.log_in_user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.CompanyNameUpdateEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.construction.R;

public class CompanyNameEditDialogFragment extends AbstractFotoInDialog {
    private static final String BUNDLE_DIALOG_MESSAGE = "com.fentatix.log_in_user.dialog.dialogMessage";
    private static final String BUNDLE_COMPANY_NAME = "com.fentatix.log_in_user.dialog.companyName";

    private TextView dialogMessageTxt;
    private String dialogMessage;
    private EditText companyNameEt;
    private String companyName;

    /**
     * Keeps both strings in the arguments bundle rather than only in fields, because the framework
     * restores arguments when it recreates the fragment and onCreate reads them from there. Either
     * string may be null, and the matching view then shows empty text.
     */
    public static CompanyNameEditDialogFragment newInstance(String sourceDialogMessage, String sourceCompanyName) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_DIALOG_MESSAGE, sourceDialogMessage);
        args.putString(BUNDLE_COMPANY_NAME, sourceCompanyName);
        CompanyNameEditDialogFragment fragment = new CompanyNameEditDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the fragment present itself inside a Dialog, which every later getDialog() call
        // here depends on.
        setShowsDialog(true);

        // The fields are filled from the arguments on every creation, also when the fragment is
        // recreated; the name the user has typed is then restored into the field by its view state.
        this.dialogMessage = getArguments().getString(BUNDLE_DIALOG_MESSAGE);
        this.companyName = getArguments().getString(BUNDLE_COMPANY_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Before the dialog gets its content (the view returned here), or requestFeature throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.company_name_edit_dialog_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Sized here because onResume runs after the dialog has been shown in onStart. The width
        // fills the screen and the height follows the content.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog are ignored instead of closing it, so a stray tap cannot
        // discard the edited name.
        getDialog().setCanceledOnTouchOutside(false);

        this.dialogMessageTxt = (TextView) view.findViewById(R.id.txt_dialog);
        this.companyNameEt = (EditText) view.findViewById(R.id.et_company_name);

        this.dialogMessageTxt.setText(this.dialogMessage);
        this.companyNameEt.setText(this.companyName);
        // Puts the cursor after the prefilled name so typing appends to it. A 4-character name
        // gives selection 4, and an empty or null name gives 0.
        this.companyNameEt.setSelection(this.companyNameEt.getText().length());

        TextView dialogTitleText = (TextView) view.findViewById(R.id.dialog_title_text);
        dialogTitleText.setVisibility(View.VISIBLE);
        dialogTitleText.setText("Account creation failed");

        Button renameButton = (Button) view.findViewById(R.id.dialog_editor_ok_button);
        renameButton.setText("Try Again");
        renameButton.setVisibility(View.VISIBLE);
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the event carries whatever is there, including
                // an empty or unchanged name. No validation happens before posting.
                FotoINEvent.getInstance().post(new CompanyNameUpdateEvent(companyNameEt.getText().toString()));
                dismiss();
            }
        });

        Button cancelButton = (Button) view.findViewById(R.id.dialog_editor_negative_button);
        cancelButton.setText("Cancel");
        cancelButton.setAlpha(0.7f);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No event is posted here, so listeners only learn of a retry, never of a cancel.
                dismiss();
            }
        });
    }

    private void showKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (companyNameEt.getText().toString().isEmpty()) {
                    companyNameEt.requestFocus();
                    showKeyboard();
                } else {
                    companyNameEt.requestFocus();
                    companyNameEt.setSelection(companyNameEt.getText().length());
                    showKeyboard();
                }
            }
        }, 100);

        final InputMethodManager mgr = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mgr.showSoftInput(companyNameEt, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }
}
