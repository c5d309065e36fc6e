/*
 * Builds the page header: a centred header line of fixed HEADER_HEIGHT followed by an 11-high
 * spacer.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfFont;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

/**
 * Writes header text.
 */
public class PageHeaderElement extends PdfRowElement {

    protected PageHeaderElement(PdfRowMetadata pdfRowMetadata) {
        super(pdfRowMetadata);
    }

    public static PageHeaderElement create(PdfRowMetadata pdfRowMetadata) throws PdfReportException {
        PageHeaderElement rowElement = new PageHeaderElement(pdfRowMetadata);
        rowElement.setTotalWidth(PdfGeneratorConfig.HEADER_WIDTH);
        rowElement.setLockedWidth(true);

        PdfPCell headerCell;

        String headerText = "";
        // Without metadata or an available chapter header, the text stays empty, but the cell
        // keeps its fixed height, so every page header takes the same space.
        if (pdfRowMetadata != null && pdfRowMetadata.isHeaderAvailable()) {
            headerText = pdfRowMetadata.getChapterHeader();
        }
        Paragraph headerPieceOfText = new Paragraph(headerText, PdfFont.HEADER);
        headerCell = new PdfPCell(headerPieceOfText);
        headerCell.setFixedHeight(PdfGeneratorConfig.HEADER_HEIGHT);
        headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerCell.setBorder(Rectangle.NO_BORDER);

        // spacer below the header text
        PdfPCell spacerCellFirst = new PdfPCell();
        spacerCellFirst.setFixedHeight(11);
        spacerCellFirst.setBorder(Rectangle.NO_BORDER);

        // The header cell is added before the spacer, so the gap follows the header text.
        rowElement.addCell(headerCell);
        rowElement.addCell(spacerCellFirst);

        return rowElement;
    }

    public static PdfRowElement createEmpty() throws PdfReportException {
        // Null metadata makes create fall back to empty header text, giving a blank header of the
        // usual height.
        return PageHeaderElement.create(null);
    }
}
