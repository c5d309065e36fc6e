/*
 * Edits the text of one markup. newInstance puts the starting text in the arguments and keeps the
 * listener in a plain field. onCreateView fills the edit box from the arguments on first creation,
 * or from saved state after recreation, then focuses it and requests the soft keyboard a moment
 * later. OK passes the current text to the listener and closes; Cancel only closes; the neutral
 * button is hidden.
 */
package com.fentatix.photo_editor.drawing.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;

public class TextMarkupEditorDialogFragment extends AbstractFotoInDialog
{
    /**
     * This saved-state key is separate from the arguments key, so a restore shows the user's edits
     * instead of the starting text.
     */
    private static final String STATE_TEXT_MARKUP_EDITOR_TEXT_VALUE =
            "com.fentatix.photo_editor.dialog.state.text_markup_editor_value";

    private static final String BUNDLE_TEXT_MARKUP_EDITOR_TEXT_VALUE =
            "com.fentatix.photo_editor.dialog.bundle.text_markup_editor_value";

    private EditText markupTextValue;
    private TextMarkupEditorListener textMarkupEditorListener;

    /**
     * sourceText may be null, because the getString default below then gives an empty box. The
     * cast always succeeds since the object was just created as this class.
     */
    public static AbstractFotoInDialog newInstance(String sourceText, TextMarkupEditorListener newTextMarkupEditorListener)
    {
        AbstractFotoInDialog abstractFotoInDialog = new TextMarkupEditorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TEXT_MARKUP_EDITOR_TEXT_VALUE, sourceText);
        abstractFotoInDialog.setArguments(bundle);

        TextMarkupEditorDialogFragment textMarkupEditorDialogFragment = (TextMarkupEditorDialogFragment)abstractFotoInDialog;
        textMarkupEditorDialogFragment.textMarkupEditorListener = newTextMarkupEditorListener;

        return abstractFotoInDialog;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // Saving the edit box contents keeps typed text across recreation. markupTextValue is
        // assigned in onCreateView, so this relies on the view having been created.
        outState.putString(STATE_TEXT_MARKUP_EDITOR_TEXT_VALUE, markupTextValue.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.text_markup_text_value_editor_dialog_fragment, container, false);

        ((TextView)view.findViewById(R.id.dialog_title_text)).setText(S.get(R.string.text_markup_text_value_editor_title));

        markupTextValue = view.findViewById(R.id.text_markup_text_value_editor_view);
        // A null savedInstanceState means first creation, so the text comes from the arguments.
        // Otherwise the saved edit is used, and both fall back to an empty string.
        if (savedInstanceState == null)
        {
            markupTextValue.setText(getArguments().getString(BUNDLE_TEXT_MARKUP_EDITOR_TEXT_VALUE, ""));
        }
        else
        {
            markupTextValue.setText(savedInstanceState.getString(STATE_TEXT_MARKUP_EDITOR_TEXT_VALUE, ""));
        }
        markupTextValue.requestFocus();
        final InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard request is posted instead of made at once, because in onCreateView the edit
        // box is not yet attached to the dialog window.
        final Handler handler = new Handler();
        final int delay = 100;//milliseconds

        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                imgr.showSoftInput(markupTextValue, InputMethodManager.SHOW_IMPLICIT);
            }

        }, delay);

        View okButton = view.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Sends the text even when it is unchanged or empty. A recreated instance has no
                // listener, so OK then only closes the dialog.
                if (textMarkupEditorListener != null)
                {
                    textMarkupEditorListener.onTextMarkupEdited(markupTextValue.getText().toString());
                }
                dismiss();
            }
        });

        View negativeButton = view.findViewById(R.id.dialog_editor_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                dismiss();
            }
        });

        View neutralButton = view.findViewById(R.id.dialog_editor_neutral_button);
        // INVISIBLE keeps the button's space in the layout, so the other buttons stay where the
        // layout puts them.
        neutralButton.setVisibility(View.INVISIBLE);

        return view;
    }

    public interface TextMarkupEditorListener
    {
        void onTextMarkupEdited(String newText);
    }
}
