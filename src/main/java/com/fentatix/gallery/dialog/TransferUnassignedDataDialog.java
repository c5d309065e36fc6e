/*
 * Asks whether unassigned data should be transferred. Confirming clears the stored availability
 * flag and posts a TransferUnassignedDataEvent on the FotoINEvent bus, while declining only clears
 * the flag. Both buttons close the dialog.
 */
package com.fentatix.gallery.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.TransferUnassignedDataEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;

public class TransferUnassignedDataDialog extends AbstractFotoInDialog {

    public static AbstractFotoInDialog newInstance() {
        return new TransferUnassignedDataDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_transfer_unassigned_photos, null);

        Button okButton = dialogView.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is erased before the event is posted, and the cancel button erases it
                // too, so the choice is recorded whichever button is pressed.
                Preferences.eraseUnassignedDataAvailability();
                TransferUnassignedDataEvent transferUnassignedDataEvent = new TransferUnassignedDataEvent();
                FotoINEvent.getInstance().post(transferUnassignedDataEvent);
                dismiss();
            }
        });

        Button cancelButton = dialogView.findViewById(R.id.dialog_editor_negative_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.eraseUnassignedDataAvailability();
                dismiss();
            }
        });

        TextView messageText = dialogView.findViewById(R.id.transfer_unassigned_photos_message);
        messageText.setText(R.string.transfer_unassigned_data);

        builder.setView(dialogView, null);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside touches are ignored so that such a touch cannot close the dialog without going
        // through a button that clears the flag. getDialog can be null when the fragment shows no
        // dialog.
        if (getDialog() != null) getDialog().setCanceledOnTouchOutside(false);
    }
}
