/*
 * Collects a password for registering the e-mail address already held in
 * DeviceRegistrationInfoStorage, checks it locally, and hands the credentials to RegisterUserTask.
 * The fragment stays subscribed to the FotoINEvent bus, and the task's RestResponse of
 * UserRegistrationToken comes back through onEventMainThread. While a request is pending, the
 * submit button is swapped for a spinner; the handler swaps them back, stores the returned token
 * and opens the registration-instructions e-mail dialog once. A global layout listener hides the
 * header texts whenever the window height suggests the soft keyboard is covering the screen.
 */
package com.fentatix.log_in_user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationToken;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.registration.UserRegistrationCredentials;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.construction.R;
import com.fentatix.log_in_user.dialog.EmailDialogType;
import com.fentatix.log_in_user.dialog.OpenEmailDialogFragment;
import com.fentatix.log_in_user.job.RegisterUserTask;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.user_registration.UserRegistrationStorage;

public class RegisterUserPasswordFragment extends Fragment {

    /**
     * Tag used to find an e-mail dialog that is already added, so a repeated response does not
     * stack a second copy; ResetPasswordFragment uses the same string.
     */
    private static final String OPEN_EMAIL_DIALOG_FRAGMENT_TAG = "com.fentatix.log_in_user.fragment.openEmailDialogFragmentTag";

    /**
     * View references are filled by initViews during onCreateView and are only usable after that
     * has run.
     */
    private EditText    passwordEditTxt;
    private TextView    passwordTitleTxt, passwordSignupMessageTxt;
    private TextView    userEmailTxt;
    private Button      passwordSubmitBtn;
    private ProgressBar registerButtonSpinner;

    private TextView userTermsAndPrivacyTxt;

    private RelativeLayout registratonTermsAndPrivacyContainer;

    private TextView terms;
    private TextView privacy;
    private TextView text1, text2, skipLoginBtn;

    // ********************************************
    // region * LifeCycle
    // ********************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed from onCreate to onDestroy, so a response posted while the fragment is
        // stopped is still delivered here.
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
    public static RegisterUserPasswordFragment newInstance() {

        Bundle b = new Bundle();

        RegisterUserPasswordFragment frag = new RegisterUserPasswordFragment();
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

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_user_password_registration, container, false);

        initViews(v);

        // On this screen the terms and privacy container is the only footer, so the footer texts
        // and the skip button from the layout are hidden.
        text1.setVisibility(View.GONE);
        text2.setVisibility(View.GONE);
        skipLoginBtn.setVisibility(View.GONE);

        passwordEditTxt.requestFocus();

        // showSoftKeyboard uses getActivity(), which is attached while onCreateView runs; an
        // implicit show request may be ignored by the system.
        showSoftKeyboard(passwordEditTxt);

        userTermsAndPrivacyTxt.setVisibility(View.VISIBLE);

        registratonTermsAndPrivacyContainer.setVisibility(View.VISIBLE);

        // Both links open an external viewer through ACTION_VIEW, and FLAG_ACTIVITY_NEW_TASK
        // starts that viewer in its own task.
        terms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.sample-vendor.example/terms-of-service"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.sample-vendor.example/privacy-policy"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


        passwordTitleTxt.setText(R.string.registration_user_create_account);
        // Setting a password variation can switch the field to a monospace typeface, so the light
        // sans-serif face is applied after the input type.
        passwordEditTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditTxt.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        passwordEditTxt.setHint(R.string.registration_password_hint);
        passwordEditTxt.requestFocus();

        // The header shows the e-mail stored in an earlier step; the same stored value is what
        // goes into the credentials on submit.
        userEmailTxt.setText(DeviceRegistrationInfoStorage.getUserEmail());

        passwordSubmitBtn.setText(R.string.registration_register_button);

        // The button click and the Enter or Done key below both lead to submitUserPasswordSignup.
        passwordSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitUserPasswordSignup();
            }
        });

        // ********************************************
        // Enter Button - PW
        // ********************************************
        passwordEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // && binds before ||, so this fires on an Enter key-down event or on the Done action,
                // where keyEvent is null. Returning false lets the default editor handling
                // continue.
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || i == EditorInfo.IME_ACTION_DONE) {

                    submitUserPasswordSignup();
                }
                return false;
            }
        });

        // ********************************************
        // Listener - Clear Message Text as soon as user starts typing
        // ********************************************

        passwordEditTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Any edit clears the validation text; because setPasswordMessageText also makes
               // the view visible, the message area stays visible but blank.
               setPasswordMessageText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // ********************************************
        // Listener - for keyboard show/hide
        // ********************************************
        final View activityRootView = v.findViewById(R.id.fragment_user_password_registration_root);

        // The listener is never removed, so it runs on every layout pass for as long as this view
        // tree exists.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Root view height minus this fragment's root height is taken as the keyboard
                // height. Example: a 2000 px root and an 1100 px fragment give 900 px; at density
                // 2.75, 200 dp is 550 px, so the header is hidden.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                // After the fragment is detached, getActivity() returns null and the header
                // visibility is left unchanged.
                if (getActivity() != null) {

                    if (heightDiff > dpToPx(getActivity(), 200)) { // if more than 200 dp, it's probably a keyboard...

                        // INVISIBLE keeps the views' space, so toggling them does not shift the
                        // other views in the layout.
                        userEmailTxt.setVisibility(View.INVISIBLE);
                        passwordTitleTxt.setVisibility(View.INVISIBLE);
                    } else {

                        userEmailTxt.setVisibility(View.VISIBLE);
                        passwordTitleTxt.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        return v;
    }

    /**
     * The casts assume the widget types in the layout; ResetPasswordFragment looks up the same
     * login_user_* ids in its own layout.
     */
    private void initViews(View v) {

        passwordEditTxt = (EditText)v.findViewById(R.id.login_user_body_inputTxt);
        passwordSignupMessageTxt = (TextView)v.findViewById(R.id.login_user_body_messageTxt);
        passwordSubmitBtn = (Button)v.findViewById(R.id.login_user_body_button);
        passwordTitleTxt = (TextView)v.findViewById(R.id.login_user_header_title);
        userEmailTxt = (TextView)v.findViewById(R.id.login_user_header_email);

        registerButtonSpinner = (ProgressBar)v.findViewById(R.id.login_button_spinner);

        userTermsAndPrivacyTxt = (TextView) v.findViewById(R.id.login_user_terms_and_privacy);
        registratonTermsAndPrivacyContainer = (RelativeLayout)v.findViewById(R.id.registration_terms_and_privacy_container);

        terms = (TextView) v.findViewById(R.id.registration_terms);
        privacy = (TextView)v.findViewById(R.id.privacy_policy);

        text1 = (TextView)v.findViewById(R.id.login_user_footer_txt1);
        text2 = (TextView)v.findViewById(R.id.login_user_footer_txt2);
        skipLoginBtn = (TextView)v.findViewById(R.id.login_user_skipLoginBtn);
    }
    // ********************************************
    // endregion

    // ********************************************
    // region * UI Events
    // ********************************************

    /**
     * Submit User password signup
     */
    private void submitUserPasswordSignup() {


        // Only the trimmed text is checked, but the untrimmed text is sent. Example: "  abcd "
        // trims to length 4 and gets the at-least-5 message, while "abcde " passes and is
        // submitted with its trailing space.
        String password = passwordEditTxt.getText().toString();

        if (password.trim().isEmpty()) {

            setPasswordMessageText(getString(R.string.registration_enter_valid_password));

        } else if (password.trim().length() < 5) {

            setPasswordMessageText(getString(R.string.registration_enter_password_at_least_5_characters));
        } else {

            // Show spinner, hide submit button
            passwordSubmitBtn.setVisibility(View.GONE);
            // The submit button stays hidden until onEventMainThread makes it visible again.
            registerButtonSpinner.setVisibility(View.VISIBLE);

            // Clear message
            setPasswordMessageText("");

            // The e-mail is read from storage again rather than from the header view.
            final UserRegistrationCredentials creds = new UserRegistrationCredentials()
            .withUserEmail(DeviceRegistrationInfoStorage.getUserEmail())
            .withUserPassword(password);

            // Post job to complete registration; the result arrives via onEventMainThread()
            RegisterUserTask.registerUser(creds);

        }
    }

    /**
     * Set password message txt to string. Ensure visible.
     */
    private void setPasswordMessageText (String str) {

        // An empty string leaves the message view visible but blank.
        passwordSignupMessageTxt.setVisibility(View.VISIBLE);
        passwordSignupMessageTxt.setText(str);

    }

    /**
     * Helper Method - Show soft keyboard on View passed in
     *
     * @param v - View to show keyboard for
     */
    private void showSoftKeyboard(View v) {

        // Relies on getActivity() being non-null, which holds while onCreateView runs.
        InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); // Get input method mgr
        mgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT); // Show keyboard for v
    }



    /**
     * Helper function - convert dp to pixel
     */
    public static float dpToPx(Context context, float dp) {
        // applyDimension multiplies the dp value by the display density: 200 dp at density 3.0
        // gives 600.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // ********************************************
    // endregion

    // ********************************************
    // region * Server Communication
    // ********************************************

    /**
     * Handles the registration response: stores the token and shows the e-mail instructions dialog.
     */
    public void onEventMainThread(RestResponse<UserRegistrationToken> response) {

        // Hide spinner, show button again
        registerButtonSpinner.setVisibility(View.GONE);
        // The button is restored before the result is checked, so submitting is possible again
        // after both success and failure.
        passwordSubmitBtn.setVisibility(View.VISIBLE);

        // With a null response or null data, only the log entry is written; the user sees no
        // message.
        if (response != null && response.getData() != null) {



            // Update Storage with new token
            UserRegistrationStorage.setUserRegistrationToken(response.getData().getToken());

            // hideSoftKeyboard does nothing unless the input method is accepting text and some
            // view has focus.
            hideSoftKeyboard(getActivity());

            // If a dialog with this tag already exists, nothing new is shown.
            OpenEmailDialogFragment dialog = (OpenEmailDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(OPEN_EMAIL_DIALOG_FRAGMENT_TAG);
            if (dialog == null) {
                dialog = OpenEmailDialogFragment.newInstance(EmailDialogType.REGISTRATION_INSTRUCTIONS);
                // After state is saved, show() would fail with an IllegalStateException, so the
                // dialog is added with commitAllowingStateLoss, which may be lost if the activity
                // is recreated.
                if (getActivity().getSupportFragmentManager().isStateSaved()) {
                    getActivity().getSupportFragmentManager().beginTransaction().add(dialog, OPEN_EMAIL_DIALOG_FRAGMENT_TAG).commitAllowingStateLoss();
                } else {
                    dialog.show(getActivity().getSupportFragmentManager(), OPEN_EMAIL_DIALOG_FRAGMENT_TAG);
                }

            }

        } else {

            // NO response data...
            L.log(AppPart.UNDEFINED, LogLevel.WTF, RegisterUserPasswordFragment.class, "onEventMainThread", "No response data available!");
        }
    }

    // ********************************************
    // endregion

    private static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus() supplies the window token, so it must be non-null before
        // hideSoftInputFromWindow is called.
        if (inputMethodManager.isAcceptingText() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
