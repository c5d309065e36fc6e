/*
 * Asks for confirmation before leaving the drawing screen without saving. It blocks dismissal by
 * an outside touch and shows two buttons: one discards by running the host activity's back
 * handling, the other just closes the dialog so drawing can continue.
 */
package com.fentatix.photo_editor.drawing.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.construction.R;

public class CancelDrawingDialogFragment extends AbstractFotoInDialog
{

    public static AbstractFotoInDialog newInstance(boolean shouldLoadPhotoAndMetadata)
    {
        return new CancelDrawingDialogFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // getDialog is null when the fragment is used as a plain embedded fragment instead of as a
        // dialog, and the window setup is skipped in that case.
        if(getDialog() != null)
        {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.cancel_drawing_dialog_fragment, container, false);

        ((TextView) view.findViewById(R.id.dialog_title_text)).setText("Discard Markups");

        Button okButton = view.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText("Don't Save");
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Back on DrawingModeActivity ends with finish, so the drawing screen closes
                // without saving. dismiss then removes the dialog.
                getActivity().onBackPressed();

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
}
