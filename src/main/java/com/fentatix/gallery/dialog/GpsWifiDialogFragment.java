/*
 * Warns that GPS or Wi-Fi is switched off and offers to turn them on. onCreateDialog checks both
 * through GpsWifiUtil and stores an empty string for each one that is on, or its label for each
 * one that is off. It builds the status text from those values. The enable button then reads the
 * GPS value to decide whether to open location settings.
 */
package com.fentatix.gallery.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;

public class GpsWifiDialogFragment extends AbstractFotoInDialog {
    private TextView mStatusText;
    /**
     * These fields are static, so all instances share them until the next onCreateDialog replaces
     * them. doEnable depends on mGps having been set there first.
     */
    private static String mGps;
    private static String mWifi;

    public static AbstractFotoInDialog newInstance() {
        return new GpsWifiDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Keeps this fragment instance across activity recreation instead of rebuilding it.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_gpswifi, null);

        Button okButton = dialogView.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(R.string.gpswifi_dialog_enable);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doEnable();
            }
        });

        Button cancelButton = dialogView.findViewById(R.id.dialog_editor_negative_button);
        cancelButton.setText(R.string.gpswifi_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mStatusText = dialogView.findViewById(R.id.gpswifi_status);
        mGps = GpsWifiUtil.isGpsAvailable() ? "" : S.get(R.string.gpswifi_dialog_gps);
        mWifi = GpsWifiUtil.isWiFiAvailable() ? "" : S.get(R.string.gpswifi_dialog_wifi);
        // For example, GPS on and Wi-Fi off fill the preview with an empty GPS part and the Wi-Fi
        // label.
        mStatusText.setText(S.get(R.string.gpswifi_dialog_preview, mGps, mWifi));
        builder.setView(dialogView, S.get(R.string.gpswifi_dialog_title));

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(getResources().getColor(R.color.fotoin_dialog_color));
            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(getResources().getColor(R.color.fotoin_dialog_color));
        }
    }

    private void doEnable() {
        // Below Android 10, Wi-Fi is switched on directly; from Android 10 the system Wi-Fi panel
        // opens instead. This step runs even when Wi-Fi is already on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            GpsWifiUtil.connectWifi();
        } else {
            startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 1);
        }
        // An empty mGps means GPS was on when the dialog was built, so location settings are
        // skipped.
        if (!mGps.isEmpty())
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        dismiss();
    }
}
