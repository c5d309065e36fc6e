/*
 * Runs the email step of login: it checks an address typed by the user, and it also offers
 * Microsoft and Google single sign-on that turns the provider's account into
 * RegistrationCredentials. It is the LoginNavigator of an activity-scoped LoginViewModel, so the
 * view model does the network work and calls back here to show errors, dialogs, the
 * storage-provider choice or the end of login. Moves to other login steps by posting
 * LogInStateEvent values on the FotoINEvent bus, and it receives InitialSyncCompleteEvent and
 * CompanyNameUpdateEvent only while registered between onStart and onStop. Finishing login can
 * first ask for the overlay permission and the Drive scope, and each of those returns through
 * onActivityResult before the gallery opens.
 */
package com.fentatix.log_in_user.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.caching.Caching;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.CompanyNameUpdateEvent;
import com.fentatix.app.events.impl.InitialSyncCompleteEvent;
import com.fentatix.app.events.impl.LogInStateEvent;
import com.fentatix.app.events.impl.RegistrationResultEvent;
import com.fentatix.app.permission.DangerousPermission;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.common.domain.RegistrationResult;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.network.client.registration.RegistrationCredentials;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.dialog.CompanyNameEditDialogFragment;
import com.fentatix.log_in_user.job.ResendUserVerificationEmailTask;
import com.fentatix.log_in_user.navigator.LoginNavigator;
import com.fentatix.log_in_user.viewmodel.LoginViewModel;
import com.fentatix.storage.cloud.environment.GoogleEnvironment;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.ms_graph.auth.SSOMsGrapAuthenticator;
import com.fentatix.sync.AlarmManagerUtil;
import com.fentatix.sync.service.SyncService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen fragment whose view fields are all filled in onCreateView, through initViews plus two
 * direct lookups, so listeners and navigator callbacks that touch views depend on onCreateView
 * having run.
 */
public class LoginUserEmailFragment extends Fragment implements LoginNavigator {

    /**
     * Obtained with the activity as the owner, so every fragment of the same activity that asks
     * for LoginViewModel gets this same instance and its state.
     */
    private LoginViewModel viewModel;

    private EditText emailLoginEditTxt;
    private TextView emailLoginMessageTxt;
    private Button emailSubmitBtn;
    private ProgressBar emailButtonSpinner;
    private TextView emailResetPasswordTxt;
    private TextView emailSignupTxt;
    private TextView dividerOrTxt;
    private Button signInWithMicrosoft;
    private Button signInWIthGoogle;
    private TextView skipLoginBtn;
    private ViewGroup userEmailContainer;
    private ViewGroup initialSyncLoginContainer;
    /**
     * Built again on each Google button tap from fresh sign-in options, and kept only for that
     * flow.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Held so that onDestroyView can remove exactly the listener instance added in onViewCreated.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Request codes that onActivityResult matches to route each returning result to the right
     * continuation.
     */
    public static int GOOGLE_SIGN_IN_REQUEST = 101;
    public static int GOOGLE_DRIVE_PERMISSION_REQUEST = 102;

    /**
     * The arguments Bundle stays empty and nothing here reads it; all inputs come from the
     * activity intent and from storage.
     */
    public static LoginUserEmailFragment newInstance() {
        Bundle args = new Bundle();
        LoginUserEmailFragment fragment = new LoginUserEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers this fragment on the bus so the onEventMainThread methods receive events while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        FotoINEvent.getInstance().register(this);
    }

    @Override
    public void onResume() {
        // Runs after onCreateView, so a value found here replaces both the stored email and any
        // intent extra that was put in the field earlier.
        super.onResume();
        // The address of an invite link, saved by LogInUserActivity.onResume, is shown once.
        if (!TextUtils.isEmpty(Preferences.getEmailAuth())) {
            emailLoginEditTxt.setText(Preferences.getEmailAuth());
            Preferences.deleteEmailAuth();
        }
    }

    /**
     * Unregistering here pairs with onStart, so an event posted while the screen is stopped is not
     * delivered to this fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        FotoINEvent.getInstance().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so the navigator is in place before any view exists; callbacks that
        // arrive before onCreateView would find the view fields still null.
        setupViewModel();
    }

    private void setupViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        viewModel = viewModelProvider.get(LoginViewModel.class);
        // From here on the view model reports its results by calling this fragment's
        // LoginNavigator methods.
        viewModel.setNavigator(this);
    }

    @SuppressWarnings("deprecation")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup parent,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        View root = inflater.inflate(R.layout.fragment_user_email_login, parent, false);
        initViews(root);

        emailLoginEditTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailLoginEditTxt.setHint(R.string.registration_user_email_hint);
        // Prefill order is stored email first, then the intent extras below, then onResume; each
        // later source overwrites the earlier one.
        String storedUserEmail = DeviceRegistrationInfoStorage.getUserEmail();
        if (!TextUtils.isEmpty(storedUserEmail)) {
            emailLoginEditTxt.setText(storedUserEmail);
        }

        emailSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUserEmailLogin();
            }
        });

        emailLoginEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on a key-down Enter from a hardware key or on the IME Done action;
                // returning false lets the system still run its default handling of the action.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitUserEmailLogin();
                }
                return false;
            }
        });

        emailResetPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password reset and sign-up are not handled here; they only post the matching
                // LogInStateEvent for the bus subscriber that changes the login step.
                FotoINEvent.getInstance().post(LogInStateEvent.PASSWORD_RESET);
            }
        });

        emailSignupTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FotoINEvent.getInstance().post(LogInStateEvent.REGISTRATION_EMAIL);
            }
        });

        emailLoginEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the message and puts the button label back, which moves
                // submitUserEmailLogin out of its resend and does-not-exist branches, since those
                // branches are picked by comparing the button and message text. Setting the field
                // from code also triggers this, so each prefill does the same reset.
                setUserEmailLoginMessage("");
                emailSubmitBtn.setText("Next");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // When the auto-login extra is present, the field is filled and the email check starts at
        // once without a tap; the plain login extra only fills the field.
        String autoLoginEmail = getActivity().getIntent().getStringExtra("com.fentatix.gallery.activity.auto_login_email");
        if (autoLoginEmail != null) {
            emailLoginEditTxt.setText(autoLoginEmail);
            submitUserEmailLogin();
        } else {
            String loginEmail = getActivity().getIntent().getStringExtra("com.fentatix.gallery.activity.login_email");
            if (loginEmail != null) {
                emailLoginEditTxt.setText(loginEmail);
            }
        }

        // These two views are looked up here and not in initViews; dividerOrTxt must be set before
        // the layout listener from onViewCreated calls showSsoButtons.
        dividerOrTxt = root.findViewById(R.id.fragment_user_email_divider);
        skipLoginBtn = root.findViewById(R.id.login_user_skipLoginBtn);

        skipLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDontLimitYourSelfAlertDialog();
            }
        });

        signInWithMicrosoft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                // The spinner stays up through the whole interactive flow; only onError and
                // onCancel hide it here, and on success the view model's later callback decides
                // what to show.
                showLoading(true);
                SSOMsGrapAuthenticator ssoMsGrapAuthenticator = new SSOMsGrapAuthenticator(requireActivity(), null, null);
                ssoMsGrapAuthenticator.acquireTokenInteractively(new AuthenticationCallback() {
                    @Override
                    public void onSuccess(@NonNull IAuthenticationResult authenticationResult) {
                        L.log(AppPart.LOGIN, LogLevel.INFO, LoginUserEmailFragment.class, "onSucess()", "Successfully signed in with `Microsoft` account ("
                                + authenticationResult.getAccount().getUsername() + ") with tenant id: " + authenticationResult.getTenantId() + " and account id" + authenticationResult.getAccount().getId());

                        String userEmail = authenticationResult.getAccount().getUsername();
                        // The display name comes from the account's "name" claim, and the result
                        // is cast to String.
                        String userName = (String) authenticationResult.getAccount().getClaims().get("name");
                        RegistrationCredentials registrationCredentials = new RegistrationCredentials()
                                .withUserEmail(userEmail)
                                .withUserName(userName)
                                .withAuthenticationProviderType(FotoInAuthenticationProviderType.Microsoft)
                                .withDeviceId(DeviceID.getUniqueDeviceId())
                                .withDeviceName(DeviceRegistrationInfoStorage.getDeviceName())
                                .withAppVersion(Preferences.getAppVersionLong())
                                .withIdToken(authenticationResult.getAccount().getIdToken())
                                .withMsAccessToken(authenticationResult.getAccessToken())
                                .withAccessTokenExpiresOn(authenticationResult.getExpiresOn())
                                .withAccountId(authenticationResult.getAccount().getId())
                                .withTenantId(authenticationResult.getTenantId());

                        //save info
                        DeviceRegistrationInfoStorage.setFotoinAuthProviderType(FotoInAuthenticationProviderType.Microsoft);
                        // Provider type, account id and tenant id are stored before the email
                        // status query so that later steps of this Microsoft login can read them
                        // from storage.
                        DeviceRegistrationInfoStorage.setMsGraphAccountId(authenticationResult.getAccount().getId());
                        DeviceRegistrationInfoStorage.setMsGraphTenantId(authenticationResult.getTenantId());
                        // Hands the credentials, including the ID token, MS access token and its
                        // expiry, to the view model, which answers through a navigator method such
                        // as navigateToLoginUserPasswordFragment or promptForStorageProvider.
                        viewModel.getSSOEmailStatus(registrationCredentials);
                    }

                    @Override
                    public void onError(@NonNull MsalException exception) {
                        L.log(AppPart.LOGIN, LogLevel.ERROR, LoginUserEmailFragment.class, "onError()", "MS SSO Error fetching token interactivlty" + exception.getMessage());
                        showLoading(false);
                    }

                    @Override
                    public void onCancel() {
                        showLoading(false);
                    }
                });
            }

        });
        signInWIthGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(true);
                String clientId = GoogleEnvironment.getClientId();
                // Requests an ID token for the app's client id plus the email address, both read
                // back from the account in onActivityResult.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(clientId)
                        .requestEmail()
                        .build();
                googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
                // Signing out first clears the last signed-in account in the client, so the
                // sign-in intent asks the user to pick an account again.
                googleSignInClient.signOut();
                Intent intent = googleSignInClient.getSignInIntent();
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under GOOGLE_SIGN_IN_REQUEST.
                startActivityForResult(intent, GOOGLE_SIGN_IN_REQUEST);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        FrameLayout frameLayout = root.findViewById(R.id.login_container_frame_layout);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                frameLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = frameLayout.getRootView().getHeight();
                // Treats the keyboard as open when more than 15% of the root height lies below the
                // visible frame. Example: root height 2000 and visible bottom 1200 give a gap of
                // 800, which is more than 300, so the SSO buttons hide; a visible bottom of 1950
                // gives a gap of 50, so they show.
                if (screenHeight - r.bottom > screenHeight * 0.15) {
                    // Keyboard is visible, hide the SSO buttons
                    showSsoButtons(false);
                } else {
                    // Keyboard is not visible, show the SSO buttons
                    showSsoButtons(true);
                }
            }
        };
        // Runs on every layout pass of the window, so the SSO buttons follow the keyboard each
        // time it opens or closes.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // Removes the listener before super.onDestroyView while the view is still reachable;
        // otherwise the observer would keep calling a listener that touches this fragment's
        // destroyed views.
        if (root != null && globalLayoutListener != null) {
            root.findViewById(R.id.login_container_frame_layout).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(globalLayoutListener);
        }
        // Cleared so that a later onViewCreated installs a fresh listener for the new view.
        globalLayoutListener = null;
        super.onDestroyView();
    }

    private void showSsoButtons(boolean show) {
        // GONE rather than INVISIBLE, so the space of the divider and both SSO buttons collapses
        // while the keyboard is open.
        dividerOrTxt.setVisibility(show ? View.VISIBLE : View.GONE);
        signInWIthGoogle.setVisibility(show ? View.VISIBLE : View.GONE);
        signInWithMicrosoft.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run before any listener is attached in onCreateView, because those calls use the fields
     * it assigns.
     */
    private void initViews(View root) {
        emailLoginEditTxt = root.findViewById(R.id.login_user_body_inputTxt);
        emailLoginMessageTxt = root.findViewById(R.id.login_user_body_messageTxt);
        emailSubmitBtn = root.findViewById(R.id.login_user_body_button);
        emailButtonSpinner = root.findViewById(R.id.login_button_spinner);
        emailResetPasswordTxt = root.findViewById(R.id.login_user_footer_txt1);
        emailSignupTxt = root.findViewById(R.id.login_user_footer_txt2);
        signInWithMicrosoft = root.findViewById(R.id.fragment_user_email_sign_in_microsoft);
        signInWIthGoogle =  root.findViewById(R.id.fragment_user_email_sign_in_google);
        userEmailContainer = root.findViewById(R.id.login_container);
        initialSyncLoginContainer = root.findViewById(R.id.initial_sync_login_container);
    }

    /**
     * Lets the user go on without an account: Continue clears the stored email and password,
     * records the registration status as SKIPPED, turns off the reauthentication flag and opens
     * the gallery, while Go Back only closes the dialog.
     */
    private void showDontLimitYourSelfAlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        TextView title = new TextView(getActivity());
        title.setText("Don't limit yourself");
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(24);
        dialogBuilder.setCustomTitle(title);
        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setText("You will need an account for advanced features including sync and storage.\n\nTap continue to Setup Account Later.");
        message.setPadding(40, 40, 40, 40);
        dialogBuilder.setView(message);
        dialogBuilder.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        DeviceRegistrationInfoStorage.setUserEmail("");
                        DeviceRegistrationInfoStorage.setUserPassword("");
                        DeviceRegistrationInfoStorage.setUserRegistrationStatus(DeviceRegistrationInfoStorage.UserRegistrationStatus.SKIPPED);
                        Preferences.setFotoInReauthenticationRequired(false);
                        startGallery();
                        getActivity().finish();
                    }
                }).setNegativeButton("Go Back",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // getButton is called after show because AlertDialog builds its buttons only when it is
        // shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    private void submitUserEmailLogin() {
        String userEmail = emailLoginEditTxt.getText().toString().trim();
        // The comparison is against localized resource strings, so it matches only text that was
        // set from those same resources.
        if (getString(R.string.registration_resend_verification_email_button_txt)
                .equals(emailSubmitBtn.getText().toString())) {
            setUserEmailLoginMessage(getString(R.string.registration_instructions_sent_msg));
            DeviceRegistrationInfoStorage.setUserEmail(userEmail);
            ResendUserVerificationEmailTask.resendEmail(userEmail);
        } else if (getString(R.string.registration_user_does_not_exist).equals(emailLoginMessageTxt.getText().toString())) {
            DeviceRegistrationInfoStorage.setUserEmail(userEmail);
            FotoINEvent.getInstance().post(LogInStateEvent.REGISTRATION_PASSWORD);
        } else if (!TextUtils.isEmpty(userEmail.trim()) &&
                Patterns.EMAIL_ADDRESS.matcher(userEmail.trim()).matches()) {
            // Hides the message during the lookup; the view model's callback sets a new one if
            // needed.
            emailLoginMessageTxt.setVisibility(View.INVISIBLE);
            viewModel.getEmailStatus(userEmail);
        } else {
            setUserEmailLoginMessage(getString(R.string.registration_user_invalid_email_address));
        }
    }

    /**
     * If an initial sync has already finished and no sync is running, login finishes at once;
     * otherwise the email form is swapped for the sync progress container and the
     * InitialSyncCompleteEvent handler finishes the flow.
     */
    @Override
    public void showInitialSyncLoginProgress() {
        if (Preferences.isInitialSyncComplete() && !SyncService.isInProgress()) {
            finishLoginProcess(true);
        } else {
            userEmailContainer.setVisibility(View.GONE);
            initialSyncLoginContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success the login finishes with the overlay check. On failure the device is logged out
     * and the email form comes back so the user can try again.
     */
    public void onEventMainThread(InitialSyncCompleteEvent event) {
        if (event.isSuccessful()) {
            FotoInToast.show("android.login.success", T.Show.ALWAYS);
            finishLoginProcess(true);
        } else {
            // unable to do initial sync properly, so we should log the user out so they can try again later
            LogoutExecutor.logoutDevice();
            FotoInToast.show("android.login.intial.sync.login.failed", T.Show.ALWAYS);
            userEmailContainer.setVisibility(View.VISIBLE);
            initialSyncLoginContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to a new company name carried by the event: the spinner shows, the delegated request
     * gets the name first, and then registration is attempted again with it.
     */
    public void onEventMainThread(CompanyNameUpdateEvent event) {
        showLoading(true);
        viewModel.updateCompanyNameDelegatedRequest(event.getCompanyName());
        viewModel.registerDelegatedAccount();
    }

    /**
     * With checkForOverlayPermission true, a shown overlay dialog ends this call, and the flow
     * resumes in onActivityResult, which calls again with false. Next, for a Google Drive provider
     * without the drive scope on the last signed-in account, the scope is requested through the
     * activity under GOOGLE_DRIVE_PERMISSION_REQUEST; in every other case the gallery opens.
     */
    private void finishLoginProcess(boolean checkForOverlayPermission) {
        if (!checkForOverlayPermission || !promptForOverlyPermissionIfNecessary()) {
            if(CloudProvider.GOOGLE_DRIVE.name().equals(DeviceRegistrationInfoStorage.getCloudProvider())){
                if(!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(requireActivity()), new Scope("https://www.googleapis.com/auth/drive"))){
                    GoogleSignIn.requestPermissions(
                            requireActivity(),
                            (GOOGLE_DRIVE_PERMISSION_REQUEST),
                            GoogleSignIn.getLastSignedInAccount(requireActivity()),
                            new Scope("https://www.googleapis.com/auth/drive"));
                }else{
                    startGallery();
                    requireActivity().finish();
                }
            }else{
                startGallery();
                getActivity().finish();
            }
        }
    }

    /**
     * Shows the dialog only when all four hold: the provider is WebDAV, the API level is M or
     * higher, the WebDAV auth type is OKTA, and drawing over other apps is not yet allowed. The
     * return value tells the caller whether it must stop and wait.
     */
    private boolean promptForOverlyPermissionIfNecessary() {
        boolean launchedDialog = false;
        if (DeviceRegistrationInfoStorage.getCloudProvider().equals(CloudProvider.WEBDAV.toString())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && DeviceRegistrationInfoStorage.getWebDavStorageDataText().getAuthType()
                .equals(WebDavStorageDataText.WebDavAuthType.OKTA.getValue())
                && !Settings.canDrawOverlays(getActivity())) {

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.draw_over_other_apps_dialog_title)
                    .setMessage(R.string.draw_over_other_apps_dialog_message)
                    .setPositiveButton(R.string.draw_over_other_apps_dialog_ok_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Opens the system overlay settings page for this package, started
                            // from the fragment so that the return arrives under
                            // OVERLAY_PERMISSION_REQ_CODE.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                            // NO_HISTORY keeps the settings screen out of the back stack once the
                            // user leaves it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivityForResult(intent, DangerousPermission.OVERLAY_PERMISSION_REQ_CODE);
                        }
                    }).show();

            launchedDialog = true;
        }
        return launchedDialog;
    }

    @Override
    public void showConnectionProblemsMessage() {
    }

    @Override
    public void showInvalidCredentialsMessage() {
    }

    @Override
    public void navigateToLoginUserPasswordFragment(boolean isSso) {
        // isSso picks which step event is posted, sending single sign-on users and password users
        // to different next screens.
        if (isSso) {
            FotoINEvent.getInstance().post(LogInStateEvent.LOGIN_SSO);
        } else {
            FotoINEvent.getInstance().post(LogInStateEvent.LOGIN_PASSWORD);
        }
    }

    @Override
    public void setError(RegistrationResultEvent event) {
    }

    /**
     * Makes the message visible even for an empty string; the text set here is also what
     * submitUserEmailLogin reads back.
     */
    private void setUserEmailLoginMessage(String message) {
        emailLoginMessageTxt.setVisibility(View.VISIBLE);
        emailLoginMessageTxt.setText(message);
    }

    @Override
    public void startGallery() {
        Intent intent = GalleryActivity.createStartIntent(getActivity());
        // Marks the gallery as started from login, and the hosting activity is finished so Back
        // does not return to the login screens.
        intent.putExtra("com.fentatix.gallery.activity.gallery_started_from_login", true);
        startActivity(intent);
        requireActivity().finish();
    }

    @Override
    public void showLoading(boolean show) {
        // INVISIBLE keeps the button's space in the layout, so the spinner takes its place and
        // nothing shifts.
        if (show) {
            emailSubmitBtn.setVisibility(View.INVISIBLE);
            emailButtonSpinner.setVisibility(View.VISIBLE);
        } else {
            emailSubmitBtn.setVisibility(View.VISIBLE);
            emailButtonSpinner.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showUserNotVerifiedMessage() {
        setUserEmailLoginMessage(getString(R.string.registration_complete_account_setup_and_resend_email_msg));
        // Changing the label is what puts the next submit into the resend branch, until the user
        // edits the field.
        emailSubmitBtn.setText(R.string.registration_resend_verification_email_button_txt);
    }

    @Override
    public void setUserDoesNotExist() {
        // The next submit, with the field unchanged, compares against this exact text and posts
        // REGISTRATION_PASSWORD.
        setUserEmailLoginMessage(getString(R.string.registration_user_does_not_exist));
    }

    @Override
    public void completeLogin(final RegistrationResult registrationResult) {
        // With the device registered and tied to cloud storage, it saves the company id, queues a
        // sync with hidden progress, caches reports and schedules periodic sync. It flags
        // unassigned data only when at least one unassigned photo exists.
        if (LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()) {
            L.log(AppPart.LOGIN, LogLevel.INFO, LoginUserEmailFragment.class, "completeLogin",
                    "Successfully logged in as a company user '" + registrationResult.getUserEmail()
                            + "' to " + registrationResult.getStorageProvider() + " storage provider");
            Preferences.setCompanyId(registrationResult.getCompanyId());
            SyncService.enqueueWork(FotoInApplication.getAppContext(), SyncService.Progress.HIDE);
            Caching.cacheReports();
            AlarmManagerUtil.setUpPeriodicSync(FotoInApplication.getAppContext());

            if (FotoInApplication.getPhotoService().getUnassignedPhotosCount() > 0) {
                Preferences.setUnassignedDataAvailable();
            } else {
                L.log(AppPart.LOGIN, LogLevel.INFO, LoginUserPasswordFragment.class,
                        "completeLogin()", "No unassigned photos available!");
            }
        } else {
            // Otherwise the spinner hides, the failure is logged, a toast shows and the device is
            // logged out, so no part-logged-in state is left.
            showLoading(false);
            L.log(AppPart.LOGIN, LogLevel.WTF, LoginUserPasswordFragment.class, "completeLogin",
                    "Cloud provider credentials exists but expired or wrong so was not able " +
                            "to log into " + registrationResult.getStorageProvider() + " storage provider");
            FotoInToast.show("android.login.egnyte.error", T.Show.ALWAYS);
            LogoutExecutor.logoutDevice();
        }
    }

    private boolean isS3Provider(RegistrationResult registrationResult) {
        return CloudProvider.S3.toString().equals(registrationResult.getStorageProvider());
    }

    private boolean isMsGraphProvider(RegistrationResult registrationResult) {
        return CloudProvider.MSGRAPH.toString().equals(registrationResult.getStorageProvider());
    }

    /**
     * Builds the choice list from the sign-in type. Example: Microsoft with a tenant id, a
     * SharePoint domain and excludeSharepoint false gives the OneDrive, SharePoint, backup and
     * none items, with both ids in providerOptions. Microsoft with an empty tenant id gives only
     * backup and none. Google gives the Google Drive, backup and none items.
     */
    @Override
    public void promptForStorageProvider(boolean excludeSharepoint, String msGraphTenantId,
                                         String msGraphSharepointDomain, RegistrationCredentials registrationCredentials) {
        final List<String> providerItems = new ArrayList<>();
        final Map<String, String> providerOptions = new HashMap<>();

        if (FotoInAuthenticationProviderType.Microsoft == registrationCredentials.getAuthenticationProviderType()) {
            if (!TextUtils.isEmpty(msGraphTenantId)) {
                providerItems.add(getString(R.string.one_drive_cloud_provider_type_dialog_item));
                providerOptions.put("MsGraphTenantId", msGraphTenantId);
                if (!excludeSharepoint && !TextUtils.isEmpty(msGraphSharepointDomain)) {
                    providerOptions.put("MsGraphSharepointDomain", msGraphSharepointDomain);
                    providerItems.add(getString(R.string.sharepoint_online_cloud_provider_type_dialog_item));
                }
            }
        } else if (FotoInAuthenticationProviderType.Google == registrationCredentials.getAuthenticationProviderType()) {
            providerItems.add(getString(R.string.google_drive_cloud_provider_type_dialog_item));
        }

        providerItems.add(getString(R.string.fotoin_backup_cloud_provider_type_dialog_item));
        providerItems.add(getString(R.string.none_cloud_provider_type_dialog_item));
        // The array keeps the list order, so a clicked index maps back to the same label in
        // providerItems.
        final String[] providerItemsArray = providerItems.toArray(new String[providerItems.size()]);

        new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.cloud_provider_type_dialog_message))
                .setSingleChoiceItems(providerItemsArray, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String selectedItem = providerItems.get(item);
                        String cloudProvider = getCloudProviderFromDialogItem(selectedItem);
                        viewModel.completeAccountCreation(cloudProvider, providerOptions, registrationCredentials);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only hides the spinner, so no account is created and the user stays
                    // on the email screen.
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                        showLoading(false);
                    }
                })
                .show();
    }

    /**
     * Hides the spinner, then opens the edit dialog with the current name and the error text so
     * the user can enter a new company name.
     */
    public void showCompanyNameErrorDialog(String companyName, String errorDialogMessage) {
        showLoading(false);
        CompanyNameEditDialogFragment companyNameEditDialogFragment = CompanyNameEditDialogFragment.newInstance(errorDialogMessage, companyName);
        companyNameEditDialogFragment.show(requireActivity().getSupportFragmentManager(), null);
    }

    /**
     * Maps the server's error code to a dialog: company name conflicts and invalid names open the
     * editable company-name dialog, while email errors and any unknown code open the plain failure
     * dialog. A null errorMessage throws NullPointerException at the String switch.
     */
    @Override
    public void showErrorDialog(String errorMessage) {
        int typeOfTheError;
        switch (errorMessage) {
            case "EmailConflict":
                typeOfTheError = 0;
                break;
            case "CompanyNameConflict":
                typeOfTheError = 1;
                break;
            case "CompanyNameInvalid":
                typeOfTheError = 2;
                break;
            case "EmailReserved":
                typeOfTheError = 3;
                break;
            default:
                typeOfTheError = -1;
        }
        switch (typeOfTheError) {
            case 0:
                showAccountCreationError(getString(R.string.account_creation_email_conflict_error_message));
                break;
            case 1:
                showCompanyNameErrorDialog(viewModel.getCompanyName(), getString(R.string.account_creation_company_name_conflict_error_message));
                break;
            case 2:
                showCompanyNameErrorDialog(viewModel.getCompanyName(), getString(R.string.account_creation_company_name_invalid_error_message));
                break;
            case 3:
                showAccountCreationError(getString(R.string.account_creation_email_reserved_error_message));
                break;
            default:
                // unknown error type
                showAccountCreationError(getString(R.string.account_creation_unexpected_error_occurred));
        }
    }


    /**
     * The spinner stays visible until OK is tapped, which hides it and closes the dialog.
     */
    public void showAccountCreationError(String errorMessage) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setText(errorMessage);
        message.setPadding(40, 40, 40, 40);
        dialogBuilder.setView(message);
        dialogBuilder.setTitle("Account creation failed");
        dialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showLoading(false);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    @Override
    public void showAccountCreatedDialog(String message, RegistrationCredentials
            registrationCredentials) {
        // The spinner hides while the message is read; GOT IT shows it again and logs in with the
        // same credentials used to create the account.
        showLoading(false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
        TextView messageTxt = new TextView(getActivity());
        messageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
        messageTxt.setText(message);
        messageTxt.setPadding(40, 40, 40, 40);
        dialogBuilder.setView(messageTxt);
        dialogBuilder.setPositiveButton("GOT IT",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showLoading(true);
                        dialog.dismiss();
                        viewModel.login(registrationCredentials);
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * Turns a label back into the provider name that completeAccountCreation receives. Example:
     * the backup item gives "S3"; the none item and any label that matches nothing give "None".
     */
    private String getCloudProviderFromDialogItem(String selectedItem) {
        if (getString(R.string.one_drive_cloud_provider_type_dialog_item).equals(selectedItem)) {
            return "OneDrive";
        } else if (getString(R.string.sharepoint_online_cloud_provider_type_dialog_item).equals(selectedItem)) {
            return "SharePointOnline";
        } else if (getString(R.string.fotoin_backup_cloud_provider_type_dialog_item).equals(selectedItem)) {
            return "S3";
        } else if (getString(R.string.google_drive_cloud_provider_type_dialog_item).equals(selectedItem)) {
            return "GoogleDrive";
        } else {
            return "None";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_SIGN_IN_REQUEST) {
            // getResult throws ApiException when sign-in failed or was cancelled, which hides the
            // spinner and logs; otherwise the account fields are read.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                String email = account.getEmail();
                String name = account.getDisplayName();
                // The Google display name fills both the company name and the user name, and only
                // the ID token is sent, with no access token as in the Microsoft path.
                RegistrationCredentials registrationCredentials = new RegistrationCredentials()
                        .withUserEmail(email)
                        .withCompanyName(name)
                        .withUserName(name)
                        .withAuthenticationProviderType(FotoInAuthenticationProviderType.Google)
                        .withDeviceId(DeviceID.getUniqueDeviceId())
                        .withDeviceName(DeviceRegistrationInfoStorage.getDeviceName())
                        .withAppVersion(Preferences.getAppVersionLong())
                        .withIdToken(idToken);
                DeviceRegistrationInfoStorage.setFotoinAuthProviderType(FotoInAuthenticationProviderType.Google);
                viewModel.getSSOEmailStatus(registrationCredentials);
            } catch (ApiException e) {
                showLoading(false);
                L.log(AppPart.LOGIN, LogLevel.ERROR, LoginUserEmailFragment.class, "onActivityResult()", "Google sign in failed " + e.getMessage());
            }
        }else if (requestCode == GOOGLE_DRIVE_PERMISSION_REQUEST){
            // Continues the Drive scope request from finishLoginProcess by opening the gallery.
            startGallery();
            getActivity().finish();
        }else if (requestCode == DangerousPermission.OVERLAY_PERMISSION_REQ_CODE){
            // Passing false skips the overlay check, so the dialog is not shown again even if
            // permission is still missing, and the flow goes on to the Drive scope check.
            finishLoginProcess(false);
        }
    }
}
