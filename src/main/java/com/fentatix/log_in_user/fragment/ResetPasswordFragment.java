/*
 * Lets a user ask for a password-reset e-mail. The typed address is trimmed, saved to
 * DeviceRegistrationInfoStorage and sent through ResetUserPasswordTask, and the reply comes back
 * over the FotoINEvent bus to onEventMainThread. The fragment is registered on that bus from
 * onCreate to onDestroy. Footer links post LogInStateEvent.LOGIN_EMAIL or REGISTRATION_EMAIL on
 * the same bus. While the request is pending, the button shows a sending label and the message
 * shows a check-your-email text; the handler restores both and opens the reset-password e-mail
 * dialog when the response carries a non-empty info message.
 */
package com.fentatix.log_in_user.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.LogInStateEvent;
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationEmail;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.construction.R;
import com.fentatix.log_in_user.dialog.EmailDialogType;
import com.fentatix.log_in_user.dialog.OpenEmailDialogFragment;
import com.fentatix.log_in_user.job.ResetUserPasswordTask;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class ResetPasswordFragment extends Fragment {

    /**
     * Instance field with the same value as the registration fragment's tag, so either fragment's
     * lookup finds a dialog the other added.
     */
    private String OPEN_EMAIL_DIALOG_FRAGMENT_TAG = "com.fentatix.log_in_user.fragment.openEmailDialogFragmentTag";

    private TextView resetPasswordTitle, resetPasswordMessageTxt;
    private TextView headerEmail;
    private EditText userEmailTxt;
    private Button   resetPasswordSubmitBtn;

    private TextView loginTxt, signupTxt;

    // ********************************************
    // region * LifeCycle
    // ********************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here must stay paired with the unregister in onDestroy, or the bus keeps
        // delivering events to a destroyed fragment.
        FotoINEvent.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FotoINEvent.getInstance().unregister(this);
    }


    /**
     * The argument bundle is empty; nothing in this class reads arguments.
     */
    public static ResetPasswordFragment newInstance() {

        Bundle b = new Bundle();

        ResetPasswordFragment frag = new ResetPasswordFragment();
        frag.setArguments(b);

        return frag;
    }
    // ********************************************
    // endregion

    // ********************************************
    // region * View Creation
    // ********************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_reset_password, container, false);

        initViews(v);

        userEmailTxt.setHint(R.string.registration_user_email_hint);
        // The e-mail variation asks the input method for an address-friendly keyboard.
        userEmailTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); // set type as EMAIL

        resetPasswordTitle.setText(R.string.registration_reset_password_title);

        loginTxt.setText(R.string.registration_log_in_to_account);
        signupTxt.setText(R.string.registration_signup);

        resetPasswordSubmitBtn.setText(R.string.registration_reset_password_send_email_button);

        resetPasswordSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitResetPassword();
            }
        });

        // Both footer links only post a state event; this fragment takes no other action on the
        // click.
        loginTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FotoINEvent.getInstance().post(LogInStateEvent.LOGIN_EMAIL);
            }
        });

        signupTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FotoINEvent.getInstance().post(LogInStateEvent.REGISTRATION_EMAIL);

            }
        });

        // Listener - for enter button on keyboard
        userEmailTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // && binds before ||: this fires on an Enter key-down event or on the Done action,
                // where keyEvent is null. Returning false keeps the default editor handling.
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || i == EditorInfo.IME_ACTION_DONE) {

                    submitResetPassword();
                }
                return false;
            }
        });

        // ********************************************
        // Listener - Clear Message Text as soon as user starts typing
        // ********************************************

        userEmailTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the message, including the check-your-email text set by
                // submitResetPassword.
                setResetPasswordMessageText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return v;
    }

    private void initViews(View v) {

        // The same ids as in the registration fragment are used, so the body input here holds an
        // e-mail address, not a password.
        userEmailTxt = (EditText)v.findViewById(R.id.login_user_body_inputTxt);
        resetPasswordMessageTxt = (TextView)v.findViewById(R.id.login_user_body_messageTxt);
        resetPasswordSubmitBtn = (Button)v.findViewById(R.id.login_user_body_button);
        resetPasswordTitle = (TextView)v.findViewById(R.id.login_user_header_title);
        headerEmail = (TextView)v.findViewById(R.id.login_user_header_email);

        loginTxt = (TextView)v.findViewById(R.id.login_user_footer_txt1);
        signupTxt = (TextView)v.findViewById(R.id.login_user_footer_txt2);
    }
    // ********************************************
    // endregion

    // ********************************************
    // region * UI Events
    // ********************************************
    /**
     * Submit Reset Password
     */
    private void submitResetPassword() {

        // No local check is made: any text, including an empty string, is stored and sent, and the
        // server response decides the outcome.
        resetPasswordSubmitBtn.setText(R.string.registration_reset_password_sending_email_button);
        setResetPasswordMessageText(getString(R.string.registration_reset_password_check_email));

        // The address is trimmed before it is stored and sent, so stray spaces around it are
        // dropped from both.
        String email = userEmailTxt.getText().toString().trim();

        // Set shared pref
        DeviceRegistrationInfoStorage.setUserEmail(email);

        // Create Credentials
        final UserRegistrationEmail creds = new UserRegistrationEmail();
        // Only the e-mail is set; the task returns its result through onEventMainThread.
        creds.setEmail(email);

        // Submit creds...will be "returned" via onEventMainThread()
        ResetUserPasswordTask.resetUserPassword(creds);

    }

    /**
     * Set reset password message txt to string. Ensure visible.
     */
    private void setResetPasswordMessageText (String str) {

        resetPasswordMessageTxt.setVisibility(View.VISIBLE);
        resetPasswordMessageTxt.setText(str);
    }

    // ********************************************
    // endregion

    // ********************************************
    // region * Server Communication
    // ********************************************
    /**
     * Handles the reset password response: shows the e-mail dialog on an info message, else an error.
     */
    public void onEventMainThread(RestResponse response) {

        // Any non-null messages object counts as a reply; a null one is treated as an error and
        // shows the reset-error text.
        if (response.getMessages() != null) {
            // The dialog is shown only when the global info text is non-empty; an empty info text
            // just restores the button and clears the message.
            if(!response.getMessages().getGlobal().getInfo().toString().isEmpty()){
                // If a dialog with this tag already exists, no second copy is created.
                OpenEmailDialogFragment dialog = (OpenEmailDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(OPEN_EMAIL_DIALOG_FRAGMENT_TAG);
                if (dialog == null) {
                    dialog = OpenEmailDialogFragment.newInstance(EmailDialogType.RESET_PASSWORD);
                    // After state is saved, show() would fail with an IllegalStateException, so
                    // the dialog is added with commitAllowingStateLoss and may be lost if the
                    // activity is recreated.
                    if (getActivity().getSupportFragmentManager().isStateSaved()) {
                        getActivity().getSupportFragmentManager().beginTransaction().add(dialog, OPEN_EMAIL_DIALOG_FRAGMENT_TAG).commitAllowingStateLoss();
                    } else {
                        dialog.show(getActivity().getSupportFragmentManager(), OPEN_EMAIL_DIALOG_FRAGMENT_TAG);
                    }

                }
            }
            // Reached whether or not a dialog was shown; it undoes the sending label and message
            // set in submitResetPassword.
            resetPasswordSubmitBtn.setText(R.string.registration_reset_password_send_email_button);
            setResetPasswordMessageText("");
        }
        else {
            // The button is restored here too, so the user can send the request again after an
            // error.
            resetPasswordSubmitBtn.setText(R.string.registration_reset_password_send_email_button);
            setResetPasswordMessageText(getString(R.string.registration_reset_password_error));

        }
    }
    // ********************************************
    // endregion


}
