/*
 * Builds the page footer row for a given page number and, when told how much of the page is
 * already used, spaces the footer down the page.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PageFooterElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;

/**
 * Defines the footer row on the page.
 */
public class FooterPdfRow extends PdfRow {

    public FooterPdfRow(final PdfRowElement element) {
        super(element);
    }

    public static PdfRow build(final float contentHeight,
                               final PdfRowMetadata pdfRowMetadata,
                               final int pageNumber) throws PdfReportException {
        PdfRowElement pdfRowElement = PageFooterElement.create(pdfRowMetadata, pageNumber);
        // The spacing fills the rest of the page height above the footer: with a page height of
        // 800, content of 600 and a footer 20 high, 180 points go before it. A content height of
        // zero or less leaves the spacing as the element created it.
        if (contentHeight > 0) {
            pdfRowElement.setSpacingBefore(
                    PdfGeneratorConfig.PAGE_RECTANGLE.getHeight() -
                            contentHeight -
                            pdfRowElement.getTotalHeight()
            );
        }
        return new FooterPdfRow(pdfRowElement);
    }
}
