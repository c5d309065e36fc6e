/*
 * Builds the settings menu screen. onCreateView inflates the layout and shows the registered
 * user's email. It picks the storage row's warning icon, text and colour from the registration
 * state and the reauthentication flag, then makes this fragment the click listener for five views.
 * onClick dispatches by view id: three rows swap a sub-screen into the settings_content container
 * with a back-stack entry, one opens a web page, and one shows a data-usage dialog. Each
 * sub-screen is created with its setup-guide flag false, so it opens in plain settings mode rather
 * than the guided flow.
 */
package com.fentatix.settings.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key for the setup-guide flag; its value equals the literal key that
     * StorageAndConnectorsFragment.newInstance writes and its onCreate reads.
     */
    public static final String KEY_SETUP_GUIDE = "KEY_SETUP_GUIDE";
    private RelativeLayout accountProfile, storageAndConnectors, additionalOptions;
    private TextView privacyPolicy, dataUsage;

    /**
     * Attaches an empty arguments Bundle, since this screen reads no arguments.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        accountProfile = v.findViewById(R.id.accountProfileContainer);
        storageAndConnectors = v.findViewById(R.id.storageAndConnectorsContainer);
        additionalOptions = v.findViewById(R.id.additionalOptionsContainer);
        privacyPolicy = v.findViewById(R.id.privacyPolicy);
        dataUsage = v.findViewById(R.id.dataUsage);

        String userEmail = DeviceRegistrationInfoStorage.getUserEmail();

        ((TextView) v.findViewById(R.id.email)).setText(!TextUtils.isEmpty(userEmail) ? String.format("(%s)", userEmail) : "");

        // Company users who did not skip registration see the warning only when cloud storage
        // needs reauthentication, and then with the expired-token message in the accent colour.
        // Users with no company, or who skipped registration, always see the icon, with the normal
        // message but in the accent colour.
        if (!DeviceRegistrationInfoStorage.isNoCompanyUser() && !DeviceRegistrationInfoStorage.didSkipRegistration()) {
            if (!Preferences.isCloudStorageReauthenticationRequired()) {
                v.findViewById(R.id.warrningImg).setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.storageAndConnectorsDesc)).setText(S.get(R.string.settings_storage_and_connectors_msg_txt));
                ((TextView) v.findViewById(R.id.storageAndConnectorsDesc)).setTextColor(ContextCompat.getColor(getActivity(), R.color.fotoin_material_secondary_text));
            } else {
                v.findViewById(R.id.warrningImg).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.storageAndConnectorsDesc)).setText(S.get(R.string.settings_token_expired_msg_txt));
                ((TextView) v.findViewById(R.id.storageAndConnectorsDesc)).setTextColor(ContextCompat.getColor(getActivity(), R.color.fotoin_color));
            }
        } else {
            v.findViewById(R.id.warrningImg).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.storageAndConnectorsDesc)).setText(S.get(R.string.settings_storage_and_connectors_msg_txt));
            ((TextView) v.findViewById(R.id.storageAndConnectorsDesc)).setTextColor(ContextCompat.getColor(getActivity(), R.color.fotoin_color));
        }

        // Must run after the view fields above are assigned, because it dereferences each of them.
        setOnClickListeners();
        return v;
    }

    private void setOnClickListeners() {
        accountProfile.setOnClickListener(this);
        storageAndConnectors.setOnClickListener(this);
        additionalOptions.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        dataUsage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the five registered views fall to default and do nothing.
        switch (v.getId()) {
            case R.id.accountProfileContainer:
                showAccountProfileFragment();
                break;
            case R.id.storageAndConnectorsContainer:
                showStorageAndConnectorsFragment();
                break;
            case R.id.additionalOptionsContainer:
                showAdditionalOptionsFragment();
                break;
            case R.id.privacyPolicy:
                showPrivacyPolicy();
                break;
            case R.id.dataUsage:
                showDataUsage();
                break;
            default:
                break;
        }
    }

    /**
     * replace plus addToBackStack(null) lets the back button return to this menu instead of
     * leaving the activity.
     */
    private void showAccountProfileFragment() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_content, AccountProfileFragment.newInstance(false), AccountProfileFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    private void showDataUsage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("We use device identfiers to track and monitor usage and use the data to improve Acme's product and services for you and in general. We DO NOT SHARE this information with anyone else. Review our privacy policy for how we protect your privacy in our use of this information.")
                .setTitle("Data Usage Notice")
                .setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

        // The positive button is looked up only after show(), because AlertDialog creates its
        // buttons when the dialog is first shown.
        Button messageText = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        messageText.setTextColor(Color.BLACK);
    }

    private void showPrivacyPolicy() {
        // ACTION_VIEW with an https URI lets the system choose an app, typically a browser, to
        // open the page.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example/privacy-policy")));
    }

    private void showAdditionalOptionsFragment() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_content, AdditionalOptionsFragment.newInstance(false), AdditionalOptionsFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    private void showStorageAndConnectorsFragment() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_content, StorageAndConnectorsFragment.newInstance(false), StorageAndConnectorsFragment.TAG)
                .addToBackStack(null)
                .commit();
    }
}
