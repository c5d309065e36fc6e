/*
 * Background work that fetches a report's file from the configured cloud provider into the local
 * report directory. enqueueWork puts the report id into an intent, and onHandleWork reads it back
 * and continues only when a cloud provider is set. downloadPdf then requires authentication, loads
 * the report record and names the local file after the file name taken from its remote path. It
 * downloads with a progress callback that reposts an indeterminate notification under the id
 * shared with ReportDownloadNotification. On a non-empty result it stores the new file name and
 * replaces the progress entry with the completion notification; on an empty result or a provider
 * error it cancels that entry.
 */
package com.fentatix.gallery.service.report;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.AbstractEntity;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.service.FotoInIntentService;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;

import java.io.File;

/**
 * Service used for downloading reports from the cloud provider if the cloud provider is set.
 * If the cloud provider is not set then report will not be downloaded.
 */
public class ReportDownloadService extends FotoInIntentService
{
	private static final String TAG = ReportDownloadService.class.getSimpleName();
	/**
	 * Job id passed with every request to the inherited enqueueWork.
	 */
	public static final int JOB_ID = 1003;
	/**
	 * Extra key that carries the report id from createIntent to onHandleWork.
	 */
	private static final String KEY_DOWNLOAD_REPORT_ID = "com.fentatix.gallery.service.key_download_report_id";


	/**
	 * Default, no argument constructor. Containing class name is passed to parent class.
	 */
	public ReportDownloadService()
	{
		super(TAG);
	}

	/**
	 * Entry point for callers: they supply only the report id, and the intent is built here.
	 */
	public static void enqueueWork(Context context, long reportId)
	{
		enqueueWork(context, ReportDownloadService.class, JOB_ID, createIntent(context, reportId));
	}

	private static Intent createIntent(Context context, long reportId)
	{
		Intent intent = new Intent(context, ReportDownloadService.class);
		intent.putExtra(KEY_DOWNLOAD_REPORT_ID, reportId);

		return intent;
	}

	@Override
	protected void onHandleWork(Intent workIntent)
	{
		// If the extra is missing, AbstractEntity.ID_DOES_NOT_EXIST is used and is still logged
		// and passed on to downloadPdf.
		long reportIdToDownload = workIntent.getLongExtra(KEY_DOWNLOAD_REPORT_ID, AbstractEntity.ID_DOES_NOT_EXIST);
		L.log(
				AppPart.UNDEFINED,
				LogLevel.INFO,
				ReportDownloadService.class,
				"onHandleIntent()",
				"Report id to download: " + reportIdToDownload
		);

		// Without a cloud provider the request is only logged and ends with no notification.
		if (FotoInApplication.getCloudProviderContainer().isCloudProviderSet()) downloadPdf(reportIdToDownload);
	}

	/**
	 * Method used for starting downloading process.
	 */
	private void downloadPdf(final long reportId)
	{
		L.log(
				AppPart.UNDEFINED,
				LogLevel.INFO,
				ReportDownloadService.class,
				"downloadPdf()",
				"Start downloading report with id: " + reportId
		);

		// When not authenticated the method returns without downloading or posting anything.
		if (FotoInApplication.getCloudProvider().isAuthenticated(false, TAG))
		{
			Report reportToDownload = FotoInApplication.getReportDataService().get(reportId);
			// The local file takes the name extracted from the remote path, and that name is later
			// saved on the report.
			String fileNameWithUniqueTimestamp = FilePathHelper.getFileNameFromFilePath(
					reportToDownload.getRemotePath()
			);

			try
			{
				// FileStorage.getReportDir can throw FileStorageException, which the outer catch
				// handles by logging only.
				File downloadedReportDestination = new File(
						FileStorage.getReportDir(), fileNameWithUniqueTimestamp
				);

				// The provider calls this during the transfer. Each call rebuilds and reposts the
				// same notification, and progress and max are ignored.
				final TransferProgress transferProgress = new TransferProgress()
				{
					@Override
					public void onProgress(long progress, long max)
					{
						NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
								FotoInApplication.getAppContext(), "report_download_notification_id")
								.setSmallIcon(R.mipmap.ic_launcher)
								.setContentTitle(S.get(R.string.app_name))
								.setContentText(String.format(S.get(
										R.string.report_download_in_progress_notification
								)))
								.setPriority(NotificationCompat.PRIORITY_HIGH)
								.setProgress(0, 0, true)
								.setAutoCancel(true);

						NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
						bigStyle.setBigContentTitle(S.get(R.string.app_name));
						bigStyle.bigText(String.format(S.get(R.string.report_download_in_progress_notification)));
						mNotifyBuilder.setStyle(bigStyle);

						NotificationManager mNotificationManager = (NotificationManager) FotoInApplication.getAppContext().
								getSystemService(Context.NOTIFICATION_SERVICE);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						{
							NotificationChannel notificationChannel = new NotificationChannel(
									"report_download_notification_id",
									S.get(R.string.app_name),
									NotificationManager.IMPORTANCE_DEFAULT);

							mNotificationManager.createNotificationChannel(notificationChannel);
							mNotifyBuilder.setChannelId("report_download_notification_id");
						}

						// The shared id makes repeated calls update one entry, which the
						// completion notification or a cancel later replaces.
						mNotificationManager.notify(ReportDownloadNotification.REPORT_DOWNLOAD_NOTIFICATION_ID, mNotifyBuilder.build());
					}
				};

				CloudProviderFile reportFile;
				try
				{
					reportFile = FotoInApplication.getCloudProvider().download(
							reportToDownload.getRemotePath(),
							downloadedReportDestination,
							transferProgress
					);
				}
				catch (CloudProviderStorageException e)
				{
					// On a provider error the method logs, removes the progress notification and
					// returns, so the stored file name is not updated and no completion
					// notification is sent.
					String message = e.getMessage();
					L.log(
							AppPart.CUSTOM_REPORT,
							LogLevel.ERROR,
							ReportDownloadService.class,
							"onError()",
							"Error: " + message
					);

					((NotificationManager) FotoInApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE))
							.cancel(ReportDownloadNotification.REPORT_DOWNLOAD_NOTIFICATION_ID);
					return;
				}

				// CloudProviderFile.EMPTY signals that nothing was downloaded; then the progress
				// entry is removed and the stored file name is left unchanged.
				if (!CloudProviderFile.EMPTY.equals(reportFile))
				{
					// Saving the local name lets ReportDownloadNotification resolve the same file
					// in the report directory when building its URI.
					reportToDownload.setFileName(downloadedReportDestination.getName());
					FotoInApplication.getReportDataService().updateFileName(reportToDownload);

					// This runs after updateFileName, so the report passed in already carries the
					// new file name.
					ReportDownloadNotification.sendReportDownloadedNotification(reportToDownload);
				}
				else
				{
					((NotificationManager) FotoInApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE))
							.cancel(ReportDownloadNotification.REPORT_DOWNLOAD_NOTIFICATION_ID);
				}
			}
			catch (FileStorageException e)
			{
				// The error is only logged; no notification is posted or cancelled on this path.
				L.log(
						AppPart.CUSTOM_REPORT,
						LogLevel.ERROR,
						ReportDownloadService.class,
						"downloadPdf()",
						"There was a problem accessing report directory!"
				);
			}
		}
	}
}
