/*
 * Wraps a chapter header element, built from the metadata of a chapter's first question, in a row
 * whose height is the element's total height.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.ChapterHeaderElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;

/**
 * Defines a header for a chapter.
 */
public class ChapterHeaderPdfRow extends PdfRow {

    public ChapterHeaderPdfRow(final PdfRowElement element) {
        super(element);
    }

    /**
     * The factory calls this just before the first question rows of each chapter.
     */
    public static PdfRow build(final PdfRowQuestionMetadata pdfRowQuestionMetadata) {
        PdfRowElement pdfRowElement = ChapterHeaderElement.create(pdfRowQuestionMetadata);
        return new ChapterHeaderPdfRow(pdfRowElement);
    }
}
