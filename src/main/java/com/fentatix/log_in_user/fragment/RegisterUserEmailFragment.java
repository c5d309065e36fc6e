package com.fentatix.log_in_user.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.LogInStateEvent;
import com.fentatix.common.network.client.RestApiClient;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.google.gson.internal.LinkedTreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First sign-up step. It validates the email address, asks the server for the account status, and
 * moves to the password step unless the address is already registered.
 */
public class RegisterUserEmailFragment extends Fragment {
    // Views
    private EditText userEmailTxt;
    private TextView resetPasswordTxt, userLoginText, registerMessageTxt, userEmailSignupTitle;
    private ProgressBar userEmailSignupButtonSpinner;
    private Button userEmailSignupSubmitBtn;
    private Call<RestResponse> getEmailStatusServiceCall;

    public static RegisterUserEmailFragment newInstance() {
        Bundle args = new Bundle();
        RegisterUserEmailFragment fragment = new RegisterUserEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The status request is cancelled with the views its callbacks use, so no answer arrives
        // once the user has left the screen.
        if (getEmailStatusServiceCall != null) {
            getEmailStatusServiceCall.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_email_registration, container, false);
        initViews(view);

        // Set views text and hints.
        userEmailSignupTitle.setText(R.string.registration_user_create_account);
        userEmailTxt.setHint(R.string.registration_user_email_hint);
        userEmailTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        userEmailTxt.setText(DeviceRegistrationInfoStorage.getUserEmail()); // Set device user's saved email address.
        userLoginText.setText(R.string.registration_log_in_to_account);

        userLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FotoINEvent.getInstance().post(LogInStateEvent.LOGIN_EMAIL);
            }
        });

        userEmailSignupSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserEmailSignup();
            }
        });

        // Submit signup email form on the enter key or the keyboard's 'done' action.
        userEmailTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on a hardware enter key-down event or on the IME done action. Returning false
                // lets the keyboard still apply its default handling.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitUserEmailSignup();
                }
                return false;
            }
        });

        resetPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FotoINEvent.getInstance().post(LogInStateEvent.PASSWORD_RESET);
            }
        });

        // Clearing goes through setRegisterMessage, which leaves the message view visible but
        // empty rather than hiding it.
        userEmailTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRegisterMessage(""); // Always clear the errors when text typed in the edit text.
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }


    private void initViews(View view) {
        userEmailTxt = (EditText) view.findViewById(R.id.login_user_body_inputTxt);
        registerMessageTxt = (TextView) view.findViewById(R.id.login_user_body_messageTxt);
        userEmailSignupSubmitBtn = (Button) view.findViewById(R.id.login_user_body_button);
        userEmailSignupTitle = (TextView) view.findViewById(R.id.login_user_header_title);
        userEmailSignupButtonSpinner = (ProgressBar) view.findViewById(R.id.login_button_spinner);
        resetPasswordTxt = (TextView) view.findViewById(R.id.login_user_footer_txt1);
        userLoginText = (TextView) view.findViewById(R.id.login_user_footer_txt2);
    }

    /**
     * Validates the entered email address and checks with the server whether it is already registered.
     */
    private void submitUserEmailSignup() {
        // The address is trimmed once here, and this trimmed value is what gets validated, sent
        // and stored.
        final String email = userEmailTxt.getText().toString().trim();
        // Validate form.
        if (TextUtils.isEmpty(email.trim()) ||
                !android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            setRegisterMessage(getString(R.string.registration_user_invalid_email_address));
            return;
        }

        // Hiding the button blocks a second submit while the request runs. Both callbacks show it
        // again.
        registerMessageTxt.setVisibility(View.INVISIBLE);
        userEmailSignupSubmitBtn.setVisibility(View.INVISIBLE);
        userEmailSignupButtonSpinner.setVisibility(View.VISIBLE);

        // Check if the email address has already been registered.
        getEmailStatusServiceCall = RestApiClient.getInstance(Preferences.getEnvironment()).getService().getEmailStatus(email);
        getEmailStatusServiceCall.enqueue(new Callback<RestResponse>() {
            @Override
            public void onResponse(Call<RestResponse> call, Response<RestResponse> response) {
                // Restoring the button and spinner comes first, so every outcome re-enables
                // submission.
                userEmailSignupButtonSpinner.setVisibility(View.INVISIBLE);
                userEmailSignupSubmitBtn.setVisibility(View.VISIBLE);

                if (response.isSuccessful() && response.body() != null) {
                    // Data is cast to LinkedTreeMap, the map Gson builds for an untyped JSON
                    // object. "VERIFIED" and "NOT_VERIFIED" stop registration; any other value or
                    // a missing key lets it proceed.
                    if ("VERIFIED".equals(((LinkedTreeMap) response.body().getData()).get("accountStatus"))) { // Show the verified email already registered error.
                        setRegisterMessage(getString(R.string.registration_email_in_use));
                    } else if ("NOT_VERIFIED".equals(((LinkedTreeMap) response.body().getData()).get("accountStatus"))) { // Show the not verified email already registered error.
                        setRegisterMessage(getString(R.string.registration_user_already_invited));
                    } else { // Email is not registered yet; continue with the registration.
                        // The email is saved before the event is posted, so it is already stored
                        // when the state changes.
                        DeviceRegistrationInfoStorage.setUserEmail(email);
                        FotoINEvent.getInstance().post(LogInStateEvent.REGISTRATION_PASSWORD);
                    }
                } else { // No usable status; continue with the registration.
                    // An unsuccessful HTTP response or an empty body is handled like an
                    // unregistered address, so registration continues.
                    DeviceRegistrationInfoStorage.setUserEmail(email);
                    FotoINEvent.getInstance().post(LogInStateEvent.REGISTRATION_PASSWORD);
                }
            }

            @Override
            public void onFailure(Call<RestResponse> call, Throwable t) {
                // A network failure shows no message, and the user can only press the button
                // again.
                userEmailSignupButtonSpinner.setVisibility(View.INVISIBLE);
                userEmailSignupSubmitBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Set user button register message to display invalid feedback to the user.
     *
     * @param error - error message to display.
     */
    private void setRegisterMessage(String error) {
        // Also called with an empty string to clear errors. The view becomes visible either way
        // and is set INVISIBLE only when a valid address is submitted.
        registerMessageTxt.setVisibility(View.VISIBLE);
        registerMessageTxt.setText(error);
    }
}
