/*
 * Base DialogFragment for FotoIN dialogs that notifies an optional listener when the dialog closes
 * and supplies a builder that wraps content in a shared layout. FotoinAlertDialogBuilder inflates
 * R.layout.dialog_fotoin around each view, shows or hides its title row, ignores setTitle and
 * throws on every standard button setter, so buttons live inside the layout. dismiss and onCancel
 * both call the listener, and onStart sets the window background on Lollipop and later.
 */
package com.fentatix.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.construction.R;

public abstract class AbstractFotoInDialog extends DialogFragment {

    /**
     * Optional; while null, closing the dialog notifies no one.
     */
    private DialogDismissListener dialogDismissListener;


    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    public interface DialogDismissListener {

        void dialogClosed();

    }

    /**
     * Inner, not static, so it can only be created through a dialog instance, whose
     * generateDialogButtonException it uses.
     */
    public class FotoinAlertDialogBuilder extends AlertDialog.Builder {

        private final Activity activity;

        public FotoinAlertDialogBuilder(Activity activity) {
            super(activity);
            this.activity = activity;
        }


        @Override
        public AlertDialog.Builder setView(View view) {
            // Sends plain setView calls through the wrapping overload with no title, so no view
            // skips the container.
            return setView(view, null);
        }

        public AlertDialog.Builder setView(View view, String title) {
            // Inflated without a parent. The caller's view goes into dialog_content, so it must
            // not already have a parent or addView throws.
            View customContainerContent = activity.getLayoutInflater().inflate(R.layout.dialog_fotoin, null);
            ((LinearLayout)customContainerContent.findViewById(R.id.dialog_content)).addView(view);
            if (!StringUtils.isEmpty(title)) {
                ((TextView)customContainerContent.findViewById(R.id.dialog_title_text)).setText(title);
            } else {
                customContainerContent.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            }
            return super.setView(customContainerContent);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // All six button setters throw, pointing callers to the button ids in the custom
            // layout instead.
            throw generateDialogButtonException();
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            throw generateDialogButtonException();
        }

        @Override
        public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            throw generateDialogButtonException();
        }

        @Override
        public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            throw generateDialogButtonException();
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            throw generateDialogButtonException();
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            throw generateDialogButtonException();
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            // Both setTitle overloads return the builder unchanged; a title appears only through
            // setView(view, title).
            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return this;
        }//BLOCK the title

    }

    private IllegalArgumentException generateDialogButtonException() {
        return new IllegalArgumentException(
                        "Not allowed to use this in FotoIN dialog! Instead, "
                        + "to access dialog buttons use findViewById(R.id.dialog_editor_neutral_button"
                        + " | R.id.dialog_editor_negative_button | R.id.dialog_editor_ok_button)");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dialogDismissListener != null) {
            dialogDismissListener.dialogClosed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back button and outside touch close the dialog without calling dismiss().
        if (dialogDismissListener != null) {
            dialogDismissListener.dialogClosed();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getDialog is null when the fragment is not shown as a dialog, so the background is
            // set only when one exists.
            if (getDialog() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(R.color.fotoin_material_primary_light);
            }
        }
    }

}
