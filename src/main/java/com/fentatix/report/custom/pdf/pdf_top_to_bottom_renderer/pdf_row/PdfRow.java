package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row;

import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;

/**
 * Defines one "row" of pdf report. Single row is actual Itext PdfPTable.
 */
public abstract class PdfRow {
    /**
     * Stays 0 until the factory sets it.
     */
    private int pageNumber;

    private final PdfRowElement element;
    private final float rowHeight;
    /**
     * The factory sets this on a header that starts a new page.
     */
    private boolean isNewPage;

    public PdfRow(final PdfRowElement element) {
        // The height is read once here; later changes to the element do not update getRowHeight().
        this(element, element.getTotalHeight());
    }

    public PdfRow(final PdfRowElement element, final float rowHeight) {
        this.element = element;
        this.rowHeight = rowHeight;
        isNewPage = false;
    }

    public PdfRowElement getElement() {
        return element;
    }

    public PdfRowMetadata getRowMetadata() {
        return element.getPdfRowMetadata();
    }

    /**
     *
     * @return The Pdf row height (in Pdf points), without any header or footer additions.
     */
    public float getRowHeight() {
        return rowHeight;
    }

    /**
     *
     * @return Flag indicating that this row should be placed on the next page than the previous row.
     */
    public boolean isNewPage() {
        return isNewPage;
    }

    public void setIsNewPage(boolean isNewPage) {
        this.isNewPage = isNewPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Sets the same flag as setIsNewPage.
     */
    public void setNewPage(boolean newPage) {
        isNewPage = newPage;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
