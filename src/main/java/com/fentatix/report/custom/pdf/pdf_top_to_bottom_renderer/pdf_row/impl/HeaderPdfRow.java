/*
 * Wraps the page header element built from row metadata in a row whose height is the element's
 * total height. The factory places one at the start of every page after the first, and the
 * embedded title rows begin with one.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PageHeaderElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;

/**
 * Defines a page header to be used at the top of each page.
 */
public class HeaderPdfRow extends PdfRow {
    public static final float HEADER_SPACING = 11f;

    public HeaderPdfRow(final PdfRowElement element) {
        super(element);
    }

    /**
     * During pagination, the metadata passed in is that of the row the header comes before, so the
     * header content follows the row that opens the page.
     */
    public static PdfRow build(final PdfRowMetadata pdfRowMetadata) throws PdfReportException {
        PdfRowElement pdfRowElement = PageHeaderElement.create(pdfRowMetadata);
        return new HeaderPdfRow(pdfRowElement);
    }
}
