/*
 * Asks for the name of the person who will sign, prefilled with the registered user name. Continue
 * is enabled only while the name is not blank after trimming. Pressing it opens the signature
 * drawing dialog with this dialog's question id and the entered name, then dismisses this one.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.signature;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class SignatureUserNameDialogFragment extends AbstractFotoInDialog {

    private static final String BUNDLE_QUESTION_ID = "com.fentatix.report.custom.ui.edit.content.views" +
            ".list.signature.question_id";

    /**
     * The question id is kept in the arguments so it is passed on to the drawing dialog.
     */
    public static AbstractFotoInDialog newInstance(long questionId) {
        AbstractFotoInDialog fragment = new SignatureUserNameDialogFragment();
        Bundle args = new Bundle();
        args.putLong(BUNDLE_QUESTION_ID, questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;

        // Outside touches do not close the dialog; only its buttons do.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.dialog_signature_user_name, container, false);

        TextView title = ((TextView) view.findViewById(R.id.dialog_title_text));
        title.setText(S.get(R.string.report_signature_dialog_user_name_title));

        final EditText signatureUserName = (EditText) view.findViewById(R.id.signature_user_name_field);

        final Button continueButton = (Button) view.findViewById(R.id.dialog_editor_ok_button);
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.report_signature_dialog_user_name_continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is passed as typed, untrimmed; the trim is only used to decide if it is
                // blank.
                AbstractFotoInDialog signatureDialogFragment =
                        SignatureDialogFragment.newInstance(getArguments().getLong(BUNDLE_QUESTION_ID), signatureUserName.getText().toString());
                // Shown through the same fragment manager as this dialog before this dialog is
                // dismissed.
                signatureDialogFragment.show(getFragmentManager(), SignatureDialogFragment.TAG);
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_editor_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        signatureUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A name made only of spaces counts as empty.
                if (s.toString().trim().length() == 0) {
                    continueButton.setEnabled(false);
                } else {
                    continueButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set after the watcher is attached, so the prefilled name also sets the continue button's
        // state.
        signatureUserName.setText(DeviceRegistrationInfoStorage.getUserName());

        return view;
    }


}
