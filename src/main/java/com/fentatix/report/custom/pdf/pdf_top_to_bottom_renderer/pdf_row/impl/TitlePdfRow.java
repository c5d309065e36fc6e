package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * This PdfRow is responsible for creating title page and it's elements.
 * <p/>
 * If the report config has a front page available, the title is built as a separate page,
 * otherwise it is embedded into the first rows of the report.
 */
public class TitlePdfRow {

    /**
     * Tells the shared project-info helpers in PdfRowUiUtil which title layout they are building
     * cells for.
     */
    public enum TitlePdfRowType {
        EMBEDDED,
        SINGLE_PAGE;
    }

    public static List<PdfRow> build(PdfRowMetadata pdfRowMetadata) throws PdfReportException {
        List<PdfRow> pdfRows = new ArrayList<>();

        // Front page availability picks exactly one layout, and its rows are appended unchanged.
        if (pdfRowMetadata.getReportConfig().isFrontPageAvailable()) {
            // add title page as a separate row
            List<PdfRow> singlePageRows = SinglePageTitlePdfRow.build(pdfRowMetadata);
            pdfRows.addAll(singlePageRows);
        } else {
            // add embedded page
            List<PdfRow> embeddedPageRows = EmbeddedTitlePdfRow.build(pdfRowMetadata);
            pdfRows.addAll(embeddedPageRows);
        }

        return pdfRows;
    }
}
