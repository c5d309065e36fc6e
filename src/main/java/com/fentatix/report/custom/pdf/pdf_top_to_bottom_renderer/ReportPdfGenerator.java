/*
 * Renders a report to a US Letter PDF, top to bottom. createPdf first builds the logo source from
 * the application settings and checks its inputs, then opens the output file. It turns config and
 * report into metadata and then into a flat list of rows, and adds each row to the document in
 * order, drawing annotation pins after each image row. The document, writer and stream fields are
 * set on every createPdf call, so one instance should not render two files at once.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRowFactory;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.QuestionImageRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfMetadataFactory;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ReportPdfGenerator {
	private Document document;
	private final ReportConfig reportConfig;
	private final Report report;
	private PdfWriter pdfWriter;
	private ReportLogo reportLogo;
	private FileOutputStream fileOutputStream;

	/**
	 * Loads both objects by id. Unlike CreatePdfReportTask, this path does not drop photo values
	 * whose files are missing.
	 */
	public ReportPdfGenerator(long reportConfigId, long reportId) {
		this(FotoInApplication.getReportConfigService().get(reportConfigId), FotoInApplication.getReportDataService().get(reportId));
	}

	public ReportPdfGenerator(ReportConfig reportConfig, Report report) {
		this.reportConfig = reportConfig;
		this.report = report;
	}

	public void createPdf(String pdfFileName) throws PdfReportException {
		createPdf(new File(pdfFileName));
	}

	public void createPdf(File pdfReportFile) throws PdfReportException {

		ApplicationSettings applicationSettings = ApplicationSettingsStorage.getApplicationSettings();
		reportLogo = new ReportLogo(applicationSettings);

		if (reportLogo == null) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportPdfGenerator.class, "createPdf()", "Report logo could not be created!");
			throw new PdfReportException("Report logo missing!");
		}

		// These checks run before the output file is opened, so missing inputs leave no file
		// behind.
		if (reportConfig == null) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportPdfGenerator.class, "createPdf()", "Report config is null!");
			throw new PdfReportException("Report config missing!");
		}

		if (report == null) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportPdfGenerator.class, "createPdf()", "Report answers is null");
			throw new PdfReportException("Report answers missing!");
		}

		document = new Document();
		document.setPageSize(PageSize.LETTER);
		document.setMargins(PdfGeneratorConfig.LEFT_RIGHT_MARGIN, PdfGeneratorConfig.LEFT_RIGHT_MARGIN,
				PdfGeneratorConfig.TOP__BOTTOM_MARGIN, PdfGeneratorConfig.TOP__BOTTOM_MARGIN);
		// The writer must be attached before document.open(). Opening the output stream creates or
		// truncates the file, so a failure after this point closes the stream and removes the file.
		createPdfFile(pdfReportFile);
		try {
			// Rows are built before the document is opened. If building fails, the catch below
			// still deletes the file already created.
			final List<PdfRow> reportRows = buildRows();
			document.open();
			renderRows(reportRows);
		} catch (PdfReportException | RuntimeException e) {
			discardPdfFile(pdfReportFile);
			throw e;
		}
		// Closing the document finishes the PDF, and the later XMP step in PdfReportCreator works
		// on that finished file.
		document.close();
	}

	private void discardPdfFile(File pdfReportFile) {
		try {
			fileOutputStream.close();
		} catch (IOException e) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportPdfGenerator.class, "createPdf()", "Output file could not be closed");
		}
		// The result of delete is ignored, so a file that cannot be removed stays on disk.
		pdfReportFile.delete();
	}

	private void createPdfFile(File pdfReportFile) throws PdfReportException {
		try {
			fileOutputStream = new FileOutputStream(pdfReportFile);
			pdfWriter = PdfWriter.getInstance(document, fileOutputStream);
		} catch (FileNotFoundException e) {
			throw new PdfReportException("Unable to create output file", e);
		} catch (DocumentException e) {
			throw new PdfReportException("Error creating a PdfWriter instance", e);
		}
	}

	private List<PdfRow> buildRows() throws PdfReportException {
		return PdfRowFactory.getRows(PdfMetadataFactory.getMetadata(reportConfig, report, reportLogo));
	}

	private void renderRows(final List<PdfRow> rows) throws PdfReportException {
		for (final PdfRow row : rows) {
			try {
				// A row may force a page break before its element is added. Otherwise the document
				// flows it onto the current page.
				if (row.isNewPage()) {
					document.newPage();
				}
				document.add(row.getElement());
				// Pins are drawn only for image rows, right after their element is added, using
				// both the document and the writer.
				if (row instanceof QuestionImageRow) {
					renderAnnotations(row);
				}
			} catch (DocumentException e) {
				throw new PdfReportException("Error adding row element to pdf", e);
			}
		}
	}

	private void renderAnnotations(final PdfRow row) throws PdfReportException {
		((QuestionImageRow) row).renderAnnotationPins(document, pdfWriter);
	}
}
