/*
 * Shows a confirmation dialog for deleting several photos at once. Confirming posts a
 * PhotoDeleteEvent built with true on the shared FotoINEvent bus and then closes, while the
 * negative button only closes. The dialog deletes nothing itself; whatever handles the event does
 * the work.
 */
package com.fentatix.gallery.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.PhotoDeleteEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;

public class DeleteMultiplePhotosDialog extends AbstractFotoInDialog {

    public static AbstractFotoInDialog newInstance() {
        return new DeleteMultiplePhotosDialog();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());
        // The layout is inflated with a null parent because the builder attaches it through
        // setView below.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_multiple_photos, null);

        dialogView.findViewById(R.id.dialog_editor_negative_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );

        View okButton = dialogView.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The event is posted before dismiss, so the request leaves in the same
                        // click that closes the dialog.
                        PhotoDeleteEvent deleteMultiplePhotosEvent = new PhotoDeleteEvent(true);
                        FotoINEvent.getInstance().post(deleteMultiplePhotosEvent);
                        dismiss();
                    }
                }
        );

        // Dialog title
        builder.setView(dialogView, S.get(R.string.gallery_delete_multiple_photos_dialog_title));

        return builder.create();
    }

}
