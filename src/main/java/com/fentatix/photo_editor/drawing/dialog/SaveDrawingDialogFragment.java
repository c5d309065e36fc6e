/*
 * Asks for confirmation before saving markups. Save can first record a preference to stop showing
 * this dialog, then reports straight to the target fragment through onActivityResult with an
 * intent whose SHOULD_SAVE_PHOTO_DRAWING_BUNDLE_KEY extra is true. Go Back closes the dialog and
 * sends nothing.
 */
package com.fentatix.photo_editor.drawing.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.construction.R;
import com.fentatix.storage.json.DrawingPreferences;

public class SaveDrawingDialogFragment extends AbstractFotoInDialog
{
    /**
     * This value is passed as the result code, so the receiver sees resultCode 1 together with its
     * own request code.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Public so the receiving fragment can read the flag from the result intent. Only true is ever
     * stored under it.
     */
    public static final String SHOULD_SAVE_PHOTO_DRAWING_BUNDLE_KEY =
            "com.fentatix.photo_editor.drawing.dialog.SaveDrawingDialogFragment.shouldSavePhotoDrawing";

    private CheckBox dontShowSaveChangesDialog;

    public static AbstractFotoInDialog newInstance(boolean shouldLoadPhotoAndMetadata)
    {
        return new SaveDrawingDialogFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        if(getDialog() != null)
        {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.save_drawing_dialog_fragment, container, false);

        ((TextView) view.findViewById(R.id.dialog_title_text)).setText("Save Markups");

        dontShowSaveChangesDialog = view.findViewById(R.id.dont_show_save_drawing_dialog_check_box);

        Button okButton = view.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText("Save");
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The preference is only ever set to true here, so leaving the box unchecked does
                // not undo an earlier choice.
                if(dontShowSaveChangesDialog.isChecked())
                {
                    DrawingPreferences.setDontShowSaveDialog(true);
                }
                sendResult();
                dismiss();
            }
        });

        Button negativeButton = view.findViewById(R.id.dialog_editor_negative_button);
        negativeButton.setText("Go Back");
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                dismiss();
            }
        });

        return view;
    }

    private void sendResult()
    {
        final Intent newSavePhotoDrawingIntent = new Intent();
        newSavePhotoDrawingIntent.putExtra(SHOULD_SAVE_PHOTO_DRAWING_BUNDLE_KEY, true);
        // Needs a target fragment to have been set before the dialog was shown. The result arrives
        // as a direct synchronous call, before dismiss runs.
        getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_CODE, newSavePhotoDrawingIntent);
    }
}
