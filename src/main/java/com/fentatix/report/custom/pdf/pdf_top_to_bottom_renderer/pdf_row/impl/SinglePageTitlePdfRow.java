/*
 * Builds the two rows of a stand-alone title page: a header row, then a title row whose element
 * receives the header's bottom position.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.SinglePageTitleElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * This row create first page of the report. Backed by a HeaderPdfRow and a
 * SinglePageTitleElement
 */
public class SinglePageTitlePdfRow extends PdfRow {

    public SinglePageTitlePdfRow(PdfRowElement singlePageReportTitleElement) {
        super(singlePageReportTitleElement);
    }

    public static List<PdfRow> build(PdfRowMetadata pdfRowMetadata) throws PdfReportException {
        List<PdfRow> pdfRows = new ArrayList<>();

        PdfRow headerPdfRow = HeaderPdfRow.build(pdfRowMetadata);
        pdfRows.add(headerPdfRow);

        // The header is the first row and starts at 0, so its height is where it ends; a header 60
        // high gives headerBottomY 60, which is passed to the title element.
        float headerBottomY = 0 + headerPdfRow.getRowHeight();

        PdfRowElement singlePageReportTitleElement = SinglePageTitleElement.create(pdfRowMetadata, headerBottomY);

        SinglePageTitlePdfRow singlePageTitlePdfRow = new SinglePageTitlePdfRow(singlePageReportTitleElement);
        pdfRows.add(singlePageTitlePdfRow);

        return pdfRows;
    }
}
