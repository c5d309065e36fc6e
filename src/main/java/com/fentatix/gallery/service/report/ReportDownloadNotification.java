/*
 * Builds and posts a high-priority notification that a report download finished; tapping it opens
 * the report file in a PDF viewer. The single static method sets the text, sound and expanded
 * style, then resolves the report's file name inside the report directory to a content URI through
 * a FileProvider. It wraps a view intent for that URI in a PendingIntent, registers the channel on
 * Android O and later, and posts under a fixed id. ReportDownloadService posts its progress
 * notification under the same id, so this notification replaces that one.
 */
package com.fentatix.gallery.service.report;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;

import java.io.File;

/**
 * Class used for sending a message to a user about successful report download.
 */
public class ReportDownloadNotification
{
	/**
	 * Resolved once when the class loads and reused by every notification it sends.
	 */
	private static final Uri ALARM_SOUND = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	/**
	 * ReportDownloadService uses this id for its progress notification and for cancelling, so
	 * posting here replaces the progress entry instead of adding a second one.
	 */
	public static final int REPORT_DOWNLOAD_NOTIFICATION_ID = 2;


	public static final void sendReportDownloadedNotification(Report report)
	{
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(FotoInApplication.getAppContext(), "report_download_notification_id")
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(S.get(R.string.app_name))
				.setContentText(String.format(S.get(R.string.report_download_notification)))
				.setSound(ALARM_SOUND)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setAutoCancel(true);

		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(S.get(R.string.app_name));
		bigStyle.bigText(String.format(S.get(R.string.report_download_notification)));
		mNotifyBuilder.setStyle(bigStyle);

		// On FileStorageException the URI stays null, but the intent below is still built and the
		// notification is still posted.
		Uri file = null;
		try
		{
			file = FileProvider.getUriForFile(
					FotoInApplication.getAppContext(),
					"com.fentatix.construction.fileprovider",
					new File(
							FileStorage.getReportDir(), report.getFileName()
					)
			);
		}
		catch (FileStorageException e)
		{
			e.printStackTrace();
		}

		final Intent openPdfIntent = new Intent(Intent.ACTION_VIEW);
		openPdfIntent.setDataAndType(file, "application/pdf");
		// The read grant lets the viewer app open the content URI, which FileProvider exposes only
		// to apps granted access.
		openPdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		PendingIntent pendingIntent = PendingIntent.getActivity(FotoInApplication.getAppContext(), 0, openPdfIntent, 0);
		mNotifyBuilder.setContentIntent(pendingIntent);

	    NotificationManager mNotificationManager = (NotificationManager) FotoInApplication.getAppContext().
				getSystemService(Context.NOTIFICATION_SERVICE);

		// Notification channels exist only from API 26; creating the channel on every call keeps
		// the builder's channel id registered before notify.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel notificationChannel = new NotificationChannel(
					"report_download_notification_id",
					S.get(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT);

			mNotificationManager.createNotificationChannel(notificationChannel);
			mNotifyBuilder.setChannelId("report_download_notification_id");
		}

		mNotificationManager.notify(REPORT_DOWNLOAD_NOTIFICATION_ID, mNotifyBuilder.build());
	}
}
