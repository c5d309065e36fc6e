package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.EmbeddedTitleElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a title embedded in the report, preceded by a page header and followed by a separator.
 */
public class EmbeddedTitlePdfRow extends PdfRow {

    /**
     * Separator weight.
     */
    public static final float SEPARATOR_WEIGHT = 1f;
    /**
     * Also used as the spacing after the last image metadata row of a question, so changing it
     * moves both.
     */
    public static final float TITLE_SPACING = 11f;

    public EmbeddedTitlePdfRow(final PdfRowElement element) {
        super(element);
    }

    /**
     * Builds and return a list of rows for the header + embedded title + separator.
     */
    public static List<PdfRow> build(final PdfRowMetadata pdfRowMetadata) throws PdfReportException {
        // Rows come back in a fixed order: header, title, separator. The header is not flagged as
        // a new page here.
        PdfRowElement pdfRowElement = EmbeddedTitleElement.createEmbeddedReportTitle(pdfRowMetadata);
        PdfRow embeddedTitlePdfRow = new EmbeddedTitlePdfRow(pdfRowElement);

        PdfRow separatorRow = SeparatorPdfRow.build(SEPARATOR_WEIGHT, 0);
        final List<PdfRow> pdfRowList = new ArrayList<>();
        pdfRowList.add(HeaderPdfRow.build(pdfRowMetadata));
        pdfRowList.add(embeddedTitlePdfRow);
        pdfRowList.add(separatorRow);
        return pdfRowList;
    }
}
