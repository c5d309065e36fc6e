/*
 * Opens a finished PDF in an external viewer the user picks, showing a toast when no installed app
 * can handle it. A null filename returns without doing anything.
 */
package com.fentatix.report.custom.pdf.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.toast.FotoInToast;

import java.io.File;

public class PdfPreview {

	public static void show(Context context, String filename) {

		if (filename == null) {
			return;
		}

		// The authority must match a FileProvider declared for the app, and the file must lie
		// under one of its configured paths, or getUriForFile throws.
		Uri reportUri = FileProvider.getUriForFile(FotoInApplication.getAppContext(), "com.fentatix.construction.fileprovider", new File(filename));

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(reportUri, "application/pdf");
		// Grants the chosen viewer read access to the content URI.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			context.startActivity(Intent.createChooser(intent, null));
		} catch (ActivityNotFoundException ex) {
			FotoInToast.show("android.report.view.no_viewer.error");
		}
	}
}
