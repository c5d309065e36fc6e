/*
 * Shows storage and connector settings, in either normal or setup-guide mode, chosen by a boolean
 * argument. onCreateView binds the mobile-data sync switch to Preferences. It marks built-in
 * storage connected only for the "S3" provider code and labels the outside-connector row from the
 * stored provider code. In guide mode it also shows a progress bar and a next-step button that
 * opens AdditionalOptionsFragment in guide mode. onActivityResult handles the cloud login result:
 * on success it clears the reauthentication flag, checks or stores the cloud user name for the BOX
 * provider, and passes the returned token to the provider container. For company-token accounts it
 * also sends the token to the server; every other result logs the device out.
 */
package com.fentatix.settings.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.common.SendEmail;
import com.fentatix.common.domain.RegistrationResult;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.log_in_user.fragment.LoginUserPasswordFragment;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.storage.cloud.activity.SendTokenToServer;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class StorageAndConnectorsFragment extends Fragment {

    /**
     * Used as the fragment tag in the replace transactions that open this screen.
     */
    public static final String TAG = StorageAndConnectorsFragment.class.getSimpleName();

    private Switch mobileDataSwitch;
    private RelativeLayout outsideConnectorContainer, otherConnectorsContainer, setupGuideProgressContainer, storageContainer;
    private TextView outsideConnectorTitle, outsideConnectorDescription, outsideConnectorStatus, fotoInStorageWarnningTxt, setupGuideDescriptionTxt;
    private ImageView outsideConnectorWarningImg, outsideConnectorArrowRight;
    private ProgressBar setupGuideProgressBar;
    private Button nextStepBtn;
    private boolean isSetupGuide;

    /**
     * The flag is stored under the same string as SettingsFragment.KEY_SETUP_GUIDE, and onCreate
     * reads it back under that key.
     */
    public static StorageAndConnectorsFragment newInstance(boolean isSetupGuide) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_SETUP_GUIDE", isSetupGuide);
        StorageAndConnectorsFragment fragment = new StorageAndConnectorsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isSetupGuide keeps its default false, so the screen opens in normal
        // mode.
        if (getArguments() != null) {
            isSetupGuide = getArguments().getBoolean("KEY_SETUP_GUIDE", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_storage_and_connectors, container, false);

        outsideConnectorContainer = v.findViewById(R.id.outsideConnectorsContainer);
        outsideConnectorTitle = v.findViewById(R.id.outsideConnectorTitle);
        outsideConnectorDescription = v.findViewById(R.id.outsideConnectorDesc);
        outsideConnectorWarningImg = v.findViewById(R.id.outsideConnectorWarrningImg);
        outsideConnectorStatus = v.findViewById(R.id.storageConnectionStatus);
        outsideConnectorArrowRight = v.findViewById(R.id.outsideConnectorsArrowRight);
        setupGuideProgressContainer = v.findViewById(R.id.storageConnectorsProgressContainer);
        setupGuideProgressBar = v.findViewById(R.id.setupGuideProgressBar);
        nextStepBtn = v.findViewById(R.id.nextStepBtn);
        // After the views are bound, the host is cast to SettingsActivity to set the toolbar
        // title, so this fragment requires that host; any other activity would throw
        // ClassCastException.
        setupGuideDescriptionTxt = v.findViewById(R.id.setupGuideDescription);

        ((SettingsActivity) getActivity()).setToolbarTitle("Storage & Connectors");

        mobileDataSwitch = v.findViewById(R.id.mobileDataSwitch);
        mobileDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setSyncOnMobile(isChecked);
            }
        });
        // setChecked fires the listener only when the state actually changes, and then it only
        // writes back the value just read from Preferences.
        mobileDataSwitch.setChecked(Preferences.isSyncOnMobile());

        fotoInStorageWarnningTxt = v.findViewById(R.id.storageConnection);
        // Only the "S3" code counts as built-in storage: the outside-connector row is hidden and
        // the status reads CONNECTED in green. Any other code reads DISCONNECTED and shows the
        // row, though the switch below hides it again for codes it does not recognise.
        if (DeviceRegistrationInfoStorage.getCloudProvider().equals("S3")) {
            outsideConnectorContainer.setVisibility(View.GONE);
            fotoInStorageWarnningTxt.setText("CONNECTED");
            fotoInStorageWarnningTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_green));
        } else {
            fotoInStorageWarnningTxt.setText("DISCONNECTED");
            fotoInStorageWarnningTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.fotoin_color));
            outsideConnectorContainer.setVisibility(View.VISIBLE);
        }

        storageContainer = v.findViewById(R.id.storageContainer);
        storageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Acme Company accounts get free Acme Storage automatically, while User accounts only get local device storage.")
                        .setTitle("Acme Storage")
                        .setPositiveButton("Setup Company", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().onBackPressed();
                            }
                        }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                Button messageText = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                messageText.setTextColor(Color.BLACK);
            }
        });

        // Each of the six recognised codes sets its display title, hides the warning icon and
        // description, and shows the connection status. Any other code, "S3" included, hides the
        // whole outside-connector row.
        String cloudProvider = DeviceRegistrationInfoStorage.getCloudProvider();
        switch (cloudProvider) {
            case "BOX":
                outsideConnectorTitle.setText("Box");
                outsideConnectorWarningImg.setVisibility(View.GONE);
                outsideConnectorStatus.setVisibility(View.VISIBLE);
                outsideConnectorDescription.setVisibility(View.GONE);
                break;
            case "SHAREFILE":
                outsideConnectorTitle.setText("ShareFile");
                outsideConnectorWarningImg.setVisibility(View.GONE);
                outsideConnectorStatus.setVisibility(View.VISIBLE);
                outsideConnectorDescription.setVisibility(View.GONE);
                break;
            case "EGNYTE":
                outsideConnectorTitle.setText("Egnyte");
                outsideConnectorWarningImg.setVisibility(View.GONE);
                outsideConnectorStatus.setVisibility(View.VISIBLE);
                outsideConnectorDescription.setVisibility(View.GONE);
                break;
            case "SHAREPOINT":
                outsideConnectorTitle.setText("SharePoint");
                outsideConnectorWarningImg.setVisibility(View.GONE);
                outsideConnectorStatus.setVisibility(View.VISIBLE);
                outsideConnectorDescription.setVisibility(View.GONE);
                break;
            case "MSGRAPH":
                outsideConnectorTitle.setText("Microsoft Cloud");
                outsideConnectorWarningImg.setVisibility(View.GONE);
                outsideConnectorStatus.setVisibility(View.VISIBLE);
                outsideConnectorDescription.setVisibility(View.GONE);
                break;
            case "GOOGLE_DRIVE":
                outsideConnectorTitle.setText("Google Drive");
                outsideConnectorWarningImg.setVisibility(View.GONE);
                outsideConnectorStatus.setVisibility(View.VISIBLE);
                outsideConnectorDescription.setVisibility(View.GONE);
                break;
            default:
                outsideConnectorContainer.setVisibility(View.GONE);
        }

        if (ApplicationSettingsStorage.getApplicationSettings().getoAuthToken() != null) {
            double expires = ApplicationSettingsStorage.getApplicationSettings().getoAuthToken().getExpiresIn();

            if (expires < 0) {

            } else if (expires == 0) {

            } else {

            }
        }

        // Tapping this row sends a feedback email created by the SendEmail factory, using the host
        // activity.
        otherConnectorsContainer = v.findViewById(R.id.otherConnectorsContainer);
        otherConnectorsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendEmail.createAdditionalOptionsFeedbackEmailInstance().send(getActivity());
            }
        });

        // Progress is chosen in order, so a skipped registration gives 0 even when the status
        // would also match a later branch. Registered with a user account gives 1, and a company
        // user gives 3. A no-company user who is not registered with a user account leaves the bar
        // at its layout value.
        if (isSetupGuide) {
            setupGuideProgressContainer.setVisibility(View.VISIBLE);
            setupGuideProgressBar.setVisibility(View.VISIBLE);
            setupGuideDescriptionTxt.setVisibility(View.VISIBLE);
            nextStepBtn.setVisibility(View.VISIBLE);

            if (DeviceRegistrationInfoStorage.didSkipRegistration()) {
                setupGuideProgressBar.setProgress(0);
            } else if (DeviceRegistrationInfoStorage.getUserRegistrationStatus() == DeviceRegistrationInfoStorage.UserRegistrationStatus.REGISTERED_WITH_USER_ACCOUNT.getType()) {
                setupGuideProgressBar.setProgress(1);
            } else if (!DeviceRegistrationInfoStorage.isNoCompanyUser()) {
                setupGuideProgressBar.setProgress(3);
            }
        } else {
            // In normal mode all four guide widgets are gone; the next-step listener below is
            // still set, but a GONE button cannot be tapped.
            setupGuideProgressContainer.setVisibility(View.GONE);
            setupGuideProgressBar.setVisibility(View.GONE);
            setupGuideDescriptionTxt.setVisibility(View.GONE);
            nextStepBtn.setVisibility(View.GONE);
        }

        // Continues the guided flow by opening AdditionalOptionsFragment with its guide flag true,
        // adding a back-stack entry so back returns here.
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.settings_content, AdditionalOptionsFragment.newInstance(true), AdditionalOptionsFragment.TAG)
                        .addToBackStack(null)
                        .commit();
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cloud login request code is handled; every other request code goes only to the
        // superclass.
        if (requestCode == LoginUserPasswordFragment.CLOUD_LOGIN_REQUEST_CODE) {

            // A login result that arrives while no device is registered is treated as an
            // impossible state and throws before any result code is examined.
            if (!LogoutExecutor.isDeviceRegistered()) {
                throw new IllegalStateException("Device is not registered");
            }

            // On success the reauthentication flag is cleared first, even when no token extra is
            // present.
            if (resultCode == Activity.RESULT_OK) {
                Preferences.setCloudStorageReauthenticationRequired(false);

                RegistrationResult registrationResult = DeviceRegistrationInfoStorage.getDeviceRegistrationInfo();

                // Without the token extra nothing more happens. With it, the token is mapped from
                // the same Intent before the provider-specific checks.
                if (data.hasExtra("com.fentatix.log_in_user.fragment.cloud_provider_token")) {
                    CloudProviderToken token = LoginUserPasswordFragment.mapTokenFromIntent(data);
                    // For BOX with a company token, the returned cloud user name must match the
                    // configured storage user name, ignoring case, so "Site.User" matches
                    // "site.user". On a mismatch the code logs, shows a toast, logs the device out
                    // and returns before the token is applied.
                    if (isBoxProvider(registrationResult)) {
                        String cloudUserName = data.getStringExtra("com.fentatix.log_in_user.fragment.cloud_provider_user_name");
                        if (registrationResult.isUseCompanyToken()) {
                            if (!registrationResult.getStorageUsername().equalsIgnoreCase(cloudUserName)) {
                                L.log(AppPart.LOGIN, LogLevel.WTF, LoginUserPasswordFragment.class, "completeLogin", "Box username does not match the username configured for the account");
                                FotoInToast.show("android.login.box.wrong_account_name.error", com.fentatix.common.toast.T.Show.ALWAYS, registrationResult.getStorageUsername());
                                LogoutExecutor.logoutDevice();
                                return;
                            }
                        } else {
                            // Without a company token, the returned cloud user name is stored as
                            // the account's cloud user name.
                            DeviceRegistrationInfoStorage.setCloudUsername(cloudUserName);
                        }
                    }

                    // This is reached for every provider whenever the token extra exists, except
                    // when the BOX user name check above returns early.
                    FotoInApplication.getCloudProviderContainer().updateAccessToken(token);

                    // Only company-token accounts forward the new token to the server.
                    if (registrationResult.isUseCompanyToken()) {
                        sendTokenToServerIfPossible(token);
                    }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled login logs an error and logs the device out.
                L.log(AppPart.LOGIN, LogLevel.ERROR, LoginUserPasswordFragment.class, "onActivityResult()", "Login failed! Invalid credentials or storage data text not available!");
                LogoutExecutor.logoutDevice();
            } else if (resultCode == LoginUserPasswordFragment.AUTH_RESULT_SERVER_ERROR) {
                // cloud provider server not available
                L.log(AppPart.LOGIN, LogLevel.ERROR, LoginUserPasswordFragment.class, "onActivityResult()", "Login failed!, Cloud provider server not available!");
                // A cloud provider server error shows a toast before logging out, so the user sees
                // why the session ended.
                FotoInToast.show("android.login.egnyte.error", com.fentatix.common.toast.T.Show.ALWAYS);
                LogoutExecutor.logoutDevice();
            } else {
                // Any other result code also logs the device out, so every non-OK result ends the
                // session.
                L.log(AppPart.LOGIN, LogLevel.WTF, LoginUserPasswordFragment.class, "onActivityResult()", "Login failed! Unknown reason!");
                LogoutExecutor.logoutDevice();
            }
        }
    }

    /**
     * Creates a new SendTokenToServer instance for each call and executes it with the token.
     */
    private void sendTokenToServerIfPossible(CloudProviderToken token) {
        new SendTokenToServer().execute(token);
    }

    private boolean isBoxProvider(RegistrationResult registrationResult) {
        // Calling equals on the enum's string means a null stored provider simply gives false.
        return CloudProvider.BOX.toString().equals(registrationResult.getStorageProvider());
    }
}
