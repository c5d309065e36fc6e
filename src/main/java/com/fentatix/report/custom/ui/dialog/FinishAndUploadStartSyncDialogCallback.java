/*
 * Declares the single startSync method that ExportReportToPdfDialogFragment expects its host
 * activity to implement.
 */
package com.fentatix.report.custom.ui.dialog;

public interface FinishAndUploadStartSyncDialogCallback {
	public void startSync();
}
