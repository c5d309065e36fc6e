/*
 * Lays out a report's front page as a one-column table of fixed width, one cell per row: top
 * spacing, customer logo, spacing, title, spacing, the project info rows, and a final filler cell.
 * The filler is sized from the table's height so far, so the title page fills the content area
 * down to the footer, less the requested bottom spacing.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfFont;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.TitlePdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

public class SinglePageTitleElement extends PdfRowElement {

    /**
     * Height of the empty row above the logo.
     */
    private static final float TITLE_PAGE_TOP_SPACING = 200f;

    private static final float TITLE_PAGE_DEFAULT_SPACING = 50f;


    protected SinglePageTitleElement(PdfRowMetadata pdfRowMetadata) {
        super(pdfRowMetadata);
    }


    /**
     * @param bottomSpacing the space to keep free below the title content
     * @return the title element filling the page up to the footer
     */
    public static PdfRowElement create(PdfRowMetadata pdfRowMetadata, float bottomSpacing)
            throws PdfReportException {

        final PdfRowElement pdfTable = new SinglePageTitleElement(pdfRowMetadata);

        pdfTable.setTotalWidth(PdfGeneratorConfig.SINGLE_PAGE_TITLE_CONTENT_WIDTH);
        pdfTable.setLockedWidth(true);

        final PdfPCell topSpacingCell = PdfRowUiUtil.getEmptyCell();
        topSpacingCell.setFixedHeight(TITLE_PAGE_TOP_SPACING);

        final PdfPCell logoSpacingCell = PdfRowUiUtil.getEmptyCell();
        logoSpacingCell.setFixedHeight(TITLE_PAGE_DEFAULT_SPACING);

        final PdfPCell customerLogoCell = new PdfPCell(pdfRowMetadata.getReportLogo().getFrontPageLogo());
        customerLogoCell.setFixedHeight(TITLE_PAGE_DEFAULT_SPACING);
        customerLogoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        customerLogoCell.setBorder(Rectangle.NO_BORDER);

        final PdfPCell titleCell = new PdfPCell(
                new Paragraph(PdfRowUiUtil.getReportProjectInfoTitle(pdfRowMetadata), PdfFont.REPORT_TITLE)
        );
        titleCell.setFixedHeight(TITLE_PAGE_DEFAULT_SPACING);
        titleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleCell.setBorder(Rectangle.NO_BORDER);
        // The leading is the title font size plus 7.5f with no multiple, and the first line is
        // placed by the font ascender rather than by the leading.
        titleCell.setLeading(PdfFont.REPORT_TITLE.getSize() + 7.5f, 0f);
        titleCell.setUseAscender(true);

        pdfTable.addCell(topSpacingCell);
        pdfTable.addCell(customerLogoCell);
        pdfTable.addCell(logoSpacingCell);
        pdfTable.addCell(titleCell);
        // The same spacing cell is added again, below the title.
        pdfTable.addCell(logoSpacingCell);

        for (PdfPCell titleItemCell : PdfRowUiUtil.getProjectInfoWrappedCells(pdfRowMetadata,
                TitlePdfRow.TitlePdfRowType.SINGLE_PAGE)) {

            pdfTable.addCell(titleItemCell);
        }

        // This must run after every other row is added, because getTotalHeight counts only rows
        // already present. With a content height of 800f, 600f of rows, a 40f footer and a
        // bottomSpacing of 20f, the filler is 140f. If the result is zero or negative,
        // getSpacingCell uses 11f instead.
        final PdfPCell bottomSpacingCell = PdfRowUiUtil.getSpacingCell(1, PdfGeneratorConfig.CONTENT_HEIGHT
                - pdfTable.getTotalHeight() - PageFooterElement.createEmpty().getTotalHeight() - bottomSpacing);
        pdfTable.addCell(bottomSpacingCell);

        return pdfTable;
    }
}
