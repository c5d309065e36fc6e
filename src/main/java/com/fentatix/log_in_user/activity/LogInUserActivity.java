package com.fentatix.log_in_user.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.LogInStateEvent;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.EmailValidator;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.fragment.LoginUserEmailFragment;
import com.fentatix.log_in_user.fragment.LoginUserPasswordFragment;
import com.fentatix.log_in_user.fragment.RegisterUserEmailFragment;
import com.fentatix.log_in_user.fragment.RegisterUserPasswordFragment;
import com.fentatix.log_in_user.fragment.ResetPasswordFragment;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.user_registration.UserRegistrationStorage;
import com.fentatix.storage.json.user_transfer.UserTransferStorage;
import com.fentatix.sync.activity.BaseSyncActivity;

public class LogInUserActivity extends BaseSyncActivity {

    private static final String LOG_IN_USER_EMAIL_FRAGMENT_TAG = LoginUserEmailFragment.class.getSimpleName();
    private static final String LOGIN_USER_PASSWORD_FRAGMENT_TAG = LoginUserPasswordFragment.class.getSimpleName();
    private static final String REGISTER_USER_EMAIL_FRAGMENT_TAG = RegisterUserEmailFragment.class.getSimpleName();
    private static final String REGISTER_USER_PASSWORD_FRAGMENT_TAG = RegisterUserPasswordFragment.class.getSimpleName();
    private static final String PASSWORD_RESET_FRAGMENT_TAG = ResetPasswordFragment.class.getSimpleName();

    public static Intent createLogInUserActivityIntent(Context context) {
        return new Intent(context, LogInUserActivity.class);
    }

    /**
     * Carries the email stored in DeviceRegistrationInfoStorage under the login_email extra key.
     */
    public static Intent createVerifyLoginActivityIntent(Context context) {
        Intent intent = new Intent(context, LogInUserActivity.class);
        intent.putExtra("com.fentatix.gallery.activity.login_email", DeviceRegistrationInfoStorage.getUserEmail());
        return intent;
    }

    /**
     * Puts the given credentials under the auto_login_email and auto_login_password extra keys.
     */
    public static Intent createAutoLogInUserActivityIntent(Context context, String userName, String password) {
        Intent intent = new Intent(context, LogInUserActivity.class);
        intent.putExtra("com.fentatix.gallery.activity.auto_login_email", userName);
        intent.putExtra("com.fentatix.gallery.activity.auto_login_password", password);
        return intent;
    }

    @Override
    protected void onStart(){
        super.onStart();
        FotoINEvent.getInstance().register(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        FotoINEvent.getInstance().unregister(this);
    }

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        setContentView(R.layout.activity_log_in_user);
        // After recreation the FragmentManager restores the fragments itself, so the first
        // fragment is added only on a fresh start.
        if (pSavedInstanceState == null) {
            displayLogInUserEmailFragment();
        }
    }

    @Override
    protected void onNewIntent(final Intent pIntent) {
        super.onNewIntent(pIntent);
        // Replaces the stored intent so that onResume, which runs after onNewIntent, reads the new
        // link's action and data.
        setIntent(pIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If tapping on a link from an email invite
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            getEmailFromUrlAndSaveToPreferences(getIntent());
        }

        // If we already have the email set -- let's log in
        if (!StringUtils.isEmpty(Preferences.getEmailAuth())) {
            displayLogInUserEmailFragment();
            if (LogoutExecutor.isDeviceRegistered()) {
                LogoutExecutor.logoutDevice();
            }
            // Clearing the action stops the same link from being handled again on the next resume;
            // this happens only when an email is stored.
            getIntent().setAction("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The email fragment is added without a back-stack entry, so Back undoes one later screen at a
     * time and, at the email screen, falls through to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        final int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void onEvent(final LogInStateEvent pEvent) {
        L.log(AppPart.UNDEFINED, LogLevel.INFO, LogInUserActivity.class, "onEvent(final LogInStateEvent pEvent)",
                "Switch fragment: " + pEvent.toString());
        switch (pEvent) {
            case LOGIN_EMAIL:
                // Popping with a null name and the inclusive flag clears the whole back stack, so
                // the email screen becomes the root again.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                displayLogInUserEmailFragment();
                break;
            case LOGIN_PASSWORD:
                displayLogInUserPasswordFragment(false);
                break;
            case LOGIN_SSO:
                displayLogInUserPasswordFragment(true);
                break;
            case REGISTRATION_EMAIL:
                displayRegisterUserEmailFragment();
                break;
            case REGISTRATION_PASSWORD:
                displayRegisterUserPasswordFragment();
                break;
            case PASSWORD_RESET:
                displayPasswordResetFragment();
                break;
            default:
                // Any other event value also falls back to the email screen.
                displayLogInUserEmailFragment();
                break;
        }
    }

    /**
     * Reuses the fragment found by tag if there is one, otherwise makes a new one; the tag given
     * to replace lets the next lookup find it. No back-stack entry is added here.
     */
    private void displayLogInUserEmailFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(LOG_IN_USER_EMAIL_FRAGMENT_TAG);
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.registration_fragment_container, LoginUserEmailFragment.newInstance(),
                            LOG_IN_USER_EMAIL_FRAGMENT_TAG)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.registration_fragment_container, fragment, LOG_IN_USER_EMAIL_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * The SSO flag only takes effect when a new fragment is created; a fragment found by tag keeps
     * the flag it was built with.
     */
    private void displayLogInUserPasswordFragment(final boolean pIsUserSSO) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(LOGIN_USER_PASSWORD_FRAGMENT_TAG);
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.registration_fragment_container, LoginUserPasswordFragment.newInstance(pIsUserSSO),
                            LOGIN_USER_PASSWORD_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.registration_fragment_container, fragment, LOGIN_USER_PASSWORD_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void displayRegisterUserEmailFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(REGISTER_USER_EMAIL_FRAGMENT_TAG);
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.registration_fragment_container, RegisterUserEmailFragment.newInstance(),
                            REGISTER_USER_EMAIL_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.registration_fragment_container, fragment, REGISTER_USER_EMAIL_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Same reuse pattern as the other screens, but with a fade transition instead of the open
     * transition.
     */
    private void displayRegisterUserPasswordFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(REGISTER_USER_PASSWORD_FRAGMENT_TAG);
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.registration_fragment_container, RegisterUserPasswordFragment.newInstance(),
                            REGISTER_USER_PASSWORD_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.registration_fragment_container, fragment, REGISTER_USER_PASSWORD_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void displayPasswordResetFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(PASSWORD_RESET_FRAGMENT_TAG);
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.registration_fragment_container, ResetPasswordFragment.newInstance(),
                            PASSWORD_RESET_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.registration_fragment_container, fragment, PASSWORD_RESET_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void getEmailFromUrlAndSaveToPreferences(Intent intent) {
        final Uri data = intent.getData();
        if ("fotoin".equals(data.getScheme()) && "login".equals(data.getHost())) {
            final String emailToLogInWith = data.getQueryParameter("email");
            L.log(AppPart.UNDEFINED, LogLevel.DEBUG, LogInUserActivity.class, "getEmailFromUrlAndSaveToPreferences", "Auth: '" + emailToLogInWith + "'");
            if (emailToLogInWith != null) {
                Preferences.setEmailAuth(EmailValidator.decodeEmailInvite(emailToLogInWith.trim()));
                UserTransferStorage.removeShowUserTransfer();  // prevents user transfer fragment from displaying
                UserRegistrationStorage.removeShowVerifyUserFragment();
            } else {
                L.log(AppPart.UNDEFINED, LogLevel.DEBUG, LogInUserActivity.class, "getEmailFromUrlAndSaveToPreferences", "No credentials: '" + emailToLogInWith + "'");
            }
        } else {
            final String scheme = data.getScheme();
            final String host = data.getHost();
            L.log(AppPart.UNDEFINED, LogLevel.DEBUG, LogInUserActivity.class, "getEmailFromUrlAndSaveToPreferences", "Getting credentails from url - bad input - scheme: '" + scheme + "' host: '" + host + "'");
        }
    }

    @Override
    protected void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);
        // Either Google request code opens the gallery whatever the result code is.
        if (pRequestCode == LoginUserEmailFragment.GOOGLE_DRIVE_PERMISSION_REQUEST ||
                pRequestCode == LoginUserEmailFragment.GOOGLE_SIGN_IN_REQUEST) {
            startGallery();
        }
    }

    /**
     * Marks the gallery start as coming from login, and finish removes this activity so Back from
     * the gallery does not return here.
     */
    public void startGallery() {
        final Intent startIntent = GalleryActivity.createStartIntent(this);
        startIntent.putExtra("com.fentatix.gallery.activity.gallery_started_from_login", true);
        startActivity(startIntent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Login";
    }
}
