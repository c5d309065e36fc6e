/*
 * Runs the account screen inside settings. It switches between four modes, chosen from the
 * registration state in DeviceRegistrationInfoStorage: personal sign-up, professional sign-up, log
 * in and log out. No field holds the mode; setAccountMode shows, hides and enables inputs and
 * writes the auth button label, and the click listener later picks an action by comparing that
 * label with string resources. Actions run as Retrofit calls, usually starting with an
 * email-status check. Company sign-up chains pre-registration, registration and a second status
 * check, while personal sign-up hands off to RegisterUserTask and finishes in onEventMainThread.
 * Login and logout end the hosting activity after starting the next one.
 */
package com.fentatix.settings.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.domain.json.entity.PreRegisterForCompanyAccountJson;
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationEmail;
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationToken;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.network.client.RestApiClient;
import com.fentatix.common.network.client.registration.UserRegistrationCredentials;
import com.fentatix.common.network.client.response.PreRegisterCompanyResponse;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.activity.LogInUserActivity;
import com.fentatix.log_in_user.fragment.RegisterUserPasswordFragment;
import com.fentatix.log_in_user.job.RegisterUserTask;
import com.fentatix.log_in_user.job.ResetUserPasswordTask;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.user_registration.UserRegistrationStorage;
import com.google.gson.internal.LinkedTreeMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects SettingsActivity as its host, because setToolbarTitle casts requireActivity() to it.
 * Expects creation through newInstance so the setup-guide flag is present in the arguments.
 */
public class AccountProfileFragment extends Fragment {

    public static String TAG = AccountProfileFragment.class.getSimpleName();

    private EditText emailEt;
    private EditText passwordEt;
    private EditText firstNameEt;
    /**
     * Despite the type, this EditText serves as the read-only name line of logout mode.
     * showFullNameTxt controls only this view, while showFullNameEt toggles the editable first and
     * last name inputs as a pair.
     */
    private EditText fullNameTxt;
    private EditText lastNameEt;
    private EditText companyNameEt;
    /**
     * Sole submit control for every mode, and its text is the only record of the current mode.
     * setAccountSubmitBtnMode writes the text and setAuthButtonOnClickListener reads it back, so
     * the label strings must stay distinct from one another.
     */
    private TextView authBtn;
    private TextView verifyBtn;
    private TextView resetPasswordBtn;
    private TextView completeAccountSetupTxt;
    private CheckedTextView generalPhotoDocumentation;
    private CheckedTextView advancedUse;
    private CheckedTextView otherUse;
    private RelativeLayout setupGuideProgressContainer;
    private ProgressBar setupGuideProgressBar;
    private Button nextStepBtn;
    private TextView setupGuideDescriptionTxt;
    /**
     * Takes the auth button's place while a request is in flight; showLoading and hideLoading swap
     * the visibility of the two views.
     */
    private ProgressBar buttonSpinner;
    /**
     * Copied from the arguments in onCreate and read in onCreateView to decide whether the
     * setup-guide progress strip and the next-step button are shown.
     */
    private boolean isSetupGuide;

    /**
     * Modes understood by setAccountMode. No field keeps the active value, so after a switch only
     * the auth button label reflects it. CREATE_COMPANY_ACCOUNT is entered only by tapping the
     * complete-setup text.
     */
    private enum AccountMode {
        CREATE_ACCOUNT,
        CREATE_COMPANY_ACCOUNT,
        LOGOUT,
        LOGIN
    }

    public AccountProfileFragment() {
    }

    /**
     * Stores the flag under the same key that onCreate reads. Fragment arguments are kept by the
     * framework, so the flag survives the fragment being recreated.
     */
    public static AccountProfileFragment newInstance(boolean isSetupGuide) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_SETUP_GUIDE", isSetupGuide);
        AccountProfileFragment fragment = new AccountProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the FotoINEvent bus for the fragment's whole life, which is how
        // onEventMainThread receives registration results. onDestroy removes the subscription to
        // match.
        FotoINEvent.getInstance().register(this);
        // A fragment built with the bare constructor has no arguments, so the flag keeps its
        // default of false.
        if (getArguments() != null)
            isSetupGuide = getArguments().getBoolean("KEY_SETUP_GUIDE", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FotoINEvent.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account_profile, container, false);
        setToolbarTitle(getString(R.string.account_profile_title));
        verifyBtn = view.findViewById(R.id.verifyBtn);
        resetPasswordBtn = view.findViewById(R.id.resetPasswordBtn);
        generalPhotoDocumentation = view.findViewById(R.id.photoDocumentation);
        advancedUse = view.findViewById(R.id.advancedUse);
        otherUse = view.findViewById(R.id.otherUse);
        setupGuideProgressContainer = view.findViewById(R.id.accountProfileSetupProgressContainer);
        setupGuideProgressBar = view.findViewById(R.id.setupGuideProgressBar);
        nextStepBtn = view.findViewById(R.id.nextStepBtn);
        setupGuideDescriptionTxt = view.findViewById(R.id.setupGuideDescription);
        emailEt = view.findViewById(R.id.emailEt);
        passwordEt = view.findViewById(R.id.passwordEt);
        firstNameEt = view.findViewById(R.id.firstNameEt);
        lastNameEt = view.findViewById(R.id.lastNameEt);
        fullNameTxt = view.findViewById(R.id.fullNameEt);
        companyNameEt = view.findViewById(R.id.companyNameEt);
        completeAccountSetupTxt = view.findViewById(R.id.completeAccountSetupTxt);
        authBtn = view.findViewById(R.id.authBtn);
        buttonSpinner = view.findViewById(R.id.buttonSpinner);
        // Outside the guide the whole strip is hidden, so the progress value set in
        // showSetupProgress only matters when the flag is true.
        if (isSetupGuide)
            showSetupProgress();
        else
            hideSetupProgress();
        // setupUI and the listener setters dereference the view fields, so they must follow every
        // findViewById above; calling them earlier would throw a NullPointerException.
        setupUI();
        setAuthButtonOnClickListener();
        setNextStepButtonOnClickListener();
        setResetPasswordButtonOnClickListener();
        setCreateTapToCompleteAccountSetupOnClickListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupUI prefills the email from storage, so focus and the soft keyboard are requested
        // only when no email was saved.
        if (emailEt.getText().toString().isEmpty()) {
            emailEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(emailEt, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void setupUI() {

        // Prefills both fields from stored credentials; whether they stay editable depends on the
        // mode chosen below.
        emailEt.setText(DeviceRegistrationInfoStorage.getUserEmail());
        passwordEt.setText(DeviceRegistrationInfoStorage.getUserPassword());

        // The order sets the priority. A skipped registration shows sign-up even if a pending flag
        // is also set, and a pending user or company registration shows login. Every other state
        // counts as logged in and shows logout.
        if (DeviceRegistrationInfoStorage.didSkipRegistration()) {
            setAccountMode(AccountMode.CREATE_ACCOUNT);
        } else if (DeviceRegistrationInfoStorage.isUserAccountRegistrationPending() || DeviceRegistrationInfoStorage.isCompanyAccountRegistrationPending()) {
            setAccountMode(AccountMode.LOGIN);
        } else {
            setAccountMode(AccountMode.LOGOUT);
            // Logout mode disables the password field, and with no stored password the field gets
            // fixed text. Because the field is disabled, preregisterForCompanyAccount does not
            // write that text back to storage.
            if (DeviceRegistrationInfoStorage.getUserPassword().isEmpty()) {
                passwordEt.setText("fakepassword");
            }
        }
    }

    /**
     * Applies the field layout for the mode first and then sets the button label. The auth click
     * handler dispatches on that label, so every mode change must go through this method rather
     * than through the field helpers alone.
     */
    private void setAccountMode(final AccountMode ACCOUNT_MODE) {
        switch (ACCOUNT_MODE) {
            case LOGIN:
                handleLoginAccountModeFields();
                break;
            case CREATE_ACCOUNT:
                handleCreateAccountModeFields();
                break;
            case CREATE_COMPANY_ACCOUNT:
                handleCreateCompanyAccountModeFields();
                break;
            case LOGOUT:
                handleLogoutAccoutModesFields();
                break;
        }
        setAccountSubmitBtnMode(ACCOUNT_MODE);
    }

    /**
     * Several helpers are called twice here with opposite values, and the later call wins. Login
     * mode therefore ends with email and password editable, and with the reset-password button,
     * verify button, both name displays, company field and complete-setup text all hidden.
     */
    private void handleLoginAccountModeFields() {
        showResetPasswordButton(true);
        showFullNameEt(false);
        showFullNameTxt(true);
        showVerifyButton(false);

        enableEmailEt(true);
        enablePasswordEt(true);

        showFullNameTxt(false);
        showFullNameEt(false);

        showCompanyNameEt(false);
        enableCompanyNameEt(false);

        showCompleteAccountSetupTxt(false);
        showResetPasswordButton(false);

        showVerifyButton(false);
    }

    /**
     * Logout mode locks the stored credentials, with email and password disabled, and shows the
     * read-only name line. What else appears depends on whether the device user belongs to a
     * company.
     */
    private void handleLogoutAccoutModesFields() {
        showResetPasswordButton(false);
        showFullNameEt(false);
        showFullNameTxt(true);
        showVerifyButton(false);

        enableEmailEt(false);
        enablePasswordEt(false);

        showFullNameEt(false);
        showFullNameTxt(true);

        showCompanyNameEt(false);
        enableCompanyNameEt(false);

        showCompleteAccountSetupTxt(true);
        showResetPasswordButton(false);


        // A user without a company is offered the complete-setup text, which leads to
        // CREATE_COMPANY_ACCOUNT. A company user instead sees the company key in the disabled
        // company field and the stored user name. Only the company branch writes into these two
        // fields, so for a no-company user they keep whatever text they held.
        if (DeviceRegistrationInfoStorage.isNoCompanyUser()) {
            showCompanyNameEt(false);
            showCompleteAccountSetupTxt(true);
        } else {
            showCompleteAccountSetupTxt(false);
            showCompanyNameEt(true);
            enableCompanyNameEt(false);
            companyNameEt.setText(DeviceRegistrationInfoStorage.getCompanyKey());
            fullNameTxt.setText(DeviceRegistrationInfoStorage.getUserName());
        }
    }

    /**
     * Keeps email and password locked, so preregisterForCompanyAccount falls back to the stored
     * password, and opens the name and company inputs for editing.
     */
    private void handleCreateCompanyAccountModeFields() {
        enableEmailEt(false);
        enablePasswordEt(false);

        showVerifyButton(false);

        showFullNameEt(true);
        showFullNameTxt(false);

        showCompanyNameEt(true);
        enableCompanyNameEt(true);
        showCompleteAccountSetupTxt(false);

        showResetPasswordButton(false);

    }

    /**
     * Everything a new user needs is editable: email, password, first and last name, and company
     * name. The company name is optional here, and in createAccount it decides between a personal
     * and a professional account.
     */
    private void handleCreateAccountModeFields() {
        enableEmailEt(true);
        enablePasswordEt(true);

        showFullNameTxt(false);
        showFullNameEt(true);

        showCompanyNameEt(true);
        enableCompanyNameEt(true);

        showCompleteAccountSetupTxt(false);
        showVerifyButton(false);

        showResetPasswordButton(false);


    }

    /**
     * Writes the label that encodes the mode. The click listener compares against these same four
     * resources, so if two of them resolved to the same text, the earlier check in the listener
     * would win.
     */
    private void setAccountSubmitBtnMode(AccountMode ACCOUNT_MODE) {

        switch (ACCOUNT_MODE) {
            case CREATE_ACCOUNT:
                setAuthButtonText(getString(R.string.account_profile_create_account));
                break;
            case CREATE_COMPANY_ACCOUNT:
                setAuthButtonText(getString(R.string.account_profile_create_professional_account));
                break;
            case LOGIN:
                setAuthButtonText(getString(R.string.account_profile_log_in));
                break;
            case LOGOUT:
                setAuthButtonText(getString(R.string.account_profile_log_out));
        }

    }

    private void setNextStepButtonOnClickListener() {
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the guide on by replacing the settings content with
                // StorageAndConnectorsFragment; addToBackStack lets Back return to this screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.settings_content, StorageAndConnectorsFragment.newInstance(true), StorageAndConnectorsFragment.TAG).addToBackStack(null).commit();
            }
        });
    }

    private void setResetPasswordButtonOnClickListener() {
        resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset uses the email saved in storage, not the text in emailEt, so edits to
                // the field do not change where the reset goes.
                UserRegistrationEmail resetEmail = new UserRegistrationEmail();
                resetEmail.setEmail(DeviceRegistrationInfoStorage.getUserEmail());
                ResetUserPasswordTask.resetUserPassword(resetEmail);
            }
        });
    }

    private void setCreateTapToCompleteAccountSetupOnClickListener() {
        completeAccountSetupTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to CREATE_COMPANY_ACCOUNT. The text is made visible only in logout
                // mode, and there only for a user without a company.
                setAccountMode(AccountMode.CREATE_COMPANY_ACCOUNT);
            }
        });
    }

    private void setAuthButtonOnClickListener() {
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses the action by matching the button's current label against the four mode
                // strings; this listener has no other source for the mode.
                if (getString(R.string.account_profile_create_account).equals(authBtn.getText().toString())) {
                    createAccount();
                } else if (getString(R.string.account_profile_log_in).equals(authBtn.getText().toString())) {
                    // The spinner replaces the button until the status call returns, which also
                    // blocks a second tap while the request is pending.
                    showLoading();
                    RestApiClient.getInstance(Preferences.getEnvironment()).getService()
                        .getEmailStatus(emailEt.getText().toString())
                        .enqueue(new Callback<RestResponse>() {
                            @Override
                            public void onResponse(Call<RestResponse> call, final Response<RestResponse> response) {
                                // The button is restored before the isAdded check so the view is
                                // not left with only a spinner. The check then stops dialog
                                // building, since requireActivity() throws once the fragment is
                                // detached.
                                hideLoading();
                                if (!isAdded()) return;
                                if (response.isSuccessful() && response.body() != null) {
                                    // Gson turns an untyped JSON object into a LinkedTreeMap, so
                                    // the data payload is read as a map keyed by JSON field name.
                                    LinkedTreeMap body = (LinkedTreeMap) response.body().getData();
                                    // VERIFIED logs in at once with the typed email and password.
                                    // NOT_VERIFIED offers to resend the verification mail. Any
                                    // other value, including a missing accountStatus, is treated
                                    // as no account.
                                    if ("VERIFIED".equals(body.get("accountStatus"))) {
                                        performAutoLogin();
                                    } else if ("NOT_VERIFIED".equals(body.get("accountStatus"))) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                        TextView textView = new TextView(getActivity());
                                        textView.setText("Unverified Account Email");
                                        textView.setPadding(20, 20, 20, 20);
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setTextColor(Color.BLACK);
                                        textView.setTextSize(24);
                                        builder.setCustomTitle(textView);
                                        TextView msgText = new TextView(getActivity());
                                        msgText.setGravity(Gravity.CENTER_HORIZONTAL);
                                        msgText.setText("The email for this account has not yet been verified.\n\n Tap Resend to resend the verification email.");
                                        builder.setView(msgText)
                                            // Add action buttons
                                            .setPositiveButton("Resend", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        resendVerificationEmail();
                                                    }
                                                })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        // getButton returns the buttons only once the dialog has
                                        // been shown, so the colours are applied after show().
                                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                        TextView textView = new TextView(getActivity());
                                        textView.setText("Error");
                                        textView.setPadding(20, 20, 20, 20);
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setTextColor(Color.BLACK);
                                        textView.setTextSize(24);
                                        builder.setCustomTitle(textView);
                                        TextView msgText = new TextView(getActivity());
                                        msgText.setGravity(Gravity.CENTER_HORIZONTAL);
                                        msgText.setText("No account exists with the specified email.\n\nClick Go Back to try a different email, click Create Account to create a new account,");
                                        builder.setView(msgText)
                                            // Add action buttons
                                            .setPositiveButton("Create Account", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        setAccountMode(AccountMode.CREATE_ACCOUNT);
                                                    }
                                                })
                                            .setNegativeButton("Go Back", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                                    }
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                    TextView textView = new TextView(getActivity());
                                    textView.setText("Error");
                                    textView.setPadding(20, 20, 20, 20);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setTextColor(Color.BLACK);
                                    textView.setTextSize(24);
                                    builder.setCustomTitle(textView);
                                    TextView msgText = new TextView(getActivity());
                                    msgText.setGravity(Gravity.CENTER_HORIZONTAL);
                                    msgText.setText("No account exists with the specified email.\nClick Go Back to try a different email, click Create Account to create a new account,");
                                    builder.setView(msgText)
                                        // Add action buttons
                                        .setPositiveButton("Create Account", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                    setAccountMode(AccountMode.CREATE_ACCOUNT);
                                                }
                                            })
                                        .setNegativeButton("Go Back", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                                }
                            }

                            @Override
                            public void onFailure(Call<RestResponse> call, Throwable t) {
                                hideLoading();
                            }
                        });
                } else if (getString(R.string.account_profile_log_out).equals(authBtn.getText().toString())) {
                    // Logout takes no input; performLogout decides whether it may proceed.
                    performLogout();
                } else if (getString(R.string.account_profile_create_professional_account).equals(authBtn.getText().toString())) {
                    // Name and company are checked untrimmed, so a field holding only spaces
                    // counts as filled. Email and password are not checked here because this mode
                    // keeps them locked to the stored values.
                    if (TextUtils.isEmpty(firstNameEt.getText().toString()) || TextUtils.isEmpty(lastNameEt.getText().toString()) || TextUtils.isEmpty(companyNameEt.getText().toString())) {
                        showCreateCompanyAccountValidationDialog();
                    }
                    else {
                        createCompanyAccount();
                    }
                }
            }
        });
    }

    /**
     * Takes the credentials from the fields, not from storage, so the fields must hold what the
     * user just entered or the stored values shown in locked modes.
     */
    private void performAutoLogin() {
        Intent intent = LogInUserActivity.createAutoLogInUserActivityIntent(requireActivity(), emailEt.getText().toString(), passwordEt.getText().toString());
        // NEW_TASK with CLEAR_TOP starts the login screen fresh, and finish() then closes the
        // settings activity so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        requireActivity().finish();
    }

    /**
     * Uses no spinner and reports only success; an HTTP error or network failure leaves the screen
     * unchanged.
     */
    private void resendVerificationEmail() {
        RestApiClient.getInstance(Preferences.getEnvironment()).getService()
            .resendVerificationEmail(emailEt.getText().toString())
        .enqueue(new Callback<RestResponse>() {
            @Override
            public void onResponse(Call<RestResponse> call, Response<RestResponse> response) {
                // Stops before any dialog when the fragment is no longer attached, because
                // requireActivity() would throw.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    TextView textView = new TextView(getActivity());
                    textView.setText("Almost There");
                    textView.setPadding(20, 20, 20, 20);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextSize(24);
                    builder.setCustomTitle(textView);
                    TextView msgText = new TextView(getActivity());
                    msgText.setGravity(Gravity.CENTER_HORIZONTAL);
                    msgText.setText("Verification email has been sent.\n\nPlease check your inbox (including SPAM and Trash folders) to verify your email and complete SiteSnap account setup");
                    builder.setView(msgText)
                        // Add action buttons
                        .setPositiveButton("Open Email", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    openEmail();
                                }
                            })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                }
            }

            // Nothing needs undoing on failure, since this call never showed the spinner.
            @Override
            public void onFailure(Call<RestResponse> call, Throwable t) {

            }
        });
    }

    private void createAccount() {
        if (!TextUtils.isEmpty(emailEt.getText().toString().trim())) {
            if (!TextUtils.isEmpty(passwordEt.getText().toString().trim())) {
                // Android's Patterns.EMAIL_ADDRESS is matched against the trimmed text, so
                // surrounding spaces do not make an address invalid.
                if (!TextUtils.isEmpty(emailEt.getText().toString().trim()) && !Patterns.EMAIL_ADDRESS.matcher(emailEt.getText().toString().trim()).matches()) {
                    showAlertDialog("Email Address", "The email address supplied does not appear to be valid", "OK");
                }
                else if (passwordEt.getText().toString().length() < 5) {
                    showAlertDialog("Password", "Password must be at least 5 characters", "OK");
                }
                else if (companyNameEt.getText().toString().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    TextView textView = new TextView(getActivity());
                    textView.setText("Don't limit yourself");
                    textView.setPadding(20, 20, 20, 20);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextSize(24);
                    builder.setCustomTitle(textView);
                    TextView msgText = new TextView(getActivity());
                    msgText.setGravity(Gravity.CENTER_HORIZONTAL);
                    msgText.setText("Click Go Back to to enter your name and company name to create a free Professional account with access to all features and cloud backup.\n\nOr click Continue to setup a free Personal account limited to the device");
                    msgText.setPadding(40, 40, 40, 40);
                    builder.setView(msgText)
                            // Add action buttons
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        createUserAccount();
                                    }
                                })
                            .setNegativeButton("Go Back", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    return;
                } else {
                    // With a company name present, first name, last name and company must all be
                    // non-empty before the pre-registration request is sent.
                    if (TextUtils.isEmpty(firstNameEt.getText().toString()) || TextUtils.isEmpty(lastNameEt.getText().toString()) || TextUtils.isEmpty(companyNameEt.getText().toString())) {
                        showCreateCompanyAccountValidationDialog();
                        return;
                    }
                    else {
                        createCompanyAccount();
                        return;
                    }
                }
            } else {
                // Reached when the trimmed password is empty; the same message is used below for
                // an empty email.
                showAlertDialog("Required Information", "Please provide at least an email and password to setup a free Personal account limited to the device.\n\nAlso provide your name and company name to setup a free Professional account with access to all features and cloud backup", "Go Back");
            }
        } else {
            showAlertDialog("Required Information", "Please provide at least an email and password to setup a free Personal account limited to the device.\n\nAlso provide your name and company name to setup a free Professional account with access to all features and cloud backup", "Go Back");
        }
    }

    /**
     * Shared by the professional-account path of createAccount and the CREATE_COMPANY_ACCOUNT
     * branch of the click listener. It only informs the user and leaves the form as it is.
     */
    private void showCreateCompanyAccountValidationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        TextView textView = new TextView(getActivity());
        textView.setText("Professional Account");
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);
        builder.setCustomTitle(textView);

        TextView msgText = new TextView(getActivity());
        msgText.setGravity(Gravity.CENTER_HORIZONTAL);
        msgText.setText("ALL FIELDS must be completed to create a free Professional account with access to all features and cloud backup");
        msgText.setPadding(40, 40, 40, 40);
        builder.setView(msgText)
            // Add action buttons
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        return;
    }

    /**
     * Shows the spinner and starts the chain preregisterForCompanyAccount, then
     * finishRegistration, then an email-status check. The error and final-status callbacks of that
     * chain hide the spinner again.
     */
    private void createCompanyAccount() {
        showLoading();
        preregisterForCompanyAccount();
    }


    private void showVerifyButton(boolean isVisible) {
        verifyBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showCompleteAccountSetupTxt(boolean isVisible) {
        completeAccountSetupTxt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showResetPasswordButton(boolean isVisible) {
        resetPasswordBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showFullNameTxt(boolean isVisible) {
        fullNameTxt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showFullNameEt(boolean isVisible) {
        firstNameEt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        lastNameEt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showCompanyNameEt(boolean isVisible) {
        companyNameEt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void enableEmailEt(boolean isEnabled) {
        emailEt.setEnabled(isEnabled);
    }

    private void enablePasswordEt(boolean isEnabled) {
        passwordEt.setEnabled(isEnabled);
    }

    private void enableCompanyNameEt(boolean isEnabled) {
        companyNameEt.setEnabled(isEnabled);
    }

    private void setToolbarTitle(String title) {
        ((SettingsActivity) requireActivity()).setToolbarTitle(title);
    }

    /**
     * Builds the pre-registration request from the form. The email fills both the user and the
     * admin email, and the company name doubles as the company key. Account type and flags are
     * fixed values.
     */
    private void preregisterForCompanyAccount() {
        showLoading();
        final PreRegisterForCompanyAccountJson bodyRequest = new PreRegisterForCompanyAccountJson();
        // An empty email leaves both email properties unset in the request rather than setting
        // them to empty strings.
        if (!emailEt.getText().toString().isEmpty()) {
            bodyRequest.setEmail(emailEt.getText().toString());
            bodyRequest.setAdminEmail(emailEt.getText().toString());
        }
        bodyRequest.setCompanyName(companyNameEt.getText().toString());
        // A disabled field shows the stored password, or a placeholder when none is stored.
        if (passwordEt.isEnabled() && !passwordEt.getText().toString().isEmpty()) {
            bodyRequest.setAdminPassword(passwordEt.getText().toString());
            bodyRequest.setConfirmAdminPassword(passwordEt.getText().toString());
        }
        else {
            bodyRequest.setAdminPassword(DeviceRegistrationInfoStorage.getUserPassword());
            bodyRequest.setConfirmAdminPassword(DeviceRegistrationInfoStorage.getUserPassword());
        }
        bodyRequest.setAccountType("BASIC");
        // The company key is the typed company name unchanged, the same text already sent as the
        // company name.
        bodyRequest.setCompanyKey(companyNameEt.getText().toString());
        bodyRequest.setFirstName(firstNameEt.getText().toString());
        bodyRequest.setLastName(lastNameEt.getText().toString());
        bodyRequest.setIgnorePendingUserInvitations(false);
        bodyRequest.setExistingUser(true);

        // The email is saved before the request is sent, and the password too when its field is
        // editable, so both stay stored even if pre-registration fails.
        DeviceRegistrationInfoStorage.setUserEmail(emailEt.getText().toString());
        if (passwordEt.isEnabled())
            DeviceRegistrationInfoStorage.setUserPassword(passwordEt.getText().toString());

        RestApiClient.getInstance(Preferences.getEnvironment()).getService()
                .preRegisterForCompanyAccount(bodyRequest)
                .enqueue(new Callback<RestResponse<PreRegisterCompanyResponse>>() {
                    @Override
                    public void onResponse(Call<RestResponse<PreRegisterCompanyResponse>> call,
                                           Response<RestResponse<PreRegisterCompanyResponse>> response) {
                        // On success the spinner is left running; finishRegistration and its
                        // status check hide it later.
                        if (response.isSuccessful()) {
                            // The server-assigned id is added to the same request object, which is
                            // then reused as the body of registerUserToCompany.
                            bodyRequest.setId(response.body().getData().getId());
                            finishRegistration(bodyRequest);
                        } else {
                            // The dialogs below need an attached activity; when the fragment is
                            // detached, the callback stops before hideLoading as well.
                            if (!isAdded()) return;
                            try {
                                // Expects the error body as JSON with a data object carrying a
                                // status string, for example {"data":{"status":"EMAIL_CONFLICT"}}.
                                // A missing errorBody, non-JSON text or a missing data key throws
                                // and lands in the catch block.
                                JSONObject errorBody = new JSONObject(response.errorBody().string());
                                // Both known conflicts end with OK switching to CREATE_ACCOUNT, so
                                // the user can change the company name or email.
                                if ("COMPANY_NAME_CONFLICT".equals(errorBody.getJSONObject("data").get("status"))) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                    TextView textView = new TextView(getActivity());
                                    textView.setText("Account Registration");
                                    textView.setPadding(20, 20, 20, 20);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setTextColor(Color.BLACK);
                                    textView.setTextSize(24);
                                    builder.setCustomTitle(textView);
                                    TextView msgText = new TextView(getActivity());
                                    msgText.setGravity(Gravity.CENTER_HORIZONTAL);
                                    msgText.setPadding(40, 40, 40, 40);
                                    msgText.setText("Failed to register for a company account:\n\nA company already exists with that name.");
                                    builder.setView(msgText)
                                        // Add action buttons
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            setAccountMode(AccountMode.CREATE_ACCOUNT);
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                }
                                else if ("EMAIL_CONFLICT".equals(errorBody.getJSONObject("data").get("status"))) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                    TextView textView = new TextView(getActivity());
                                    textView.setText("Account Registration");
                                    textView.setPadding(20, 20, 20, 20);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setTextColor(Color.BLACK);
                                    textView.setTextSize(24);
                                    builder.setCustomTitle(textView);
                                    TextView msgText = new TextView(getActivity());
                                    msgText.setGravity(Gravity.CENTER_HORIZONTAL);
                                    msgText.setPadding(40, 40, 40, 40);
                                    msgText.setText("Failed to register for a company account:\n\nA user account already exists with that email address.");
                                    builder.setView(msgText)
                                        // Add action buttons
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                    setAccountMode(AccountMode.CREATE_ACCOUNT);
                                                }
                                            });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                }
                                else {
                                    // Any other status gets the generic error dialog.
                                    showUnexpectedErrorDialog();
                                }
                            } catch (Exception e) {
                                // Parsing failures are logged at ERROR and reported with the
                                // generic dialog.
                                L.log(AppPart.SETTINGS,
                                        LogLevel.ERROR,
                                        AccountProfileFragment.class,
                                        "preRegisterForCompany()",
                                        "Error finishing registration: " + e.getMessage());
                                hideLoading();
                                showUnexpectedErrorDialog();
                                e.printStackTrace();

                            }
                            // Runs after the try block or the catch block, so the button returns
                            // whichever dialog was shown.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<RestResponse<PreRegisterCompanyResponse>> call, Throwable t) {
                        // A network failure only restores the button; no message is shown.
                        hideLoading();
                    }
                });
    }

    /**
     * Second step of company sign-up, sending the pre-registration body together with its id. On
     * success it marks the company registration pending, switches to LOGIN and checks the email
     * status to choose the closing dialog.
     */
    private void finishRegistration(final PreRegisterForCompanyAccountJson requestBody) {
        RestApiClient.getInstance(Preferences.getEnvironment()).getService()
                .registerUserToCompany(requestBody)
                .enqueue(new Callback<RestResponse>() {
                    @Override
                    public void onResponse(Call<RestResponse> call, Response<RestResponse> response) {
                        if (response.isSuccessful()) {
                            // Saved before the isAdded check, so the pending state is recorded
                            // even when the fragment has already been detached. setupUI then picks
                            // login mode the next time the screen is built.
                            DeviceRegistrationInfoStorage.setUserRegistrationStatus(DeviceRegistrationInfoStorage.UserRegistrationStatus.COMPANY_ACCOUNT_REGISTRATION_PENDING);
                            if (!isAdded()) return;
                            // The button becomes Log In, and emailEt still holds the email used
                            // for the status request below.
                            setAccountMode(AccountMode.LOGIN);
                            // The spinner shown by createCompanyAccount is still visible here and
                            // is hidden by either callback of this request.
                            RestApiClient.getInstance(Preferences.getEnvironment()).getService()
                                .getEmailStatus(emailEt.getText().toString())
                                .enqueue(new Callback<RestResponse>() {
                                    @Override
                                    public void onResponse(Call<RestResponse> call, final Response<RestResponse> response) {
                                        hideLoading();
                                        if (!isAdded()) return;
                                        if (response.isSuccessful() && response.body() != null) {
                                            LinkedTreeMap body = (LinkedTreeMap) response.body().getData();
                                            // A verified email leads to the success dialog, whose
                                            // button starts performAutoLogin. Every other outcome,
                                            // including an error response, asks the user to verify
                                            // the email first.
                                            if ("VERIFIED".equals(body.get("accountStatus"))) {
                                                showCompanyAccountCreatedAlertDialog();
                                            } else if ("NOT_VERIFIED".equals(body.get("accountStatus"))) {
                                                showVerifyAccountAlertDialog();
                                            } else {
                                                showVerifyAccountAlertDialog();
                                            }
                                        } else {
                                            showVerifyAccountAlertDialog();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<RestResponse> call, Throwable t) {
                                        // A network failure hides the spinner without a dialog,
                                        // leaving the screen in login mode.
                                        hideLoading();
                                    }
                                });
                        } else {
                            // An HTTP error from registration logs the error body and shows the
                            // generic dialog; the stored registration status is not changed.
                            hideLoading();
                            L.log(AppPart.SETTINGS,
                                    LogLevel.ERROR,
                                    AccountProfileFragment.class,
                                    "finishRegistration()",
                                    "Error finishing registration: " + String.valueOf(response.errorBody()));
                            showUnexpectedErrorDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<RestResponse> call, Throwable t) {
                        // A network failure is logged and the spinner hidden, with no dialog.
                        L.log(AppPart.SETTINGS,
                                LogLevel.ERROR,
                                AccountProfileFragment.class,
                                "finishRegistration()",
                                "Error finishing registration: " + t.getMessage());
                        hideLoading();
                    }
                });
    }

    /**
     * Generic single-button error dialog used by the company sign-up chain.
     */
    private void showUnexpectedErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        TextView textView = new TextView(getActivity());
        textView.setText("Unexpected error");
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);
        builder.setCustomTitle(textView);
        TextView msgText = new TextView(getActivity());
        msgText.setGravity(Gravity.CENTER_HORIZONTAL);
        msgText.setPadding(40, 40, 40, 40);
        msgText.setText("An unexpected error has occured. Please check your internet connection and try again. If problem persist, please send app feedback to SiteSnap support.");
        builder.setView(msgText)
            // Add action buttons
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * Final dialog of a successful company sign-up; only its Thanks button moves on, by starting
     * automatic login.
     */
    private void showCompanyAccountCreatedAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        TextView textView = new TextView(getActivity());
        textView.setText("That's it");
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);
        builder.setCustomTitle(textView);
        TextView msgText = new TextView(getActivity());
        msgText.setGravity(Gravity.CENTER_HORIZONTAL);
        msgText.setPadding(40, 40, 40, 40);
        msgText.setText("You have successfully created a free Professional account with access to all features and cloud backup.\n\nYou will now be logged into this account and new settings will be loaded.");
        builder.setView(msgText)
            // Add action buttons
            .setPositiveButton("Thanks", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        performAutoLogin();
                                    }
                                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    private void performLogout() {
        // A false result from logoutDevice is read as a sync still running; in that case
        // postLogout is skipped and only a toast is shown.
        boolean synInProgress = !LogoutExecutor.logoutDevice();

        if (synInProgress) {
            FotoInToast.show("android.logout.sync_in_progress.error");
        } else {
            postLogout();
        }
    }

    /**
     * Generic titled dialog with one dismiss-only button, used by createAccount for its validation
     * messages.
     */
    private void showAlertDialog(String title, String msg, String positiveButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TextView textView = new TextView(getActivity());
        textView.setText(title);
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);
        builder.setCustomTitle(textView);
        TextView msgText = new TextView(getActivity());
        msgText.setGravity(Gravity.CENTER_HORIZONTAL);
        msgText.setPadding(40, 40, 40, 40);
        msgText.setText(msg);
        builder.setView(msgText)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * Personal sign-up path that first checks whether the email is known. A verified account is
     * offered login, and an unverified one a resent verification mail. Any other status, or an
     * error response, leads to registration through RegisterUserTask.
     */
    private void createUserAccount() {
        RestApiClient.getInstance(Preferences.getEnvironment()).getService()
            .getEmailStatus(emailEt.getText().toString())
            .enqueue(new Callback<RestResponse>() {
                @Override
                public void onResponse(Call<RestResponse> call, final Response<RestResponse> response) {
                    // The dialogs below call requireActivity(), which would throw once the
                    // fragment is detached.
                    if (!isAdded()) return;
                    if (response.isSuccessful() && response.body() != null) {
                        LinkedTreeMap body = (LinkedTreeMap) response.body().getData();
                        if ("VERIFIED".equals(body.get("accountStatus"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                            TextView textView = new TextView(getActivity());
                            textView.setText("User Account");
                            textView.setPadding(20, 20, 20, 20);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextColor(Color.BLACK);
                            textView.setTextSize(24);
                            builder.setCustomTitle(textView);
                            TextView msgText = new TextView(getActivity());
                            msgText.setGravity(Gravity.CENTER);
                            msgText.setPadding(40, 40, 40, 40);
                            msgText.setText("A user account already exists with that email.\n\nTap Login to use the existing account, or Cancel to create an account using a different email.");
                            builder.setView(msgText)
                                // Add action buttons
                                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        performAutoLogin();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        } else if ("NOT_VERIFIED".equals(body.get("accountStatus"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                            TextView textView = new TextView(getActivity());
                            textView.setText("Unverified Account Email");
                            textView.setPadding(20, 20, 20, 20);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextColor(Color.BLACK);
                            textView.setTextSize(24);
                            builder.setCustomTitle(textView);
                            TextView msgText = new TextView(getActivity());
                            msgText.setPadding(40, 40, 40, 40);
                            msgText.setGravity(Gravity.CENTER);
                            msgText.setText("The email for this account has not yet been verified.\n\n Tap Resend to resend the verification email.");
                            builder.setView(msgText)
                                    // Add action buttons
                                    .setPositiveButton("Resend", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            resendVerificationEmail();
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        } else {
                            // The spinner is shown only here, because registration is the one
                            // outcome whose result arrives later, in onEventMainThread, which
                            // hides it.
                            UserRegistrationCredentials userRegistrationToken = new UserRegistrationCredentials().withUserEmail(emailEt.getText().toString()).withUserPassword(passwordEt.getText().toString());
                            showLoading();
                            RegisterUserTask.registerUser(userRegistrationToken);
                        }
                    } else {
                        UserRegistrationCredentials userRegistrationToken = new UserRegistrationCredentials().withUserEmail(emailEt.getText().toString()).withUserPassword(passwordEt.getText().toString());
                        showLoading();
                        RegisterUserTask.registerUser(userRegistrationToken);
                    }
                }

                // A network failure leaves the form untouched, since no spinner was shown yet.
                @Override
                public void onFailure(Call<RestResponse> call, Throwable t) {

                }
            });
    }

    /**
     * Every path where a request ends must call hideLoading to match this, or the auth button
     * stays hidden.
     */
    private void showLoading() {
        buttonSpinner.setVisibility(View.VISIBLE);
        authBtn.setVisibility(View.GONE);
    }

    private void hideLoading() {
        buttonSpinner.setVisibility(View.GONE);
        authBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Logout leads to GalleryActivity, started as a new task with CLEAR_TOP, after which the
     * settings activity finishes.
     */
    private void postLogout() {
        L.log(AppPart.SETTINGS, LogLevel.INFO, AccountProfileFragment.class, "postLogout()", "User logged out, start Login Activity!");

        Intent intent = GalleryActivity.createStartIntent(getActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Static and given the activity, so it acts on whichever view currently holds focus in that
     * activity's window.
     */
    private static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Skips hiding when no input method is active or nothing is focused, since
        // getCurrentFocus() would be null and the window-token lookup would throw.
        if (inputMethodManager.isAcceptingText() && activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Shows the guide views and then sets the progress from the stored registration state.
     */
    private void showSetupProgress() {
        setupGuideProgressContainer.setVisibility(View.VISIBLE);
        setupGuideProgressBar.setVisibility(View.VISIBLE);
        setupGuideDescriptionTxt.setVisibility(View.VISIBLE);
        nextStepBtn.setVisibility(View.VISIBLE);


        // A skipped registration gives 0, a registered personal user 1 and a company user 3. A
        // state matching none of these keeps the bar's existing progress value.
        if (DeviceRegistrationInfoStorage.didSkipRegistration()) {
            setupGuideProgressBar.setProgress(0);
        } else if (DeviceRegistrationInfoStorage.getUserRegistrationStatus() == DeviceRegistrationInfoStorage.UserRegistrationStatus.REGISTERED_WITH_USER_ACCOUNT.getType()) {
            setupGuideProgressBar.setProgress(1);
        } else if (!DeviceRegistrationInfoStorage.isNoCompanyUser()) {
            setupGuideProgressBar.setProgress(3);
        }
    }

    private void hideSetupProgress() {
        setupGuideProgressContainer.setVisibility(View.GONE);
        setupGuideProgressBar.setVisibility(View.GONE);
        setupGuideDescriptionTxt.setVisibility(View.GONE);
        nextStepBtn.setVisibility(View.GONE);
    }

    /**
     * Opens the main screen of an email app rather than composing a message, so the user can look
     * for the verification mail.
     */
    private void openEmail() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        try {
            // A device with no app in the email category throws ActivityNotFoundException, which
            // is answered with a toast.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FotoInToast.show("android.email.send.no_email_client.error");
        }
    }

    /**
     * Receives the registration result posted to the FotoINEvent bus that this fragment joined in
     * onCreate. On success it stores the token, marks the user registration pending, saves the
     * entered email and password, and asks the user to verify the email.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RestResponse<UserRegistrationToken> response) {
        // Hides the spinner shown by createUserAccount first, on both the success and the no-data
        // paths.
        hideLoading();
        if (response != null && response.getData() != null) {
            UserRegistrationStorage.setUserRegistrationToken(response.getData().getToken());
            // setAccountMode changes only visibility, enablement and the label, so the email and
            // password stored below still come from what the user typed.
            setAccountMode(AccountMode.LOGIN);
            hideSoftKeyboard(getActivity());
            DeviceRegistrationInfoStorage.setUserRegistrationStatus(DeviceRegistrationInfoStorage.UserRegistrationStatus.USER_ACCOUNT_REGISTRATION_PENDING);
            DeviceRegistrationInfoStorage.setUserEmail(emailEt.getText().toString());
            DeviceRegistrationInfoStorage.setUserPassword(passwordEt.getText().toString());
            showVerifyAccountAlertDialog();
        } else {
            // A null response or null data is only logged, and the mode is left as it was.
            L.log(AppPart.UNDEFINED, LogLevel.WTF, RegisterUserPasswordFragment.class, "onEventMainThread", "No response data available!");
        }
    }

    /**
     * Shown after personal registration, and after company registration when the email is not yet
     * verified; Open Email launches an email app through openEmail.
     */
    private void showVerifyAccountAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TextView textView = new TextView(getActivity());
        textView.setText("Great. Now verification");
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);
        builder.setCustomTitle(textView);
        TextView msgText = new TextView(getActivity());
        msgText.setGravity(Gravity.CENTER_HORIZONTAL);
        msgText.setPadding(40, 40, 40, 40);
        msgText.setText("To complete your account setup, you will need verify your email.\n\nPlease check your inbox for a verification email from SiteSnap and click the Verify button.");
        builder.setView(msgText)
                // Add action buttons
                .setPositiveButton("Open Email", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        openEmail();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Called only by setAccountSubmitBtnMode; the click listener relies on the text written here.
     */
    private void setAuthButtonText(String authBtnText){
        authBtn.setText(authBtnText);
    }
}
