/*
 * Sends a check-in report on every run and, when more than a day has passed since the last
 * summary, a summary report. The two sends are independent: a failure in either is added to the
 * result and does not stop the other.
 */
package com.fentatix.sync.job.send_sync_report;

import android.content.Context;

import com.fentatix.app.configuration.Constants;
import com.fentatix.common.domain.sync_report.SyncCheckInReportJson;
import com.fentatix.common.domain.sync_report.SyncReportFactory;
import com.fentatix.common.domain.sync_report.SyncSummaryReportJson;
import com.fentatix.storage.json.sync_report.SyncReportStorage;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.util.Date;

public class SendSyncReportJob extends AbstractSyncJob {

	private final SendSyncReportJobResult jobResult = new SendSyncReportJobResult();

	public SendSyncReportJob(SyncContext context, SyncProgressListener progressListener) {
		super(context, progressListener);
	}

	@Override
	protected String getProgressStatusMessage(Context context) {
		return null;
	}

	@Override
	public SendSyncReportJobResult execute() {
		SyncCheckInReportJson syncCheckInReport = SyncReportFactory.generateCheckInReport(getSyncReportData(), getCompanyId());

		try {
			// The lambda returns true only so the call has a value; that value is not used.
			makeRestApiCall(fotoInClient -> {
				fotoInClient.sendSyncCheckInReport(syncCheckInReport);
				return true;
			});
		}
		catch (SyncException e) {
			jobResult.addException(e);
		}

		try {
			if (shouldSendSummaryReport()) {
				sendSummaryReport();
			}
		} catch (SyncException e) {
			jobResult.addException(e);
		}

		return jobResult;
	}

	private void sendSummaryReport() throws SyncException {
		SyncSummaryReportJson syncSummaryReport = SyncReportFactory.generateSummaryReport();
		makeRestApiCall(fotoInClient -> {
			fotoInClient.sendSyncSummaryReport(syncSummaryReport);
			return true;
		});

		// Reached only when the send above returned without throwing, so a failed send keeps the
		// accumulated data and the old timestamp. The summary is then tried again on the next run.
		SyncReportStorage.eraseAccumulatedSyncReportData();
		SyncReportStorage.saveSummaryReportLastSyncTime();
	}

	private boolean shouldSendSummaryReport() {
		long lastSyncTime = SyncReportStorage.getSummaryReportLastSyncTime();
		long currentTime = new Date().getTime();
		// more than one day since the last summary report
		return (currentTime - lastSyncTime > Constants.ONE_DAY);
	}
}
