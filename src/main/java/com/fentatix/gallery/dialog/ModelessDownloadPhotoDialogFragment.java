package com.fentatix.gallery.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The download progress dialog without its modality: it sits at the bottom of the screen, does not
 * dim the gallery and lets touches outside it through, so the multiple selection stays usable while
 * the photo downloads. It closes on the same service broadcasts as DownloadPhotoDialogFragment.
 */
public class ModelessDownloadPhotoDialogFragment extends DownloadPhotoDialogFragment {

    public static ModelessDownloadPhotoDialogFragment newInstance(String filename) {
        ModelessDownloadPhotoDialogFragment dialog = new ModelessDownloadPhotoDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FILENAME, filename);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Dialog dialog = super.onCreateDialog(savedInstance);
        // Touches outside go to the gallery, so they must not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
