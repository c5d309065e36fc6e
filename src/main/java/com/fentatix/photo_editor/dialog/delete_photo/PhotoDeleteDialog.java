/*
 * Shows a confirmation dialog for deleting a photo. The inflated layout supplies a cancel button,
 * which only closes the dialog, and an OK button, which announces the deletion on the app-wide
 * event bus before closing. The titled dialog is assembled by the base class's builder.
 */
package com.fentatix.photo_editor.dialog.delete_photo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.PhotoDeleteEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;

public class PhotoDeleteDialog extends AbstractFotoInDialog {

  public static AbstractFotoInDialog newInstance() {
    return new PhotoDeleteDialog();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());

    LayoutInflater inflater = getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.photo_editor_delete_photo_dialog, null);

    View cancelButton = view.findViewById(R.id.dialog_editor_negative_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    View okButton = view.findViewById(R.id.dialog_editor_ok_button);
    okButton.setVisibility(View.VISIBLE);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The deletion itself is left to whichever subscriber handles PhotoDeleteEvent; this
        // dialog only posts a confirmation flag of true and never learns the outcome.
        PhotoDeleteEvent event = new PhotoDeleteEvent(true);
        FotoINEvent.getInstance().post(event);
        dismiss();
      }
    });

    builder.setView(view, S.get(R.string.photo_editor_delete_dialog_title));

    return builder.create();
  }
}
