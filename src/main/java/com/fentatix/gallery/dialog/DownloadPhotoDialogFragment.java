/*
 * Shows progress for a photo download run by PhotoDownloadService and lets the user cancel it. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, and it listens for
 * the service's progress, completion, cancel and error actions. A progress action updates the bar;
 * every other action closes the dialog, some after a toast. The dialog starts with a searching
 * message and switches to the progress container on the first progress update. The cancel button
 * state and progress values are saved in the instance bundle, read back in onCreate, and applied
 * when onCreateDialog rebuilds the views.
 */
package com.fentatix.gallery.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.gallery.service.PhotoDownloadService;

public class DownloadPhotoDialogFragment extends AbstractFotoInDialog {

    /**
     * Prefix for the bundle keys. Package and simple name are joined without a separator, e.g.
     * "com.fentatix.gallery.servicePhotoDownloadService" + "filename".
     */
    private static final String PACKAGE_AND_NAME = PhotoDownloadService.class.getPackage().getName()
            + PhotoDownloadService.class.getSimpleName();

    /**
     * These are saved-state keys. Progress values are written only while the progress container is
     * visible, so the visible flag tells onCreate whether the two ints are present.
     */
    private static final String SAVEDINSTANCE_DOWNLOAD_PROGRESS_IS_VISIBLE = PACKAGE_AND_NAME + "progress_visible";
    private static final String SAVEDINSTANCE_DOWNLOAD_PROGRESS = PACKAGE_AND_NAME + "progress";
    private static final String SAVEDINSTANCE_DOWNLOAD_PROGRESS_MAX = PACKAGE_AND_NAME + "max_progress";
    private static final String SAVEDINSTANCE_CANCEL_BUTTON_STATE = PACKAGE_AND_NAME + "cancel_button_state";

    /**
     * Argument key for the photo file name, read in onCreate and shown in the missing-photo toast.
     */
    protected static final String KEY_FILENAME = PACKAGE_AND_NAME + "filename";

    private TextView mMessageView;
    private Button mCancelButton;
    private ProgressBar mDownloadProgress;
    private TextView mProgressText;
    private View mContainerMessage;
    private View mContainerProgress;
    private PhotoDownloadServiceBroadcastReceiver broadcastReceiver;
    /**
     * These values are restored in onCreate and held until onCreateDialog applies them to the
     * newly inflated views.
     */
    private boolean downloadProgressIsVisible;
    private int currentProgress;
    private int maxProgress;
    private String filename;
    private boolean cancelButtonEnabled;

    /**
     * Stores the file name in the arguments bundle. onCreate reads it back through getArguments,
     * so the fragment has to be created here rather than with a bare constructor.
     */
    public static AbstractFotoInDialog newInstance(String filename) {
        AbstractFotoInDialog dialog = new DownloadPhotoDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FILENAME, filename);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize receiver
        if (broadcastReceiver == null)
            broadcastReceiver = new PhotoDownloadServiceBroadcastReceiver();

        // Register the receiver
        IntentFilter intentFilter = createIntentFilter();
        // The receiver is registered against the activity, so onDestroy must unregister the same
        // receiver object from the same activity.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        // These defaults apply on a fresh start: cancel enabled and the searching message shown. A
        // saved bundle overwrites them below.
        cancelButtonEnabled = true;
        downloadProgressIsVisible = false;

        if (savedInstanceState != null) {
            cancelButtonEnabled = savedInstanceState.getBoolean(SAVEDINSTANCE_CANCEL_BUTTON_STATE, true);

            downloadProgressIsVisible = savedInstanceState.getBoolean(SAVEDINSTANCE_DOWNLOAD_PROGRESS_IS_VISIBLE, false);
            if (downloadProgressIsVisible) {
                // Max and progress are read only when the visible flag is set, because
                // onSaveInstanceState writes them only then.
                maxProgress = savedInstanceState.getInt(SAVEDINSTANCE_DOWNLOAD_PROGRESS_MAX);
                currentProgress = savedInstanceState.getInt(SAVEDINSTANCE_DOWNLOAD_PROGRESS);
            }
        }

        Bundle args = getArguments();
        // getArguments must be non-null here, which newInstance guarantees.
        filename = args.getString(KEY_FILENAME);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; without it the receiver would stay attached to
        // the activity after the fragment is gone.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the enabled state keeps a pending cancel shown as a disabled button with
        // canceling text after recreation.
        outState.putBoolean(SAVEDINSTANCE_CANCEL_BUTTON_STATE, mCancelButton.isEnabled());

        // Progress is saved only after a progress broadcast has switched containers; before that,
        // the searching message is what gets restored.
        if (mContainerProgress.getVisibility() == View.VISIBLE) {
            outState.putBoolean(SAVEDINSTANCE_DOWNLOAD_PROGRESS_IS_VISIBLE, true);
            outState.putInt(SAVEDINSTANCE_DOWNLOAD_PROGRESS_MAX, mDownloadProgress.getMax());
            outState.putInt(SAVEDINSTANCE_DOWNLOAD_PROGRESS, mDownloadProgress.getProgress());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_photo, null);

        // Initialize View
        mCancelButton = dialogView.findViewById(R.id.dialog_editor_negative_button);
        mContainerMessage = dialogView.findViewById(R.id.download_photo_container_message);
        mContainerProgress = dialogView.findViewById(R.id.download_photo_container_progress);
        mMessageView = dialogView.findViewById(R.id.download_photo_message);
        mDownloadProgress = dialogView.findViewById(R.id.download_photo_progress_bar);
        mProgressText = dialogView.findViewById(R.id.download_photo_progress_text);

        // The views always start in the searching state. A restored progress then switches them
        // through refreshProgressBar: for example, a saved 300 of 1200 shows the bar at 300 with
        // max 1200.
        mContainerMessage.setVisibility(View.VISIBLE);
        mContainerProgress.setVisibility(View.GONE);
        mMessageView.setText(R.string.download_photo_searching_for_file);

        if (downloadProgressIsVisible) {
            refreshProgressBar(currentProgress, maxProgress);
        }

        // If a cancel was already requested before recreation, the button comes back disabled with
        // canceling text so the user cannot cancel again.
        String cancelText = cancelButtonEnabled ? getString(R.string.download_photo_button_cancel) : getString(R.string.download_photo_button_canceling);
        mCancelButton.setText(cancelText);
        mCancelButton.setEnabled(cancelButtonEnabled);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        builder.setView(dialogView, S.get(R.string.download_photo_dialog_title));
        Dialog dialog = builder.create();
        // Touching outside closes the dialog without calling the private cancel method, so no
        // cancel request is sent to the service.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Creates the filter for catching messages broadcast by Intents
     *
     * @return IntentFilter instance
     */
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Each action added here has a matching branch in the receiver's onReceive.
        intentFilter.addAction(PhotoDownloadService.ACTION_FILE_DOWNLOAD_PROGRESS);
        intentFilter.addAction(PhotoDownloadService.ACTION_FILE_DOWNLOAD_ERROR);
        intentFilter.addAction(PhotoDownloadService.ACTION_FILE_DOWNLOAD_COMPLETE);
        intentFilter.addAction(PhotoDownloadService.ACTION_FILE_DOWNLOAD_CANCELED);
        intentFilter.addAction(PhotoDownloadService.ACTION_FILE_OPEN_ERROR);
        intentFilter.addAction(PhotoDownloadService.ACTION_PHOTO_NOT_FOUND_IN_CLOUD_STORAGE);
        intentFilter.addAction(PhotoDownloadService.ACTION_STORAGE_PROVIDER_NOT_AUTHENTICATED);
        intentFilter.addAction(PhotoDownloadService.ACTION_NO_STORAGE_PROVIDER);
        intentFilter.addAction(PhotoDownloadService.ACTION_CLOUD_AUTHENTICATION_EXCEPTION);
        return intentFilter;
    }

    /**
     * Updates the progress bar with the transferred and overall amounts
     *
     * @param amountTransferredKB amount already transferred in KB
     * @param amountOverallKB     overall amount in KB
     */
    public void refreshProgressBar(double amountTransferredKB, double amountOverallKB) {
        // Broadcasts can arrive while the fragment is detached. In that case the update is
        // skipped, which also keeps getString from running without an activity.
        if (getActivity() != null) {
            if (mContainerProgress.getVisibility() == View.GONE) {
                mContainerProgress.setVisibility(View.VISIBLE);
                mContainerMessage.setVisibility(View.GONE);
            }

            // Kilobyte values are truncated to int for the bar. For example, 2048.9 of 4096.4 KB
            // sets progress 2048 and max 4096, while the text shows the untruncated 2048.9.
            mDownloadProgress.setMax((int) amountOverallKB);
            mDownloadProgress.setProgress((int) amountTransferredKB);
            mProgressText.setText(getString(R.string.download_photo_progress, Double.toString(amountTransferredKB)));
        }
    }

    private void cancel() {
        // The button is disabled first so repeated taps send only one cancel request. The dialog
        // is not dismissed here; it closes when the receiver gets the canceled action or another
        // result.
        mCancelButton.setEnabled(false);
        mCancelButton.setText(R.string.download_photo_button_canceling);

        PhotoDownloadService.cancelDownload();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Logs entry, whether an activity is attached, and exit around the base dismissal. The
        // receiver uses this variant because a broadcast may arrive after the activity has saved
        // its state, where a plain dismiss would throw.
        L.log(AppPart.GALLERY, LogLevel.DEBUG, DownloadPhotoDialogFragment.class, "dismissAllowingStateLoss()", "START");

        if (getActivity() != null) {
            L.log(AppPart.GALLERY, LogLevel.DEBUG, DownloadPhotoDialogFragment.class, "dismissAllowingStateLoss()", "getActivity");
        }

        L.log(AppPart.GALLERY, LogLevel.DEBUG, DownloadPhotoDialogFragment.class, "dismissAllowingStateLoss()", "END");

        super.dismissAllowingStateLoss();
    }

    /**
     * Class for receiving information from photoDownloadService
     */
    private class PhotoDownloadServiceBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // At most one branch runs for each action. Only progress keeps the dialog open; every
            // other listed action dismisses it.
            String action = intent.getAction();

            if (PhotoDownloadService.ACTION_FILE_DOWNLOAD_PROGRESS.equals(action)) {
                // Missing extras read as 0.0, which gives a bar with both max and progress at 0.
                double amountTransferred = intent.getDoubleExtra("FILE_DOWNLOAD_KB_TRANSFERRED", 0.0);
                double amountOverall = intent.getDoubleExtra("FILE_DOWNLOAD_KB_OVERALL", 0.0);
                refreshProgressBar(amountTransferred, amountOverall);

            } else if (PhotoDownloadService.ACTION_FILE_DOWNLOAD_ERROR.equals(action)) {
                // The general download error shows the same toast key as the unauthenticated and
                // missing storage-provider cases below.
                FotoInToast.show("android.gallery.sync.no_token");
                DownloadPhotoDialogFragment.this.dismissAllowingStateLoss();

            } else if (PhotoDownloadService.ACTION_FILE_DOWNLOAD_COMPLETE.equals(action)) {
                DownloadPhotoDialogFragment.this.dismissAllowingStateLoss();

            } else if (PhotoDownloadService.ACTION_FILE_DOWNLOAD_CANCELED.equals(action)) {
                DownloadPhotoDialogFragment.this.dismissAllowingStateLoss();

            } else if (PhotoDownloadService.ACTION_FILE_OPEN_ERROR.equals(action)) {
                FotoInToast.show("android.gallery.download.photo.no_space");
                DownloadPhotoDialogFragment.this.dismissAllowingStateLoss();

            } else if (PhotoDownloadService.ACTION_PHOTO_NOT_FOUND_IN_CLOUD_STORAGE.equals(action)) {
                // The file name taken from the arguments in onCreate is passed into the
                // missing-photo toast.
                FotoInToast.show("android.gallery.download.photo.missing", filename);
                DownloadPhotoDialogFragment.this.dismissAllowingStateLoss();

            } else if (PhotoDownloadService.ACTION_STORAGE_PROVIDER_NOT_AUTHENTICATED.equals(action)) {
                FotoInToast.show("android.gallery.sync.no_token");
                DownloadPhotoDialogFragment.this.dismissAllowingStateLoss();

                // If the storage provider is not available
            } else if (PhotoDownloadService.ACTION_NO_STORAGE_PROVIDER.equals(action)) {
                FotoInToast.show("android.gallery.sync.no_token");
                DownloadPhotoDialogFragment.this.dismissAllowingStateLoss();

                // If there was an exception reaching the storage provider
            } else if (PhotoDownloadService.ACTION_CLOUD_AUTHENTICATION_EXCEPTION.equals(action)) {
                FotoInToast.show("android.gallery.sync.invalid_token");
                DownloadPhotoDialogFragment.this.dismissAllowingStateLoss();
            }
        }
    }
}
