/*
 * Builds a PDF report for one photo in the background and then lets the user open it in a viewer
 * or send it by email. onActivityCreated either restores the path of a finished report from saved
 * state or starts GenerateReportTask. The task writes the PDF and its XMP metadata into the report
 * directory and, on success, calls onReportGenerated, which stores the path and enables both
 * buttons. mReportFilename and buttonsEnabled are saved when the fragment is recreated, so a
 * finished report is not built again. Preview and email both hand the file to other apps through a
 * FileProvider content URI.
 */
package com.fentatix.photo_editor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.LabelUtil;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.construction.R;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.single.pdf.SinglePhotoReportPdf;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.sync.NetworkUtil;

import java.io.File;
import java.util.Date;

public class ExportSinglePhotoPdfReportDialogFragment extends AbstractFotoInDialog {


	/**
	 * Bundle keys for the fragment arguments and saved instance state; each value must be read
	 * back under the same key it was stored with.
	 */
	private static final String KEY_PHOTO = "com.fentatix.fragment.ReportDialogFragment.photo";
	private static final String SAVED_INSTANCE_REPORT_FILENAME = "com.fentatix.fragment.ReportDialogFragment.saved_instance_report_filename";
	private static final String SAVED_INSTANCE_BUTTONS_ENABLED = "com.fentatix.fragment.ReportDialogFragment.saved_instance_buttons_enabled";

	/**
	 * Kept so that onDestroy can cancel a report that is still being generated.
	 */
	private GenerateReportTask mReportTask;

	/**
	 * Applied to both buttons in onStart, which runs after onActivityCreated has chosen the value.
	 */
	private boolean buttonsEnabled;

	private Button mPreviewButton;
	private Button mEmailButton;
	private TextView mStatusText;
	private View mProgressView;
	private PhotoMetadata mPhoto;
	private String mReportFilename;

	/**
	 * The photo goes into the arguments bundle rather than a field, because the framework restores
	 * arguments when it recreates the fragment.
	 */
	public static AbstractFotoInDialog newInstance(PhotoMetadata photo) {
		AbstractFotoInDialog fragment = new ExportSinglePhotoPdfReportDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY_PHOTO, photo);

		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The name joins the photo title, the device name and the current time in milliseconds, with a
	 * fallback label for a missing part. For example, title Wall and device Tab give
	 * Wall__Tab__<millis>.pdf. Because of the millisecond part, each call yields a new name.
	 * trim() removes only leading and trailing whitespace.
	 */
	public static String getReportTitle(PhotoMetadata photo) {
		Date now = new Date();
		String reportTitle = String.format("%s__%s__%s.pdf", LabelUtil.getStringOrUnknown(photo.getTitle()),	LabelUtil.getStringOrUnknown(DeviceRegistrationInfoStorage.getDeviceName()), now.getTime());

		return reportTitle.trim();
	}

	@Override
	public void onDestroy() {
		if (mReportTask != null) {
			// Cancelling with true interrupts the worker, and AsyncTask then skips onPostExecute,
			// so no views are touched after destroy.
			mReportTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());

		View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.dialog_export_pdf_report, null);

		mStatusText = dialogContent.findViewById(R.id.report_status);
		mProgressView = dialogContent.findViewById(R.id.report_progress);
		// The layout's own button views serve as the dialog buttons: the negative one is Preview
		// and the neutral one is Email.
		mPreviewButton = dialogContent.findViewById(R.id.dialog_editor_negative_button);
		mPreviewButton.setText(R.string.report_dialog_preview);

		mPreviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPreview();
			}
		});

		mEmailButton = dialogContent.findViewById(R.id.dialog_editor_neutral_button);
		mEmailButton.setText(R.string.report_dialog_email);
		mEmailButton.setVisibility(View.VISIBLE);

		mEmailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEmail();
			}
		});

		builder.setView(dialogContent, S.get(R.string.report_dialog_title));

		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Before a report exists buttonsEnabled is false, so neither action can start before there
		// is a file.
		mPreviewButton.setEnabled(buttonsEnabled);
		mEmailButton.setEnabled(buttonsEnabled);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mPhoto = getArguments().getParcelable(KEY_PHOTO);

		if (savedInstanceState != null) {
			mReportFilename = savedInstanceState.getString(SAVED_INSTANCE_REPORT_FILENAME);
			buttonsEnabled = savedInstanceState.getBoolean(SAVED_INSTANCE_BUTTONS_ENABLED);
		}

		// A restored path means the report already exists, so the buttons are enabled again
		// instead of generating the report a second time.
		if (mReportFilename != null) {
			mStatusText.setText(R.string.report_dialog_report_done);
			onReportGenerated(mReportFilename);
			mProgressView.setVisibility(View.GONE);
		} else {
			// Buttons stay disabled until GenerateReportTask succeeds and calls onReportGenerated.
			buttonsEnabled = false;
			mProgressView.setVisibility(View.VISIBLE);
			mStatusText.setText(R.string.report_dialog_generating);
			mReportTask = new GenerateReportTask(mPhoto);
			mReportTask.execute();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(SAVED_INSTANCE_REPORT_FILENAME, mReportFilename);
		outState.putBoolean(SAVED_INSTANCE_BUTTONS_ENABLED, buttonsEnabled);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Stores the path in every case, but enables the buttons only while a dialog exists. With no
	 * dialog, buttonsEnabled keeps its previous value.
	 */
	private void onReportGenerated(String filename) {
		mReportFilename = filename;

		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			// Falls back to the AlertDialog's standard buttons when the layout buttons have not
			// been bound.
			if (mPreviewButton == null) {
				mPreviewButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
			}
			if (mEmailButton == null) {
				mEmailButton = dialog.getButton(Dialog.BUTTON_NEUTRAL);
			}

			buttonsEnabled = true;
			mPreviewButton.setEnabled(true);
			mEmailButton.setEnabled(buttonsEnabled);
		}
	}

	private void doPreview() {
		// Does nothing until a report path is set.
		if (mReportFilename == null) {
			return;
		}

		// getUriForFile throws IllegalArgumentException if this authority is not a configured
		// FileProvider or if the file lies outside its configured paths.
		Uri uri = FileProvider.getUriForFile(FotoInApplication.getAppContext(), "com.fentatix.construction.fileprovider", new File(mReportFilename));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		// Gives the chosen viewer temporary read access to the content URI; without it the viewer
		// cannot open the file.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			startActivity(Intent.createChooser(intent, null));
		} catch (ActivityNotFoundException ex) {
			FotoInToast.show("android.report.view.no_viewer.error");
		}
	}

	private void doEmail() {
		// The photo is needed as well, because its title goes into the email subject.
		if (mReportFilename == null || mPhoto == null) {
			return;
		}

		Uri uri = FileProvider.getUriForFile(FotoInApplication.getAppContext(), "com.fentatix.construction.fileprovider", new File(mReportFilename));

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, S.get(R.string.report_email_subject, mPhoto.getTitle()));
		// The message/rfc822 type limits the chooser to apps that handle email.
		intent.setType("message/rfc822");

		try {
			startActivity(Intent.createChooser(intent, null));
		} catch (ActivityNotFoundException ex) {
			FotoInToast.show("android.email.send.no_email_client.error");
		}
	}

	private void doUpload() {
		// The checks run in order: the account must be registered with the cloud, then the device
		// must be on Wi-Fi unless mobile sync is allowed, then the report file must exist and the
		// device must be active.
		boolean disableMobileSync = !Preferences.isSyncOnMobile();
		boolean networkUnavailable = !NetworkUtil.isWifiConnected(getActivity());

		if (!LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()) {
			FotoInToast.show("android.sync.user_account.error", T.Show.ONLY_IN_FOREGROUND);
		} else if (disableMobileSync && networkUnavailable) {
			FotoInToast.show("android.report.upload.no_connection.error");
		} else if (mReportFilename != null && new File(mReportFilename).exists()) {
			if (DeviceRegistrationInfoStorage.isDeviceActive()) {
				// Looking up the tag first keeps a second upload dialog from being stacked on one
				// that is already shown.
				AbstractFotoInDialog dialogUpload = (AbstractFotoInDialog) getFragmentManager().findFragmentByTag("single_report_upload_dialog");
				if (dialogUpload == null) {
					dialogUpload = UploadSinglePhotoReportDialogFragment.newInstance(mReportFilename, mPhoto);
					dialogUpload.show(getFragmentManager(), "single_report_upload_dialog");
				}
			} else {
				FotoInToast.show("android.report.upload.denied");
			}
		}
	}

	class GenerateReportTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
		 * visible on the UI thread.
		 */
		private String path;
		private final PhotoMetadata photo;

		public GenerateReportTask(PhotoMetadata photo) {
			this.photo = photo;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			File reportDir;
			try {
				reportDir = FileStorage.getReportDir();
			} catch (FileStorageException e) {
				L.log(AppPart.PHOTO, LogLevel.ERROR, GenerateReportTask.class, "doInBackground",
						"Failed to getMetadata reports dir: " + e.getMessage());
				// Returning false makes onPostExecute show the error text and leave the buttons
				// disabled.
				return false;
			}

			final String title = StringUtils.replaceSpecialCharacters(getReportTitle(photo));
			path = new File(reportDir, title).getPath();

			try {
				SinglePhotoReportPdf singlePhotoReport = new SinglePhotoReportPdf(photo.getFilePath(), path);
				singlePhotoReport.generate();
				// The XMP metadata is written into the same file after the PDF has been generated;
				// if this step fails, the whole task counts as failed.
				FotoInXmp.writeXmpSingleReportMetadata(path, photo);

			} catch (PdfReportException e) {
				L.log(AppPart.PHOTO, LogLevel.ERROR, GenerateReportTask.class, "doInBackground",
						"Failed to generate PDF report: " + e.getMessage());
				return false;
			} catch (XmpException e) {
				L.log(AppPart.PHOTO, LogLevel.ERROR, GenerateReportTask.class, "doInBackground",
						"Failed to generate PDF report: " + e.getMessage());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				mStatusText.setText(R.string.report_dialog_report_done);
				// When the fragment is detached, the status text still changes but no path is
				// stored and the buttons stay disabled.
				if (getActivity() != null) {
					onReportGenerated(path);
				}
			} else {
				mStatusText.setText(R.string.report_dialog_report_error);
			}

			// The spinner is hidden for both outcomes.
			mProgressView.setVisibility(View.GONE);
		}
	}
}
