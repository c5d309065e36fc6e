/*
 * Shows a dialog whose message and main action depend on an EmailDialogType. The type travels as
 * an ordinal, first in the arguments and then in the saved state. OPEN MAIL starts a new email
 * with logs attached for SEND_FEEDBACK and opens the email app for the other types. However the
 * dialog closes, onDismiss posts LogInStateEvent.LOGIN_EMAIL.
 */
package com.fentatix.log_in_user.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.LogInStateEvent;
import com.fentatix.common.SendEmail;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;

public class OpenEmailDialogFragment extends AbstractFotoInDialog {
    private static final String ARGS_DIALOG_TYPE = "com.fentatix.log_in_user.dialog.args_dialog_type";
    private static final String SIS_DIALOG_TYPE = "com.fentatix.log_in_user.dialog.sis_dialog_type";

    private EmailDialogType dialogType;
    private TextView dialogMessage;

    public static OpenEmailDialogFragment newInstance(EmailDialogType sourceDialogType) {
        Bundle args = new Bundle();
        // Stores the ordinal, which onCreate maps back through values(). For example,
        // REGISTRATION_INSTRUCTIONS is stored as 1 and read back as values()[1].
        args.putInt(ARGS_DIALOG_TYPE, sourceDialogType.ordinal());
        OpenEmailDialogFragment fragment = new OpenEmailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the saved copy wins over the arguments. A missing key reads as 0, which
        // gives RESET_PASSWORD, and an int outside the enum's range throws.
        if (savedInstanceState == null) {
            this.dialogType = EmailDialogType.values()[getArguments().getInt(ARGS_DIALOG_TYPE)];
        } else {
            this.dialogType = EmailDialogType.values()[savedInstanceState.getInt(SIS_DIALOG_TYPE)];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the type when the fragment is recreated.
        outState.putInt(SIS_DIALOG_TYPE, this.dialogType.ordinal());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An outside touch closes this dialog, and that still runs onDismiss and posts its event.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.open_email_dialog_fragment, container, false);

        dialogMessage = (TextView) view.findViewById(R.id.open_email_dialog_text);

        // Relies on dialogType, which onCreate has already set before onCreateView runs.
        setDialogMessage();

        Button okButton = (Button) view.findViewById(R.id.dialog_editor_ok_button);
        okButton.setText("OPEN MAIL");
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dialogType) {
                    case SEND_FEEDBACK:
                        SendEmail.createEmptyEmailInstanceWithAttachedLogs()
                                .send(getActivity());
                        break;
                    default:
                        // Both RESET_PASSWORD and REGISTRATION_INSTRUCTIONS land here.
                        openInbox();
                        break;
                }

                // Closing after either action triggers onDismiss, so the login event is posted
                // right after the mail app is launched.
                dismiss();
            }
        });

        Button cancelButton = (Button) view.findViewById(R.id.dialog_editor_negative_button);
        cancelButton.setText("DISMISS");
        cancelButton.setAlpha(0.7f);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private void setDialogMessage() {
        // Stays empty only for a type with no case below, and each current constant has one.
        String message = "";
        switch (dialogType) {
            case SEND_FEEDBACK:
                message = getString(R.string.registration_login_contact_fotoin_support_dialog_msg);
                break;
            case RESET_PASSWORD:
                message = getString(R.string.registration_reset_password_instructions_sent_msg);
                break;
            case REGISTRATION_INSTRUCTIONS:
                message = getString(R.string.registration_instructions_sent_msg);
                break;
        }
        dialogMessage.setText(message);
    }

    private void openInbox() {
        // ACTION_MAIN with CATEGORY_APP_EMAIL opens the email app's main screen instead of a
        // compose screen. NEW_TASK starts that app in its own task.
        Intent emailClientIntent = new Intent(Intent.ACTION_MAIN);
        emailClientIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailClientIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
        try {
            requireActivity().startActivity(emailClientIntent);
        } catch (ActivityNotFoundException e) {
            FotoInToast.show("android.email.send.no_email_client.error");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, whether it was caused by a button or an outside touch.
        FotoINEvent.getInstance().post(LogInStateEvent.LOGIN_EMAIL);
    }
}
