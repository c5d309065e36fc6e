/*
 * Builds a custom PDF report off the UI thread and hands the path of the result to an observer.
 * The constructor runs on the calling thread. It loads the report, drops photo answer values whose
 * files are gone, and loads the matching config. doInBackground then renders through
 * PdfReportCreator, and onPostExecute passes its result back on the main thread.
 */
package com.fentatix.report.custom.pdf;

import android.os.AsyncTask;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.domain.data.util.PhotoAnswerUtil;
import com.fentatix.report.custom.pdf.actions.PdfReportCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreatePdfReportTask extends AsyncTask<Void, Void, String> {

	/**
	 * Receives the path of the generated PDF. PdfReportCreator.create turns any failure into an
	 * empty string, so implementations should treat "" as a failed run.
	 */
	public interface ReportCreationObserver {

		/**
		 * No-op fallback stored when the caller passes null, so onPostExecute never needs a null
		 * check.
		 */
		ReportCreationObserver EMPTY = new ReportCreationObserver() {
			@Override
			public void onCreate(String reportFilename) {
			}
		};

		void onCreate(String reportFilename);
	}

	private final Report reportData;
	private final ReportConfig reportConfig;
	private final ReportCreationObserver observer;

	public CreatePdfReportTask(long reportDataId, ReportCreationObserver observer) {
		reportData = cleanReportFromInvalidPhotos(reportDataId);
		reportConfig = FotoInApplication.getReportConfigService().get(reportData.getReportConfigId());

		if (observer == null) {
			this.observer = ReportCreationObserver.EMPTY;
		} else {
			this.observer = observer;
		}
	}

	@Override
	protected String doInBackground(final Void... params) {
		return PdfReportCreator.create(reportConfig, reportData);
	}

	@Override
	protected void onPostExecute(final String reportFilename) {
		observer.onCreate(reportFilename);
	}

	/**
	 * Loads the report by id and removes each PLAIN_ANSWER or PHOTO value whose extracted path
	 * names a file that does not exist. A value whose extracted path is empty is kept.
	 */
	private Report cleanReportFromInvalidPhotos(long reportDataId) {
		Report report = FotoInApplication.getReportDataService().get(reportDataId);

		List<Long> invalidValueIds = new ArrayList<Long>();
		for (Answer answer : report.getAnswers()) {
			for (AnswerValue value : answer.getValues()) {
				if (AnswerValueType.PLAIN_ANSWER.equals(value.getType()) ||
						AnswerValueType.PHOTO.equals(value.getType())) {

					String photoFilepath = PhotoAnswerUtil.extractFilenameFromValue(value.getValue());

					if (!StringUtils.isEmpty(photoFilepath)) {
						if (!new File(photoFilepath).exists()) {
							L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, CreatePdfReportTask.class,
									"cleanReportFromInvalidPhotos()",
									"Photo file for report not found on path: " + photoFilepath);
							// Ids are only collected here and removed after both loops, so no
							// answer's value list is changed while it is being iterated.
							invalidValueIds.add(value.getId());
						}
					}
				}
			}
		}


		for (Long invalidValueId : invalidValueIds) {
			report.removeAnswerValue(invalidValueId);
		}

		return report;
	}
}
