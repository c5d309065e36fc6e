/*
 * Builds the page footer: a spacer cell of FOOTER_TOP_SPACING above one centred, uppercase footer
 * line.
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes footer text.
 */
public class PageFooterElement extends PdfRowElement {

    /**
     * Formats as full month name, two-digit day and four-digit year in the default locale;
     * SimpleDateFormat keeps mutable state, so the format call below is synchronized on this
     * shared instance.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM dd, yyyy");

    protected PageFooterElement(PdfRowMetadata pdfRowMetadata) {
        super(pdfRowMetadata);
    }

    public static PdfRowElement create(PdfRowMetadata pdfRowMetadata, int pageNumber) throws PdfReportException {
        PdfRowElement rowElement = new PageFooterElement(pdfRowMetadata);
        rowElement.setTotalWidth(PdfGeneratorConfig.FOOTER_WIDTH);
        rowElement.setLockedWidth(true);

        // create spacing cell
        PdfPCell spacerCellFirst = new PdfPCell();
        spacerCellFirst.setFixedHeight(PdfGeneratorConfig.FOOTER_TOP_SPACING);
        spacerCellFirst.setBorder(Rectangle.NO_BORDER);

        PdfPCell footerCell;
        String footerText;

        // Null metadata, as from createEmpty, gives "NOT DEFINED", and an available chapter footer
        // is used uppercased. Otherwise title, date and page are joined: title "Site audit" on
        // page 4 gives "SITE AUDIT | <date> | PAGE 4 OF ". pageNumber matters only in the last
        // case.
        if (pdfRowMetadata != null) {
            if (pdfRowMetadata.isFooterAvailable()) {
                footerText = pdfRowMetadata.getChapterFooter().toUpperCase();
            } else {
                String dateText;
                synchronized (DATE_FORMAT) {
                    dateText = DATE_FORMAT.format(new Date());
                }
                footerText = pdfRowMetadata.getReportConfig().getTitle().toUpperCase() + " | " + dateText.toUpperCase() + " | " + String.format("PAGE %s OF ", Integer.toString(pageNumber));
            }
        } else {
            footerText = "NOT DEFINED";
        }

        Paragraph footerPieceOfText = new Paragraph(footerText, PdfFont.FOOTER);
        footerCell = new PdfPCell(footerPieceOfText);
        footerCell.setFixedHeight(PdfGeneratorConfig.FOOTER_HEIGHT);
        footerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        footerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        footerCell.setBorder(Rectangle.NO_BORDER);

        // The spacer is added first so the gap sits above the footer text.
        rowElement.addCell(spacerCellFirst);
        rowElement.addCell(footerCell);

        return rowElement;
    }

    public static PdfRowElement createEmpty() throws PdfReportException {
        // The page number 0 is never shown, because null metadata takes the "NOT DEFINED" branch.
        return create(null, 0);
    }
}
