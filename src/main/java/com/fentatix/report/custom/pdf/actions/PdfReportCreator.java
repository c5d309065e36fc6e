/*
 * Turns a report and its config into a PDF file in the app's report directory. It derives a file
 * path, renders the document into it with ReportPdfGenerator, and then writes XMP metadata into
 * the same file. create reports failure by returning an empty string instead of throwing.
 */
package com.fentatix.report.custom.pdf.actions;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.LabelUtil;
import com.fentatix.common.domain.TitleConfigurationCreator;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.domain.data.util.ReportProjectInfoFinder;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.ReportPdfGenerator;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;

import java.io.File;
import java.util.Date;

public class PdfReportCreator {

	private PdfReportCreator() {
	}

	public static String create(ReportConfig reportConfig, Report reportData) {
		String filename;
		try {
			filename = createPdfAndWriteMetadata(reportConfig, reportData);
		} catch (Exception e) {
			e.printStackTrace();
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, PdfReportCreator.class, "create", "Failed to generate PDF custom report: " + e.getMessage());
			filename = "";
		}

		return filename;
	}

	private static String createPdfAndWriteMetadata(ReportConfig reportConfig, Report reportData) throws FileStorageException, PdfReportException, XmpException {
		String reportFilename = createReportFile(reportConfig, reportData);
		ReportPdfGenerator reportPdfGenerator = new ReportPdfGenerator(reportConfig, reportData);
		reportPdfGenerator.createPdf(reportFilename);

		//add XMP metadata
		FotoInXmp.writeXmpReportMetadata(reportFilename, reportConfig, reportData);

		return reportFilename;
	}

	public static final String createReportFile(ReportConfig reportConfig, Report reportData) throws FileStorageException {

		File fotoInReportDir = FileStorage.getReportDir();
		String reportFilename = generateFilename(reportConfig, reportData);
		// Example: the title "Site A" becomes "Site A_<time>.pdf" before special characters are
		// replaced. Two reports with the same title and the same time string map to the same path,
		// and the later one overwrites the earlier file.
		String finalFilename = StringUtils.replaceSpecialCharacters(appendExtension(reportFilename));

		return new File(fotoInReportDir, finalFilename).getPath();
	}

	public static final String generateFilename(ReportConfig reportConfig, Report reportData) {
		String filename;
		filename = ReportProjectInfoFinder.findTitle(reportData, reportConfig);
		// Falls back to a title built from the report and its location when the config-driven
		// title is null or empty.
		if (StringUtils.isEmpty(filename)) {
			filename = TitleConfigurationCreator.getReportTitle(reportData, ReportProjectInfoFinder.findLocation(reportData, reportConfig));
		}
		return filename;
	}

	public static final String appendExtension(String filename) {
		String date = DateHelpers.toHourTime(new Date());
		// trim only affects leading spaces, since the result always ends in ".pdf".
		return String.format("%s_%s.pdf", LabelUtil.getStringOrUnknown(filename), date).trim();
	}

}
