/*
 * Dialog that lets the user type a server address and stores it in Preferences as the custom URL
 * environment. After saving, it notifies an optional listener so a settings screen can refresh its
 * summary. The view and both buttons are set up in onCreateDialog, and the text field is read only
 * when OK is tapped.
 */
package com.fentatix.settings.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;

public class CustomEnvironmentDialog extends AbstractFotoInDialog {
    private EditText ipAddress;
    /**
     * Optional; when it is null the address is still saved, but no one is told.
     */
    private CustomEnvironmentSummary environmentChangeListener;

    public static AbstractFotoInDialog newInstance() {
        return new CustomEnvironmentDialog();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setEnvironmentChangeListener(final CustomEnvironmentSummary environmentChangeListener) {
        this.environmentChangeListener = environmentChangeListener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());
        final View customEnvironmentDialogView = getActivity().getLayoutInflater()
                                                              .inflate(R.layout.dialog_custom_environment, null);

        ipAddress = (EditText) customEnvironmentDialogView.findViewById(R.id.ip_address_field);

        customEnvironmentDialogView.findViewById(R.id.dialog_editor_negative_button)
                                   .setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(final View v) {
                                           dismiss();
                                       }
                                   });
        customEnvironmentDialogView.findViewById(R.id.dialog_editor_ok_button)
                                   .setVisibility(View.VISIBLE);
        customEnvironmentDialogView.findViewById(R.id.dialog_editor_ok_button)
                                   .setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(final View v) {
                                          final String ipIntoString = ipAddress.getText()
                                                                               .toString();
                                           if (!ipIntoString.startsWith("http://") && !ipIntoString.startsWith("https://")) {
                                               Preferences.setCustomUrlEnvironment("http://" + ipIntoString);
                                          }else{
                                               Preferences.setCustomUrlEnvironment( ipIntoString);
                                           }

                                           // Runs after the preference is written, so the listener
                                           // reads the new value.
                                           if (environmentChangeListener != null) {
                                               environmentChangeListener.setCustomEnvironmentSummary();
                                           }

                                           dismiss();
                                       }
                                   });
        // The custom layout has its own Cancel and OK buttons, so only the view and a title are
        // passed to the builder.
        builder.setView(customEnvironmentDialogView, "Enter IP address");

        return builder.create();
    }

    /**
     * Callback for whoever shows the dialog; it is called after a new URL has been saved.
     */
    public interface CustomEnvironmentSummary {
        void setCustomEnvironmentSummary();
    }
}
