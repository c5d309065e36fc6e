package com.fentatix.report.custom.pdf.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import androidx.core.content.FileProvider;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.Report;

import java.io.File;

public class PdfEmail {

	/**
	 * Hands the exported PDF to an e-mail app, with the template title in the subject and the
	 * report's project and address in the text. Does nothing for a null filename.
	 */
	public static void send(String reportFilepath, long reportDataId, String reportTitle, Fragment fragment) {

		if (reportFilepath == null) {
			return;
		}

		Uri reportUri = FileProvider.getUriForFile(FotoInApplication.getAppContext(), "com.fentatix.construction.fileprovider", new File(reportFilepath));

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, reportUri);
		intent.putExtra(Intent.EXTRA_SUBJECT, S.get(R.string.report_email_subject, reportTitle));
		Report report = FotoInApplication.getReportDataService().get(reportDataId);
		if (report != null && report.getProjectName() != null) {
			String address = report.getProjectAddress() == null ? "" : "\n" + report.getProjectAddress();
			intent.putExtra(Intent.EXTRA_TEXT, report.getProjectName() + address);
		}
		// The message/rfc822 type limits the chooser to apps that handle email.
		intent.setType("message/rfc822");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			fragment.startActivity(Intent.createChooser(intent, null));
		} catch (ActivityNotFoundException ex) {
			FotoInToast.show("android.email.send.no_email_client.error");
		}
	}
}
