/*
 * Runs the password step of signing in: it shows the stored email, takes a password or submits
 * single sign-on by itself, and hands the credentials to LoginTask. A failed login arrives as a
 * RegistrationResultEvent and a successful one as a RegistrationResult. The success handler saves
 * the registration and then, depending on the storage provider, runs a WebDAV login, opens a
 * cloud-provider login activity, or installs the token and asks the activity-scoped view model to
 * verify access. Every route ends in completeLogin, which starts syncing, and
 * showInitialSyncLoginProgress, which waits for the first sync before finishLoginProcess opens the
 * gallery, sometimes after a Google sign-in. The views, a static count of login failures and a
 * single-sign-on flag are shared across these callbacks.
 */
package com.fentatix.log_in_user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.caching.Caching;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.InitialSyncCompleteEvent;
import com.fentatix.app.events.impl.LogInStateEvent;
import com.fentatix.app.events.impl.RegistrationResultEvent;
import com.fentatix.app.permission.DangerousPermission;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.common.domain.RegistrationResult;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataTextJson;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataTextJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataTextJson;
import com.fentatix.common.domain.json.mapper.StorageDataTextMapper;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.network.client.registration.RegistrationCredentials;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.dialog.EmailDialogType;
import com.fentatix.log_in_user.dialog.OpenEmailDialogFragment;
import com.fentatix.log_in_user.job.LoginTask;
import com.fentatix.log_in_user.job.WebDavLoginTask;
import com.fentatix.log_in_user.navigator.LoginUserPasswordNavigator;
import com.fentatix.log_in_user.viewmodel.LoginUserPasswordViewModel;
import com.fentatix.storage.cloud.activity.CloudProviderActivityFactory;
import com.fentatix.storage.cloud.activity.SendTokenToServer;
import com.fentatix.storage.cloud.environment.GoogleEnvironment;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.sync.AlarmManagerUtil;
import com.fentatix.sync.service.SyncService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.concurrent.ExecutionException;

/**
 * Login User with Password
 */

public class LoginUserPasswordFragment extends Fragment implements LoginUserPasswordNavigator {

    /**
     * Intent extra key under which a cloud-provider login activity returns its token;
     * onActivityResult reads it through mapTokenFromIntent.
     */
    public static final String CLOUD_PROVIDER_TOKEN = "com.fentatix.log_in_user.fragment.cloud_provider_token";

    /**
     * Intent extra key holding the account name returned by the cloud login; it is only read for
     * Box storage, to check or store the storage user name.
     */
    public static final String CLOUD_PROVIDER_USER_NAME = "com.fentatix.log_in_user.fragment.cloud_provider_user_name";

    /**
     * Argument key written by newInstance and read in onCreate to choose between a password login
     * and an automatic single-sign-on login.
     */
    private static final String ARG_IS_SINGLE_SIGN_ON =
            "com.fentatix.log_in_user.fragment.arg.is_single_sign_on";

    /**
     * Saved-state key for singleSignOnHasBeenSubmitted, so a recreated fragment does not send the
     * single-sign-on request a second time.
     */
    private static final String STATE_SINGLE_SIGN_ON_HAS_BEEN_SUBMITTED =
            "com.fentatix.log_in_user.fragment.single_sign_on_submitted";

    /**
     * Request code for the cloud-provider login activity; onActivityResult uses it to tell that
     * result apart from the overlay and Google sign-in results.
     */
    public static final int CLOUD_LOGIN_REQUEST_CODE = 104;

    /**
     * Custom result code that the cloud login activity can return besides RESULT_OK (-1) and
     * RESULT_CANCELED (0); it is treated as the provider's server being unreachable.
     */
    public static final int AUTH_RESULT_SERVER_ERROR = 500;

    /**
     * Fragment-manager tag for the feedback dialog, used to look up an open dialog so a second
     * copy is not shown.
     */
    private String OPEN_EMAIL_DIALOG_FRAGMENT_TAG =
            "com.fentatix.log_in_user.fragment.openEmailDialogFragmentTag";

    private EditText passwordLoginEditTxt;
    private TextView passwordMessageTxt;
    private Button passwordSubmitBtn;
    private TextView passwordTitle;
    private TextView userEmailTxt;
    private ProgressBar passwordButtonSpinner;
    private TextView resetPasswordTxt;
    private TextView signupTxt;
    private TextView skipLoginBtn;
    private ViewGroup userPasswordContainer;
    private ViewGroup initialSyncLoginContainer;
    private LoginUserPasswordViewModel viewModel;
    /**
     * Counts login result events, of any kind, since the view was last created or since the dialog
     * was last shown; onEventMainThread(RegistrationResultEvent) shows the feedback dialog when it
     * reaches 3. Being static, it is shared by every instance of this fragment.
     */
    private static int counter;
    private GoogleSignInClient googleSignInClient;
    /**
     * True once the automatic single-sign-on request has been sent; saved in onSaveInstanceState
     * so onStart sends it at most once, even across configuration changes.
     */
    private boolean singleSignOnHasBeenSubmitted;

    /**
     * Copied from the arguments in onCreate; when true, onStart logs in without a password.
     */
    private boolean isSingleSignOn;

    /**
     * Puts the single-sign-on choice into the arguments bundle rather than a field, so the
     * framework restores it when it recreates the fragment. onCreate reads the arguments directly,
     * so instances must come from this factory.
     */
    public static LoginUserPasswordFragment newInstance(boolean isSingleSignOn) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SINGLE_SIGN_ON, isSingleSignOn);
        LoginUserPasswordFragment fragment = new LoginUserPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewModel();
        // getArguments() is dereferenced without a null check, which is the precondition that
        // newInstance satisfies.
        isSingleSignOn = getArguments().getBoolean(ARG_IS_SINGLE_SIGN_ON);
        // A fresh start has not yet submitted single sign-on; after recreation the saved flag is
        // kept so the request is not repeated.
        if (savedInstanceState == null) {
            singleSignOnHasBeenSubmitted = false;
        } else {
            singleSignOnHasBeenSubmitted =
                    savedInstanceState.getBoolean(STATE_SINGLE_SIGN_ON_HAS_BEEN_SUBMITTED);
        }
    }

    private void setupViewModel() {
        // Scoping the view model to the activity keeps one instance across configuration changes
        // and shares it with other fragments of the same activity; setNavigator(this) rebinds it
        // to the current fragment after each recreation.
        viewModel = new ViewModelProvider(requireActivity()).get(LoginUserPasswordViewModel.class);
        viewModel.setNavigator(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SINGLE_SIGN_ON_HAS_BEEN_SUBMITTED, singleSignOnHasBeenSubmitted);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers with the app's event bus for the started period only; onStop unregisters, so
        // the onEventMainThread handlers act only while this fragment is started.
        FotoINEvent.getInstance().register(this);

        // Only a single-sign-on instance that has not yet submitted goes on. The view already
        // exists here because onCreateView runs before onStart, and these calls use those views.
        if (isSingleSignOn && singleSignOnHasBeenSubmitted == false) {
            passwordTitle.setText("Logging into FotoIN");
            passwordButtonSpinner.setVisibility(View.VISIBLE);
            passwordMessageTxt.setText("");
            passwordMessageTxt.setVisibility(View.INVISIBLE);
            // Each input is disabled and the spinner shown, so the user cannot start a second,
            // password-based login while the single-sign-on request is running.
            passwordSubmitBtn.setEnabled(false);
            resetPasswordTxt.setEnabled(false);
            signupTxt.setEnabled(false);
            skipLoginBtn.setEnabled(false);
            passwordLoginEditTxt.setEnabled(false);

            String deviceId = DeviceID.getUniqueDeviceId();
            String deviceName = DeviceRegistrationInfoStorage.getDeviceName();
            String appVersion = Preferences.getAppVersionLong();

            // No password is set here; the email shown on screen, the device identity and the app
            // version identify the login.
            final RegistrationCredentials registrationCredentials =
                    new RegistrationCredentials()
                            .withUserEmail(userEmailTxt.getText().toString())
                            .withDeviceId(deviceId)
                            .withDeviceName(deviceName)
                            .withAppVersion(appVersion);

            // Only the Microsoft and Google provider types are passed on as they are; any other
            // stored type, including UserNameAndPassword, is sent as None.
            if (FotoInAuthenticationProviderType.Microsoft == DeviceRegistrationInfoStorage.getAuthenticationProviderType()) {
                registrationCredentials.withAuthenticationProviderType(FotoInAuthenticationProviderType.Microsoft);
            } else if (FotoInAuthenticationProviderType.Google == DeviceRegistrationInfoStorage.getAuthenticationProviderType()) {
                registrationCredentials.withAuthenticationProviderType(FotoInAuthenticationProviderType.Google);
            } else {
                registrationCredentials.withAuthenticationProviderType(FotoInAuthenticationProviderType.None);
            }

            // The flag is set before the call, so even if onStart runs again before a result
            // arrives, no second request is made.
            singleSignOnHasBeenSubmitted = true;
            LoginTask.login(registrationCredentials);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FotoINEvent.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run right after inflation, because every line below uses the fields it
        // assigns.
        View rootView = inflater.inflate(R.layout.fragment_user_password_login, container, false);
        initViews(rootView);
        //Display email address and prompt for a password
        passwordTitle.setText(R.string.registration_user_login_title);
        userEmailTxt.setText(DeviceRegistrationInfoStorage.getUserEmail());
        // The class and variation are combined so the field masks the typed characters as a
        // password.
        passwordLoginEditTxt.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordLoginEditTxt.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        passwordLoginEditTxt.setHint(R.string.registration_enter_password);
        passwordLoginEditTxt.requestFocus();
        // A password saved by an earlier successful login is put back into the field, so the user
        // only has to press submit. An empty or null value leaves the field blank.
        String userPassword = DeviceRegistrationInfoStorage.getUserPassword();
        if (!TextUtils.isEmpty(userPassword)) {
            passwordLoginEditTxt.setText(userPassword);
        }
        showSoftKeyboard(passwordLoginEditTxt);

        // Resets the shared failure count each time the view is built, so the count toward the
        // feedback dialog starts again on every new screen.
        counter = 0;

        passwordSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUserPasswordLogin();
            }
        });

        //User can press 'Enter' to submit the password
        passwordLoginEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // The second parameter carries the editor action id, not a key code, which is why it
            // is compared with IME_ACTION_DONE.
            @Override
            public boolean onEditorAction(TextView textView, int keyCode,
                                          KeyEvent keyEvent) {

                // Submits on a hardware Enter key press (down only, so one press does not submit
                // twice) or on the soft keyboard's Done action.
                if ((keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (keyCode == EditorInfo.IME_ACTION_DONE)) {

                    submitUserPasswordLogin();
                }
                // Returning false leaves the default editor handling in place after the submit.
                return false;
            }
        });

        // Password reset and sign-up do not navigate from here; they post a login-state event for
        // whatever drives the login flow to switch screens.
        resetPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FotoINEvent.getInstance().post(LogInStateEvent.PASSWORD_RESET);
            }
        });

        signupTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FotoINEvent.getInstance().post(LogInStateEvent.REGISTRATION_EMAIL);
            }
        });

        passwordLoginEditTxt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Any edit clears the previous error text; setPasswordMessageText keeps the
                // message view visible, just empty.
                setPasswordMessageText("");
            }
        });

        // If the device is already registered and linked to cloud storage but the first sync has
        // not finished, the progress container takes the form's place. This covers the screen
        // being rebuilt while that sync is still running.
        if (LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()
                && !Preferences.isInitialSyncComplete()) {
            userPasswordContainer.setVisibility(View.INVISIBLE);
            initialSyncLoginContainer.setVisibility(View.VISIBLE);
        } else {
            userPasswordContainer.setVisibility(View.VISIBLE);
            initialSyncLoginContainer.setVisibility(View.INVISIBLE);
        }

        //Hide user email textView and title when keyboard is displayed
        final View activityRootView = rootView.findViewById(R.id.fragment_user_password_login_root);
        // Runs on every layout pass of the fragment's root view, so the header is hidden and shown
        // again as the keyboard opens and closes.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the window's root view and this layout's root is treated as the
                // keyboard height. For example, on a density-2.0 screen the 200 dp threshold is
                // 400 px, so a gap of 500 px hides the header.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // Layout callbacks can arrive after the fragment has been detached; without an
                // activity, dpToPx cannot get display metrics, so the callback does nothing.
                if (getActivity() != null) {
                    if (heightDiff > dpToPx(getActivity(), 200)) { // if more than 200 dp, it's probably a keyboard...

                        userEmailTxt.setVisibility(View.INVISIBLE);
                        passwordTitle.setVisibility(View.INVISIBLE);
                    } else {

                        userEmailTxt.setVisibility(View.VISIBLE);
                        passwordTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //Log in automatically when the launching intent carries a password
        final String password = getActivity().getIntent()
                .getStringExtra("com.fentatix.gallery.activity.auto_login_password");
        // A password passed in the launching intent is stored and submitted at once, so the user
        // goes straight to the login without typing.
        if (password != null) {
            passwordLoginEditTxt.setText(password);
            DeviceRegistrationInfoStorage.setUserPassword(password);
            submitUserPasswordLogin();
        }
        return rootView;
    }


    /**
     * The resource ids bind each field to its view in fragment_user_password_login; the footer
     * texts are the reset-password and sign-up links.
     */
    private void initViews(View view) {
        passwordLoginEditTxt = view.findViewById(R.id.login_user_body_inputTxt);
        passwordMessageTxt = view.findViewById(R.id.login_user_body_messageTxt);
        passwordSubmitBtn = view.findViewById(R.id.login_user_body_button);
        passwordTitle = view.findViewById(R.id.login_user_header_title);
        userEmailTxt = view.findViewById(R.id.login_user_header_email);
        passwordButtonSpinner = view.findViewById(R.id.login_button_spinner);
        userPasswordContainer = view.findViewById(R.id.login_container);
        initialSyncLoginContainer = view.findViewById(R.id.initial_sync_login_container);
        resetPasswordTxt = view.findViewById(R.id.login_user_footer_txt1);
        signupTxt = view.findViewById(R.id.login_user_footer_txt2);
        skipLoginBtn = view.findViewById(R.id.login_user_skipLoginBtn);
    }

    /**
     * Builds password credentials from the field and the stored device data and sends them with
     * LoginTask. The result reaches one of the onEventMainThread handlers, which hide the spinner
     * again.
     */
    private void submitUserPasswordLogin() {

        //User has hit enter without actually entering a password
        String userPassword = passwordLoginEditTxt.getText().toString();
        // Whitespace-only input such as "   " is rejected with a message instead of being sent,
        // and the submit button stays visible.
        if (userPassword.trim().isEmpty()) {
            setPasswordMessageText(getString(R.string.registration_enter_valid_password));
            return;
        }

        //Hide soft keyboard
        hideSoftKeyboard(getActivity());

        // The button is GONE and the spinner shown while the request runs; both result handlers
        // swap them back.
        passwordSubmitBtn.setVisibility(View.GONE);
        passwordButtonSpinner.setVisibility(View.VISIBLE);
        passwordMessageTxt.setText("");
        passwordMessageTxt.setVisibility(View.INVISIBLE);

        String deviceId = DeviceID.getUniqueDeviceId();
        String deviceName = DeviceRegistrationInfoStorage.getDeviceName();
        String appVersion = Preferences.getAppVersionLong();

        // Unlike the single-sign-on request in onStart, this one carries the typed password and
        // the UserNameAndPassword provider type.
        final RegistrationCredentials registrationCredentials =
                new RegistrationCredentials()
                        .withUserEmail(userEmailTxt.getText().toString())
                        .withUserPassword(userPassword)
                        .withAuthenticationProviderType(FotoInAuthenticationProviderType.UserNameAndPassword)
                        .withDeviceId(deviceId)
                        .withDeviceName(deviceName)
                        .withAppVersion(appVersion);

        LoginTask.login(registrationCredentials);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it, so the input method may ignore the
     * request. A null manager is skipped.
     */
    private void showSoftKeyboard(View editText) {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The keyboard is hidden only if the input method is taking text and some view has focus,
     * because hideSoftInputFromWindow needs a window token from that focused view.
     */
    private static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isAcceptingText() && activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Converts density-independent pixels to pixels with the screen's density; for example, 200 dp
     * at density 3.0 gives 600.0 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Handles a login that ended with an error code. The spinner is replaced by the submit button,
     * and every event of any kind, not only a wrong password, adds to the shared counter.
     */
    public void onEventMainThread(RegistrationResultEvent registrationResultEvent) {
        passwordButtonSpinner.setVisibility(View.GONE);
        passwordSubmitBtn.setVisibility(View.VISIBLE);
        counter++;
        switch (registrationResultEvent) {
            case INVALID_CREDENTIALS:

                // The third counted event shows the feedback dialog instead of the message. For
                // example, invalid, invalid, invalid gives the message twice and then the dialog,
                // and so does invalid, connection problem, invalid, because the connection event
                // is counted too.
                if (counter == 3) {

                    OpenEmailDialogFragment openEmailDialogFragment =
                            (OpenEmailDialogFragment) getActivity().getSupportFragmentManager()
                                    .findFragmentByTag(
                                            OPEN_EMAIL_DIALOG_FRAGMENT_TAG);

                    // The dialog is only shown if none with this tag exists, so a dialog already
                    // open is not stacked.
                    if (openEmailDialogFragment == null) {
                        OpenEmailDialogFragment
                                .newInstance(EmailDialogType.SEND_FEEDBACK)
                                .show(getActivity().getSupportFragmentManager(),
                                        OPEN_EMAIL_DIALOG_FRAGMENT_TAG);
                    }
                    // Resetting here means the next three failures are needed before the dialog
                    // appears again.
                    counter = 0;
                } else {
                    setPasswordMessageText(
                            "Wrong password. Try again OR use 'Reset' password link below.");
                }
                break;

            case CONNECTION_PROBLEMS:
                FotoInToast.show("android.login.bad_connection.error", T.Show.ALWAYS);
                break;
            // Any other error code gets the generic invalid-credentials toast.
            default:
                FotoInToast.show("android.login.invalid_credentials.error", T.Show.ALWAYS);
                break;
        }
    }

    /**
     * Handles a successful server login. It first saves the registration and password, then picks
     * the route to the storage provider; each route ends in completeLogin plus
     * showInitialSyncLoginProgress, whether directly, through the view model, or through
     * onActivityResult.
     */
    public void onEventMainThread(RegistrationResult registrationResult)
            throws ExecutionException, InterruptedException {
        passwordButtonSpinner.setVisibility(View.GONE);
        passwordSubmitBtn.setVisibility(View.VISIBLE);
        // An empty or null company key means the account is a personal user account; any company
        // key marks a company account.
        if (TextUtils.isEmpty(registrationResult.getCompanyKey())) {
            DeviceRegistrationInfoStorage
                    .setUserRegistrationStatus(DeviceRegistrationInfoStorage.UserRegistrationStatus.REGISTERED_WITH_USER_ACCOUNT);
        } else {
            DeviceRegistrationInfoStorage.setUserRegistrationStatus(
                    DeviceRegistrationInfoStorage.UserRegistrationStatus.REGISTERED_WITH_COMPANY_ACCOUNT);
        }
        // The returned device, company, email and provider data are saved, together with the whole
        // result, so that onActivityResult can reload them later with getDeviceRegistrationInfo.
        DeviceRegistrationInfoStorage
                .setDeviceRegistrationInfo(registrationResult.getDeviceId(),
                        "",
                        DeviceRegistrationInfoStorage.getDeviceName(), registrationResult.getCompanyKey(),
                        registrationResult.getUserEmail(),
                        registrationResult.getAuthenticationProviderType(),
                        registrationResult);
        // The password is stored from the field as it is now, which is what onCreateView loads
        // back the next time the screen opens.
        DeviceRegistrationInfoStorage
                .setUserPassword(passwordLoginEditTxt.getText().toString());

        // cloud provider was configured - check token
        if (FotoInApplication.getCloudProviderContainer().isCloudProviderValid(registrationResult.getStorageProvider())) {

            // check token saved in storage
            OAuthToken cloudProviderTokenFotoIn = null;
            // For Google sign-in, the token and expiry saved on the device are used; other
            // sign-ins take the token and expiry the server just returned. The branches below then
            // choose WebDAV login, an interactive cloud login, or direct use of this token.
            if (FotoInAuthenticationProviderType.Google == registrationResult.getAuthenticationProviderType()) {
                double expiresInTimestampSec = OAuthToken.countTimestampOfExpiration(DeviceRegistrationInfoStorage.getFotoInAccessTokenExpires().getTime());
                cloudProviderTokenFotoIn = new OAuthToken(DeviceRegistrationInfoStorage.getFotoInAccessToken(), DeviceRegistrationInfoStorage.getFotoInAccessTokenExpires().getTime(), expiresInTimestampSec);
            } else {
                double expiresInTimestampSec = OAuthToken.countTimestampOfExpiration(registrationResult.getAccessTokenExpiresIn());
                cloudProviderTokenFotoIn = new OAuthToken(registrationResult.getAccessToken(), registrationResult.getAccessTokenExpiresIn(), expiresInTimestampSec);
            }


            //-------------------- ONLY WEBDAV --------------------//
            if (isWebDavProvider(registrationResult)) {
                // WebDAV does not use the token built above; it takes its settings and credentials
                // from the provider's storage data in the result.
                WebDavStorageDataTextJson infoTextJson =
                        registrationResult.getStorageData(WebDavStorageDataTextJson.class);

                // With no usable auth type, the login cannot be set up, so the user is told and
                // the device is logged out again.
                if (StringUtils.isEmpty(infoTextJson.getAuthType())
                        || "UNKNOWN".equals(infoTextJson.getAuthType())) {
                    T.longMsg(S.get(R.string.webdav_unknown_auth_type));
                    LogoutExecutor.logoutDevice();
                } else if (isWebDavCredentialsMissing(registrationResult)) {
                    // When the account does not use company credentials, or the user name or
                    // password is missing, the user must sign in to the storage through the
                    // provider login activity, whose answer comes back in onActivityResult.
                    startActivityForResult(CloudProviderActivityFactory.getActivity(getActivity(), !isFotoInAndCloudProviderAuthSame(registrationResult)), CLOUD_LOGIN_REQUEST_CODE);
                } else {
                    // The spinner comes back because the WebDAV login is a second network step
                    // after the server login.
                    passwordButtonSpinner.setVisibility(View.VISIBLE);
                    passwordSubmitBtn.setVisibility(View.GONE);
                    WebDavLoginTask.execute(
                            getActivity(),
                            infoTextJson.getCredentials().getUserName(),
                            infoTextJson.getCredentials().getPassword(),
                            infoTextJson.getCredentials().getDomain(),
                            StorageDataTextMapper.map(infoTextJson),
                            new WebDavLoginTask.WebDavLoginCallback() {
                                @Override
                                public void onSuccess() {
                                    // On success the shared completion path runs, the same one
                                    // that follows a successful provider login activity.
                                    completeLogin(registrationResult);
                                    showInitialSyncLoginProgress();
                                }

                                @Override
                                public void onFailure(String message) {
                                    // On failure the login form is made usable again; unlike the
                                    // other failure branches, the device is not logged out here.
                                    passwordButtonSpinner.setVisibility(View.GONE);
                                    passwordSubmitBtn.setVisibility(View.VISIBLE);
                                    L.log(AppPart.LOGIN,
                                            LogLevel.ERROR,
                                            LoginUserPasswordFragment.class,
                                            "onEventMainThread()",
                                            "WEBDAV login failed: " + message);
                                    FotoInToast.show("android.login.egnyte.error", T.Show.ALWAYS);
                                }
                            }
                    );
                }
                //-------------------- ONLY WEBDAV --------------------//
            } else if (!isTokenValid(registrationResult, cloudProviderTokenFotoIn) && !isGoogleDriveProvider(registrationResult)) {
                // Reached when the token is null or invalid, or the account does not use a company
                // token, and the storage is not Google Drive. An S3 account only gets a warning
                // log and toast, then the provider login activity is opened for it as well.
                if (isS3Provider(registrationResult)) {
                    L.log(
                            AppPart.LOGIN,
                            LogLevel.WARNING,
                            LoginUserPasswordFragment.class,
                            "onEventMainThread()",
                            "S3 login activity NOT implemented, credentials exists but they are wrong or expired!");
                    FotoInToast.show("android.login.s3.invalid_token", T.Show.ALWAYS);
                }

                startActivityForResult(CloudProviderActivityFactory.getActivity(getActivity(), !isFotoInAndCloudProviderAuthSame(registrationResult)), CLOUD_LOGIN_REQUEST_CODE);
            } else {
                // token usable - update storage data and token, then verify access
                if (isS3Provider(registrationResult)) {
                    // Only S3 and Microsoft Graph also refresh their storage settings from the
                    // result; the other providers keep what is already stored.
                    S3StorageDataTextJson infoTextJson =
                            registrationResult.getStorageData(S3StorageDataTextJson.class);
                    FotoInApplication.getCloudProviderContainer()
                            .updateStorageDataText(StorageDataTextMapper.map(infoTextJson));
                } else if (isMsGraphProvider(registrationResult)) {
                    MsGraphStorageDataTextJson infoTextJson =
                            registrationResult.getStorageData(MsGraphStorageDataTextJson.class);
                    FotoInApplication.getCloudProviderContainer()
                            .updateStorageDataText(StorageDataTextMapper.map(infoTextJson));
                }
                // The token must be installed before the verification, since that step uses it to
                // reach the storage.
                FotoInApplication.getCloudProviderContainer().updateAccessToken(cloudProviderTokenFotoIn);

                // This fragment is the view model's navigator (set in setupViewModel); the
                // completeLogin and showCloudProviderLoginFailedError methods below are its
                // callbacks.
                viewModel.verifyCloudProviderAccess(registrationResult);
            }
        } else {
            // cloud provider not valid -> sync not possible
            L.log(AppPart.LOGIN,
                    LogLevel.WTF,
                    LoginUserPasswordFragment.class,
                    "onEventMainThread()",
                    "Logged in as user " + registrationResult.getUserEmail() + " only! Sync disabled!");
            // Without a usable storage provider, the user stays logged in without sync, and
            // projects are allowed to be created on the device itself.
            FotoInToast.show("android.login.success", T.Show.ALWAYS);

            Preferences.setCreateProjectOnDevice(true);

            // The login activity is finished after the gallery starts, so pressing back does not
            // return to the login screen.
            startGallery();
            getActivity().finish();
        }

    }

    @Override
    public void showCloudProviderLoginFailedError() {
        L.log(
                AppPart.LOGIN,
                LogLevel.ERROR,
                LoginUserPasswordFragment.class,
                "onEventMainThread()",
                "Cloud provider login failed");
        LogoutExecutor.logoutDevice();
        FotoInToast.show("android.login.egnyte.error", T.Show.ALWAYS);
    }

    /**
     * The extra marks the gallery as opened straight from login; callers finish the login activity
     * right after this.
     */
    private void startGallery() {
        Intent intent = GalleryActivity.createStartIntent(getActivity());
        intent.putExtra("com.fentatix.gallery.activity.gallery_started_from_login", true);
        startActivity(intent);
    }


    /**
     * Handles the results of every activity this fragment starts: the cloud-provider login, the
     * overlay-permission settings screen, Google sign-in, and the Google Drive permission request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CLOUD_LOGIN_REQUEST_CODE) {
            // A cloud login result is only expected after a server login has saved the
            // registration; if that is gone, the activity fails at once instead of continuing with
            // no account data.
            if (LogoutExecutor.isDeviceRegistered() == false) {
                throw new IllegalStateException("Device is not registered");
            }
            if (resultCode == Activity.RESULT_OK) {
                // A successful provider login clears the flag that asks for storage
                // re-authentication.
                Preferences.setCloudStorageReauthenticationRequired(false);
                // The registration saved in onEventMainThread is reloaded here, because the
                // activity may have been recreated while the provider login was open.
                RegistrationResult registrationResult = DeviceRegistrationInfoStorage.getDeviceRegistrationInfo();
                // A result without a token still completes the login below; only the token-related
                // steps are skipped.
                if (data.hasExtra(CLOUD_PROVIDER_TOKEN)) {
                    CloudProviderToken token = mapTokenFromIntent(data);
                    // In case of BoxNet token, the signature of the correspondent user has also to be stored
                    // in order to check if the login has occurred using the right account
                    if (isBoxProvider(registrationResult)) {
                        String userName = data.getStringExtra(CLOUD_PROVIDER_USER_NAME);
                        // With a company token, the Box account that signed in must match the
                        // storage user name configured on the server, compared without case. A
                        // mismatch logs the device out and stops before the token is used. Without
                        // a company token, the user's own Box name is saved.
                        if (registrationResult.isUseCompanyToken()) {
                            if (!registrationResult.getStorageUsername().equalsIgnoreCase(userName)) {
                                L.log(AppPart.LOGIN,
                                        LogLevel.WTF,
                                        LoginUserPasswordFragment.class,
                                        "completeLogin",
                                        "Box username does not match the username configured for the account");
                                FotoInToast.show("android.login.box.wrong_account_name.error", T.Show.ALWAYS, registrationResult.getStorageUsername());
                                LogoutExecutor.logoutDevice();
                                return;
                            }
                        } else {
                            DeviceRegistrationInfoStorage.setCloudUsername(userName);
                        }
                    }
                    // The new token replaces the one held by the cloud provider container before
                    // completeLogin starts syncing.
                    FotoInApplication.getCloudProviderContainer().updateAccessToken(token);

                    // Only company-token accounts send the new token to the server.
                    if (registrationResult.isUseCompanyToken()) {
                        sendTokenToServerIfPossible(token);
                    }
                }
                // Reached for each RESULT_OK, whether or not a token was returned.
                completeLogin(registrationResult);
                showInitialSyncLoginProgress();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the provider login, like each failing result code below, logs the
                // device out, so the user has to log in again from the start.
                L.log(AppPart.LOGIN,
                        LogLevel.ERROR,
                        LoginUserPasswordFragment.class,
                        "onActivityResult()",
                        "Login failed! Invalid credentials or storage data text not available!");
                LogoutExecutor.logoutDevice();
            } else if (resultCode == AUTH_RESULT_SERVER_ERROR) {
                L.log(AppPart.LOGIN,
                        LogLevel.ERROR,
                        LoginUserPasswordFragment.class,
                        "onActivityResult()",
                        "Login failed!, Cloud provider server not available!");
                FotoInToast.show("android.login.egnyte.error", T.Show.ALWAYS);
                LogoutExecutor.logoutDevice();
            } else {
                // login failed, but why?
                L.log(AppPart.LOGIN,
                        LogLevel.WTF,
                        LoginUserPasswordFragment.class,
                        "onActivityResult()",
                        "Login failed! Unknown reason!");
                LogoutExecutor.logoutDevice();
            }
        } else if (requestCode == DangerousPermission.OVERLAY_PERMISSION_REQ_CODE) {
            // Returning from the overlay-permission settings screen goes on to finish the login,
            // whatever the user chose there.
            finishLoginProcess(false);
        } else if (requestCode == LoginUserEmailFragment.GOOGLE_SIGN_IN_REQUEST) {
            // After Google sign-in, the Drive scope is checked on the last signed-in account. If
            // it is missing, permission is requested, and that result comes back under
            // GOOGLE_DRIVE_PERMISSION_REQUEST; otherwise the gallery opens.
            if (!GoogleSignIn.hasPermissions(
                    GoogleSignIn.getLastSignedInAccount(requireActivity()),
                    new Scope("https://www.googleapis.com/auth/drive"))) {
                GoogleSignIn.requestPermissions(
                        requireActivity(),
                        LoginUserEmailFragment.GOOGLE_DRIVE_PERMISSION_REQUEST,
                        GoogleSignIn.getLastSignedInAccount(requireActivity()),
                        new Scope("https://www.googleapis.com/auth/drive"));
            } else {
                startGallery();
                requireActivity().finish();
            }
        } else if (requestCode == LoginUserEmailFragment.GOOGLE_DRIVE_PERMISSION_REQUEST) {
            // The gallery is opened whatever the permission result was.
            startGallery();
            requireActivity().finish();
        }
    }

    /**
     * Shared final step for every successful storage login. It first checks that the device really
     * is registered and linked to cloud storage, which covers a saved token that turned out to be
     * wrong or expired.
     */
    @Override
    public void completeLogin(RegistrationResult registrationResult) {
        if (LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()) {
            L.log(AppPart.LOGIN,
                    LogLevel.INFO,
                    LoginUserPasswordFragment.class,
                    "completeLogin",
                    "Successfully logged in as a company user '" + registrationResult.getUserEmail() +
                            "' to " + registrationResult.getStorageProvider()
                            + " storage provider");

            //We now know the company ID that the user belongs to.
            Preferences.setCompanyId(registrationResult.getCompanyId());

            // The first sync starts without its progress UI; showInitialSyncLoginProgress shows
            // the login screen's own progress container while it runs.
            SyncService.enqueueWork(FotoInApplication.getAppContext(), SyncService.Progress.HIDE);

            //Cache reports
            Caching.cacheReports();

            // Set up the Alarm Service for background syncs
            AlarmManagerUtil.setUpPeriodicSync(FotoInApplication.getAppContext());

            // Flag unassigned data if there are unassigned photos
            if (FotoInApplication.getPhotoService().getUnassignedPhotosCount() > 0) {
                // Raised only when at least one unassigned photo exists; a count of zero only
                // writes an info log.
                Preferences.setUnassignedDataAvailable();
            } else {
                L.log(AppPart.LOGIN,
                        LogLevel.INFO,
                        LoginUserPasswordFragment.class,
                        "completeLogin()",
                        "No unassigned photos available!");
            }

        } else {
            // Without a cloud link, the login is undone: the user sees an error and the device is
            // logged out.
            L.log(AppPart.LOGIN,
                    LogLevel.WTF,
                    LoginUserPasswordFragment.class,
                    "completeLogin",
                    "Cloud provider credentials exists but expired or wrong so was not able to " +
                            "log into " + registrationResult.getStorageProvider()
                            + " storage provider");
            FotoInToast.show("android.login.egnyte.error", T.Show.ALWAYS);
            LogoutExecutor.logoutDevice();
        }
    }

    @Override
    public void showInitialSyncLoginProgress() {
        // If the first sync already finished and nothing is syncing, the login ends at once;
        // otherwise the progress container replaces the form until an InitialSyncCompleteEvent
        // arrives.
        if (Preferences.isInitialSyncComplete() && !SyncService.isInProgress()) {
            finishLoginProcess();
        } else {
            userPasswordContainer.setVisibility(View.GONE);
            initialSyncLoginContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the wait begun in showInitialSyncLoginProgress: success finishes the login, failure
     * logs the device out and brings the password form back.
     */
    public void onEventMainThread(InitialSyncCompleteEvent event) {
        if (event.isSuccessful()) {
            FotoInToast.show("android.login.success", T.Show.ALWAYS);

            finishLoginProcess();
        } else {
            LogoutExecutor.logoutDevice();

            FotoInToast.show("android.login.intial.sync.login.failed", T.Show.ALWAYS);
            userPasswordContainer.setVisibility(View.VISIBLE);
            initialSyncLoginContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shorthand used after a finished first sync; the overlay-permission result calls the
     * one-argument version with false.
     */
    private void finishLoginProcess() {
        finishLoginProcess(true);
    }

    /**
     * Chooses the last step from the stored sign-in type and cloud provider. Only Google Drive
     * needs a Google account with the Drive scope; any other provider goes straight to the
     * gallery.
     */
    private void finishLoginProcess(boolean isPermissionCheckNeeded) {
        // A password user with Google Drive storage still needs a Google account, so a fresh
        // Google sign-in is started.
        if (FotoInAuthenticationProviderType.UserNameAndPassword.equals(DeviceRegistrationInfoStorage.getAuthenticationProviderType())
                && CloudProvider.GOOGLE_DRIVE.name().equals(DeviceRegistrationInfoStorage.getCloudProvider())) {
            final String serverClientId = GoogleEnvironment.getClientId();
            // Asks for the Drive scope, an ID token for the server client id, and the email
            // address all in one sign-in.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
                    .requestIdToken(serverClientId)
                    .requestEmail()
                    .build();

            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
            // Signing out first clears the cached account, so the sign-in intent lets the user
            // pick an account again rather than reusing the last one.
            googleSignInClient.signOut();
            // The request code comes from LoginUserEmailFragment, so onActivityResult here handles
            // the answer in its GOOGLE_SIGN_IN_REQUEST branch.
            startActivityForResult(googleSignInClient.getSignInIntent(), LoginUserEmailFragment.GOOGLE_SIGN_IN_REQUEST);
        } else if (FotoInAuthenticationProviderType.Google.equals(DeviceRegistrationInfoStorage.getAuthenticationProviderType())
                && CloudProvider.GOOGLE_DRIVE.name().equals(DeviceRegistrationInfoStorage.getCloudProvider())) {
            // A user who signed in with Google already has an account, so only a missing Drive
            // scope is requested, not a new sign-in.
            if (!GoogleSignIn.hasPermissions(
                    GoogleSignIn.getLastSignedInAccount(requireActivity()),
                    new Scope("https://www.googleapis.com/auth/drive"))) {
                GoogleSignIn.requestPermissions(
                        requireActivity(),
                        LoginUserEmailFragment.GOOGLE_DRIVE_PERMISSION_REQUEST,
                        GoogleSignIn.getLastSignedInAccount(requireActivity()),
                        new Scope("https://www.googleapis.com/auth/drive"));
            } else {
                startGallery();
                requireActivity().finish();
            }
        } else if (CloudProvider.GOOGLE_DRIVE.name().equals(DeviceRegistrationInfoStorage.getCloudProvider())) {
            // Any other sign-in type with Google Drive storage takes the same fresh Google sign-in
            // as the password case above.
            final String serverClientId = GoogleEnvironment.getClientId();
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
                    .requestIdToken(serverClientId)
                    .requestEmail()
                    .build();

            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
            googleSignInClient.signOut();
            startActivityForResult(googleSignInClient.getSignInIntent(), LoginUserEmailFragment.GOOGLE_SIGN_IN_REQUEST);
        } else {
            // Non-Drive providers need no further step.
            startGallery();
            requireActivity().finish();
        }
    }

    /**
     * A token only counts as usable when it exists, is still valid, and the account uses a company
     * token; otherwise onEventMainThread opens the provider login.
     */
    private boolean isTokenValid(RegistrationResult result, OAuthToken token) {
        return token != null && token.isValid() && result.isUseCompanyToken();
    }

    /**
     * Each provider check compares the enum constant's string with the storage provider string
     * from the result; a null provider matches none of them.
     */
    private boolean isS3Provider(RegistrationResult registrationResult) {
        return CloudProvider.S3.toString().equals(registrationResult.getStorageProvider());
    }

    private boolean isMsGraphProvider(RegistrationResult registrationResult) {
        return CloudProvider.MSGRAPH.toString().equals(registrationResult.getStorageProvider());
    }

    private boolean isGoogleDriveProvider(RegistrationResult registrationResult) {
        return CloudProvider.GOOGLE_DRIVE.toString().equals(registrationResult.getStorageProvider());
    }

    private boolean isWebDavProvider(RegistrationResult registrationResult) {
        return CloudProvider.WEBDAV.toString().equals(registrationResult.getStorageProvider());
    }

    private boolean isBoxProvider(RegistrationResult registrationResult) {
        return CloudProvider.BOX.toString().equals(registrationResult.getStorageProvider());
    }

    /**
     * Credentials count as missing when the account does not use a company token, or when the
     * credentials object is absent, or when the user name or password is empty. For example, a
     * company account with user "a" and an empty password is treated as missing.
     */
    private boolean isWebDavCredentialsMissing(RegistrationResult registrationResult) {
        WebDavStorageDataTextJson infoTextJson = registrationResult.getStorageData(WebDavStorageDataTextJson.class);

        return !registrationResult.isUseCompanyToken()
                || infoTextJson.getCredentials() == null
                || StringUtils.isEmpty(infoTextJson.getCredentials().getUserName())
                || StringUtils.isEmpty(infoTextJson.getCredentials().getPassword());
    }

    /**
     * Sends the new token to the server through SendTokenToServer; onActivityResult calls it only
     * for company-token accounts.
     */
    private void sendTokenToServerIfPossible(CloudProviderToken token) {
        new SendTokenToServer().execute(token);
    }

    /**
     * Reads the token stored under CLOUD_PROVIDER_TOKEN; getSerializableExtra gives null if it is
     * absent, which is why onActivityResult checks hasExtra first.
     */
    public static CloudProviderToken mapTokenFromIntent(Intent intent) {
        return (CloudProviderToken) intent.getSerializableExtra(CLOUD_PROVIDER_TOKEN);
    }

    /**
     * Makes the message view visible even for an empty text, so clearing a message keeps its space
     * in the layout.
     */
    private void setPasswordMessageText(String text) {
        passwordMessageTxt.setVisibility(View.VISIBLE);
        passwordMessageTxt.setText(text);
    }

    private boolean promptForOverlyPermissionIfNecessary() {
        if (DeviceRegistrationInfoStorage.getCloudProvider().equals(CloudProvider.WEBDAV.toString())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && DeviceRegistrationInfoStorage.getWebDavStorageDataText().getAuthType().equals(WebDavStorageDataText.WebDavAuthType.OKTA.getValue())
                && !Settings.canDrawOverlays(getActivity())) {

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.draw_over_other_apps_dialog_title)
                    .setMessage(R.string.draw_over_other_apps_dialog_message)
                    .setPositiveButton(R.string.draw_over_other_apps_dialog_ok_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivityForResult(intent, DangerousPermission.OVERLAY_PERMISSION_REQ_CODE);
                                }
                            }
                    ).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for Microsoft sign-in together with Microsoft Graph storage. Its negation is
     * passed to CloudProviderActivityFactory.getActivity wherever the provider login activity is
     * opened.
     */
    private boolean isFotoInAndCloudProviderAuthSame(RegistrationResult registrationResult) {
        return registrationResult.getAuthenticationProviderType().equals(FotoInAuthenticationProviderType.Microsoft)
                && registrationResult.getStorageProvider().equals(CloudProvider.MSGRAPH.toString());
    }
}
