/*
 * Uploads one report file to the user's cloud provider and shows progress while the upload runs.
 * The fragment is retained across configuration changes, so the UploadReport task, started only
 * once in onCreateDialog, survives, and a recreated dialog rebuilds its view from maxProgress and
 * currentProgress. The task gets the report path from the REST client, asks the provider for that
 * folder, and uploads the file with metadata built from the photo. Progress comes back through
 * onProgress, and the dialog dismisses itself when the task finishes or is cancelled. Toasts
 * raised on the worker thread are posted to the UI handler.
 */
package com.fentatix.photo_editor.dialog;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.CloudProviderCancelable;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.pathcreator.PathCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.service.PathService;
import com.fentatix.storage.cloud.provider.CloudProviderMetadataFactory;
import com.fentatix.storage.cloud.provider.CloudProviderUIThreadCallbackFactory;
import com.fentatix.storage.json.Preferences;

import java.io.File;

public class UploadSinglePhotoReportDialogFragment extends AbstractFotoInDialog implements TransferProgress {

	private static final String TAG = UploadSinglePhotoReportDialogFragment.class.getSimpleName();

	private static final String KEY_FILENAME = "com.fentatix.fragment.UploadSinglePhotoReportDialogFragment.filename";
	private static final String KEY_PHOTO = "com.fentatix.fragment.UploadSinglePhotoReportDialogFragment.photo";

	private UploadReport mTask;
	private String filePath;
	private PhotoMetadata photo;

	private CloudProviderCancelable mCancelable;

	private TextView mMessageView;
	private TextView mProgressText;

	private Button mCancelButton;

	private View mContainerMessage;
	private View mContainerProgress;

	private ProgressBar mUploadProgress;

	/**
	 * A value of -1 in both progress fields means no progress event has arrived yet;
	 * onCreateDialog uses this to choose between the message view and the progress view.
	 */
	private boolean buttonEnabled;
	private int maxProgress;
	private int currentProgress;

	public static AbstractFotoInDialog newInstance(String filename, PhotoMetadata photo) {
		AbstractFotoInDialog dialog = new UploadSinglePhotoReportDialogFragment();
		Bundle args = new Bundle();
		args.putString(KEY_FILENAME, filename);
		args.putParcelable(KEY_PHOTO, photo);

		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without authentication no upload is attempted: any task is cancelled and the dialog
		// closes. dismissAllowingStateLoss avoids the exception a normal dismiss throws after
		// state has been saved.
		if (!FotoInApplication.getCloudProvider().isAuthenticated(false, TAG)) {
			FotoInToast.show("android.gallery.sync.no_token");
			if (mTask != null) {
				mTask.cancel(true);
			}
			dismissAllowingStateLoss();
			return;
		}

		// Back presses and taps outside do not close the dialog, so it closes only through the
		// cancel button or the end of the task.
		setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mTask and the progress fields across rotation.
		setRetainInstance(true);

		filePath = getArguments().getString(KEY_FILENAME);
		photo = (PhotoMetadata) getArguments().getParcelable(KEY_PHOTO);

		maxProgress = -1;
		currentProgress = -1;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());

		View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_photo, null);

		mCancelButton = dialogContent.findViewById(R.id.dialog_editor_negative_button);
		mCancelButton.setText(R.string.download_photo_button_cancel);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		mContainerMessage = dialogContent.findViewById(R.id.download_photo_container_message);
		mContainerProgress = dialogContent.findViewById(R.id.download_photo_container_progress);

		mMessageView = dialogContent.findViewById(R.id.download_photo_message);
		mUploadProgress = dialogContent.findViewById(R.id.download_photo_progress_bar);
		mProgressText = dialogContent.findViewById(R.id.download_photo_progress_text);

		// Before the first progress event, a starting message is shown and cancel stays disabled.
		if (maxProgress == -1 && currentProgress == -1) {
			buttonEnabled = false;
			mContainerMessage.setVisibility(View.VISIBLE);
			mContainerProgress.setVisibility(View.GONE);
			mMessageView.setText(R.string.upload_report_staring);
		} else {
			buttonEnabled = true;
			mContainerMessage.setVisibility(View.GONE);
			mContainerProgress.setVisibility(View.VISIBLE);
			mUploadProgress.setMax(maxProgress);
			mUploadProgress.setProgress(currentProgress);
		}

		mCancelButton.setEnabled(buttonEnabled);

		builder.setView(dialogContent, S.get(R.string.upload_report_dialog_title));
		// mTask survives on the retained instance, so a recreated dialog does not start a second
		// upload.
		if (mTask == null) {
			mTask = new UploadReport(new File(filePath));
			mTask.execute();
		}

		return builder.create();
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss message stops the old dialog, destroyed during recreation, from
		// dismissing the retained fragment.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	/**
	 * The button is disabled and relabelled. Cancelling with true interrupts the worker, and
	 * onCancelled then closes the dialog.
	 */
	private void cancel() {
		buttonEnabled = false;
		mCancelButton.setEnabled(false);
		mCancelButton.setText(R.string.upload_report_button_cancel);
		if (mTask != null) {
			mTask.cancel(true);
		}
	}

	@Override
	public void onProgress(long current, long max) {
		// Events that arrive after the fragment is detached are ignored, since the views may be
		// gone.
		if (getActivity() == null) {
			return;
		}

		// The first progress event switches to the progress view and enables cancel.
		if (mContainerProgress.getVisibility() == View.GONE) {
			mContainerProgress.setVisibility(View.VISIBLE);
			mContainerMessage.setVisibility(View.GONE);
			buttonEnabled = true;
			mCancelButton.setEnabled(true);
		}

		// Both values are narrowed to int, as ProgressBar requires.
		maxProgress = (int) max;
		mUploadProgress.setMax(maxProgress);
		currentProgress = (int) current;
		mUploadProgress.setProgress(currentProgress);
		// The shown figure is current divided by 10; for example, current 250 gives "25.0".
		mProgressText.setText(getString(R.string.upload_report_progress, Double.toString((double) current / 10)));

	}

	private CloudProviderFile startUpload(final CloudProviderFolder folder, final File fileToBeUploaded) throws CloudProviderStorageException {
		CloudProviderFile cloudProviderFile;

		// A null folder produces CloudProviderFile.EMPTY, a permissions toast and a dismiss, and
		// no upload is attempted.
		if (folder == null) {
			cloudProviderFile = CloudProviderFile.EMPTY;
			displayToast("android.report.upload.invalid_permissions");
			dismissAllowingStateLoss();
		} else {
			// The file is uploaded under its own name.
			final String filename = FilePathHelper.getFileNameFromFilePath(fileToBeUploaded.getPath());
			final CloudProviderMetadata cloudProviderMetadata = CloudProviderMetadataFactory.getCloudMetadataForUpload(this.photo);
			cloudProviderFile = FotoInApplication.getCloudProvider().upload(fileToBeUploaded, folder, filename, this, cloudProviderMetadata);
		}

		return cloudProviderFile;
	}

	class UploadReport extends AsyncTask<Void, Void, CloudProviderFile> {

		private File fileToUpload;
		private CloudProviderStorageException cloudAuthenticationException = null;

		UploadReport(File file) {
			fileToUpload = file;
		}

		@Override
		protected CloudProviderFile doInBackground(Void... voids) {

			CloudProviderFolder folderWithPath = null;

			try {
				final Environment environment = Preferences.getEnvironment();
				final FotoInRestClient client = new FotoInRestClient(environment);
				final PathCreator pathCreator = PathService.getSingleReportPath(client, photo);

				// A null path creator is turned into a FotoInClientException, which the catch
				// below logs before returning null.
				if (pathCreator == null) {
					throw new FotoInClientException("Error generating path for single report upload!");
				}

				folderWithPath = FotoInApplication.getCloudProvider().getFolder(new CloudProviderFolder(pathCreator.getReportPath()), true);

				if (cloudAuthenticationException != null) {
					displayToast("android.gallery.sync.invalid_token");
					return null;
				}
			} catch (CloudProviderStorageException cloudProviderStorageException) {
				L.log(AppPart.SYNC, LogLevel.ERROR, UploadSinglePhotoReportDialogFragment.class, "UploadReport - doInBackground()",
						"Error message: " + cloudProviderStorageException.getMessage());
				return null;
			} catch (FotoInClientException fotoInClientException) {
				L.log(AppPart.SYNC, LogLevel.ERROR, UploadSinglePhotoReportDialogFragment.class, "UploadReport - doInBackground()",
						"Error message: " + fotoInClientException.getMessage());
				return null;
			}

			try {
				// A storage exception raised during the upload is shown to the user as an
				// invalid-token toast, not just logged.
				return startUpload(folderWithPath, fileToUpload);
			} catch (CloudProviderStorageException cloudProviderStorageException) {
				displayToast("android.gallery.sync.invalid_token");
				return null;
			}
		}

		@Override
		protected void onPostExecute(CloudProviderFile cloudProviderFile) {
			super.onPostExecute(cloudProviderFile);

			// Whatever the result, null included, the dialog closes once the task ends, provided a
			// dialog still exists.
			if (getDialog() != null) {
				dismissAllowingStateLoss();
			}
		}

		@Override
		protected void onCancelled(CloudProviderFile cloudProviderFile) {
			// After cancel(true), AsyncTask calls this method instead of onPostExecute, so a
			// cancelled upload also closes the dialog.
			super.onCancelled(cloudProviderFile);

			if (getDialog() != null) {
				dismissAllowingStateLoss();
			}
		}
	}

	/**
	 * Posting to the UI handler lets doInBackground and startUpload raise toasts from the worker
	 * thread.
	 */
	private void displayToast(final String pMessage) {
		CloudProviderUIThreadCallbackFactory uiThreadCallbackFactory = new CloudProviderUIThreadCallbackFactory();

		uiThreadCallbackFactory.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				FotoInToast.show(pMessage);
			}
		});
	}
}
