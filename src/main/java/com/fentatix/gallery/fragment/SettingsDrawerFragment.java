/*
 * Hosts the settings side drawer. It holds a header with the user's name, email, app version and
 * login state, fixed actions for logout, feedback and help, and a RecyclerView filled by
 * SettingsDrawerAdapter. onCreateView wires every view and creates the adapter, so reloadDrawer
 * and updateLoginStatus may only run after it. onResume rebinds the adapter and refreshes the
 * login button and warning, so state changed in other screens shows when the drawer comes back.
 */
package com.fentatix.gallery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.SendEmail;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.menu.MenuItemHelp;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.activity.LogInUserActivity;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

/**
 * All view fields and the adapter are assigned in onCreateView and stay null before it runs.
 */
public class SettingsDrawerFragment extends Fragment {

    private TextView username;
    private TextView userEmail;
    private LinearLayout credentialsExpiredWarning;
    private TextView appVersion;
    private RelativeLayout logout;
    private RelativeLayout sendFeedback;
    private RelativeLayout help;
    private TextView verifyOrLogIn;

    private RecyclerView recyclerView;
    private SettingsDrawerAdapter adapter;

    /**
     * Request codes the adapter passes when it starts Google sign-in or the login screen from the
     * hosting Activity.
     */
    public static final int GOOGLE_SIGN_IN_REQUEST = 604;
    public static final int CLOUD_LOGIN_REQUEST_CODE = 504;

    /**
     * Sets an empty argument bundle; nothing in this class reads arguments.
     */
    public static SettingsDrawerFragment newInstance() {
        Bundle args = new Bundle();
        SettingsDrawerFragment fragment = new SettingsDrawerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_side_menu_settings, container, false);
        username = view.findViewById(R.id.side_menu_settings_username);
        userEmail = view.findViewById(R.id.side_menu_settings_user_email);
        credentialsExpiredWarning = view.findViewById(R.id.credentials_expired_warning);
        appVersion = view.findViewById(R.id.app_version);
        logout = view.findViewById(R.id.log_out_container);
        verifyOrLogIn = view.findViewById(R.id.side_menu_settings_verify_or_login);
        sendFeedback = view.findViewById(R.id.send_feedback_container);
        help = view.findViewById(R.id.help_container);

        appVersion.setText("APP VERSION " + FotoInApplication.getAppVersionName());
        username.setText(DeviceRegistrationInfoStorage.getUserName());
        userEmail.setText(DeviceRegistrationInfoStorage.getUserEmail());
        logout.setVisibility(View.VISIBLE);

        // logoutDevice reports whether logout went through. On false, a toast shows the
        // sync-in-progress error key and the user stays on this screen.
        logout.setOnClickListener(view1 -> {
           if(LogoutExecutor.logoutDevice()) {
               postLogout();
           } else {
               FotoInToast.show("android.logout.sync_in_progress.error");
           }
        });

        // Same choice as updateLoginStatus, without the warning: LOG IN while a user or company
        // registration is pending, VERIFY when reauthentication is required, hidden otherwise.
        if (DeviceRegistrationInfoStorage.isUserAccountRegistrationPending() || DeviceRegistrationInfoStorage.isCompanyAccountRegistrationPending()) {
            verifyOrLogIn.setText("LOG IN");
            verifyOrLogIn.setVisibility(View.VISIBLE);
        } else {
            if(Preferences.isFotoInReauthenticationRequired()){
                verifyOrLogIn.setText("VERIFY");
                verifyOrLogIn.setVisibility(View.VISIBLE);
            } else {
                verifyOrLogIn.setVisibility(View.GONE);
            }
        }

        // State is checked again at tap time because it may have changed since the label was set;
        // if neither case holds, the tap does nothing. Both paths finish the host activity after
        // starting the login screen.
        verifyOrLogIn.setOnClickListener(v -> {
            if (DeviceRegistrationInfoStorage.isUserAccountRegistrationPending() || DeviceRegistrationInfoStorage.isCompanyAccountRegistrationPending()) {
                Intent intentLogin = LogInUserActivity.createLogInUserActivityIntent(getActivity());
                startActivity(intentLogin);
                requireActivity().finish();
            } else {
                if(Preferences.isFotoInReauthenticationRequired()){
                    Intent intentLogin2 = LogInUserActivity.createVerifyLoginActivityIntent(getActivity());

                    startActivity(intentLogin2);
                    requireActivity().finish();
                }
            }
        });

        help.setOnClickListener(v -> MenuItemHelp.openFotoInHelpWeb(requireContext()));

        sendFeedback.setOnClickListener(view12 -> {
                SendEmail standardFeedbackEmail = SendEmail.createStandardFeedbackEmailInstance();
                standardFeedbackEmail.send(requireActivity());
        });

        // The adapter's five rows are laid out in a linear list with a divider decoration.
        recyclerView = view.findViewById(R.id.side_menu_settings_recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), 1));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SettingsDrawerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Rebinds all rows and refreshes the header each time the drawer comes back into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadDrawer();
        updateLoginStatus();
    }

    /**
     * Starts GalleryActivity with NEW_TASK and CLEAR_TOP, so any activities above an existing
     * instance of it in the task are cleared.
     */
    private void postLogout() {
        L.log(AppPart.SETTINGS, LogLevel.INFO, SettingsDrawerFragment.class, "postLogout()", "User logged out, start Login Activity!");

        Intent intent = GalleryActivity.createStartIntent(getActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    /**
     * notifyDataSetChanged makes the adapter rebind every row, which re-reads stored state; the
     * adapter is created in onCreateView, so this must not run before it.
     */
    public void reloadDrawer() {
        adapter.notifyDataSetChanged();
        updateLoginStatus();
    }

    /**
     * Only passes to the superclass. The adapter requests results through
     * Activity.startActivityForResult, so those results go to the hosting Activity rather than
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike the setup in onCreateView, this also drives the header's expired-credentials warning.
     * The warning is shown only in the VERIFY state and hidden for LOG IN and when nothing is
     * required. A pending registration takes precedence over reauthentication.
     */
    public void updateLoginStatus() {
        if (DeviceRegistrationInfoStorage.isUserAccountRegistrationPending() || DeviceRegistrationInfoStorage.isCompanyAccountRegistrationPending()) {
            verifyOrLogIn.setText("LOG IN");
            credentialsExpiredWarning.setVisibility(View.GONE);
            verifyOrLogIn.setVisibility(View.VISIBLE);
        } else {
            if(Preferences.isFotoInReauthenticationRequired()){
                verifyOrLogIn.setText("VERIFY");
                verifyOrLogIn.setVisibility(View.VISIBLE);
                credentialsExpiredWarning.setVisibility(View.VISIBLE);
            } else {
                verifyOrLogIn.setVisibility(View.GONE);
                credentialsExpiredWarning.setVisibility(View.GONE);
            }
        }
    }
}
