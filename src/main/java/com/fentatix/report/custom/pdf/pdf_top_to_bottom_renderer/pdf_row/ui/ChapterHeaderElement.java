/*
 * Creates the chapter heading block: an uppercase title line underlined by a bottom border,
 * followed by an 11-high empty spacer.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui;

import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfFont;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

/**
 * Element that represent chapter header separator
 */
public class ChapterHeaderElement extends PdfRowElement {

    /**
     * Width the element is set to; with setLockedWidth(true) it keeps this value instead of a
     * percentage of the available width.
     */
    private static final float CHAPTER_HEADER_WIDTH = 565;
    private static final float CHAPTER_HEADER_HEIGHT = 15;

    public ChapterHeaderElement(PdfRowQuestionMetadata pdfRowQuestionMetadata) {
        super(pdfRowQuestionMetadata);
    }

    public static PdfRowElement create(PdfRowQuestionMetadata pdfRowQuestionMetadata) {
        PdfRowElement chapterHeaderElement = new ChapterHeaderElement(pdfRowQuestionMetadata);
        chapterHeaderElement.setTotalWidth(CHAPTER_HEADER_WIDTH);
        chapterHeaderElement.setLockedWidth(true);

        StringBuilder sb = new StringBuilder();

        // When the chapter holds an invisible subchapter, only the chapter title is shown;
        // otherwise the subchapter title follows after a bar, so chapter "Roof" with subchapter
        // "Gutters" reads "ROOF | GUTTERS".
        if (pdfRowQuestionMetadata.getChapter().getContainsInvisibleSubchapter()){
            sb.append(pdfRowQuestionMetadata.getChapter().getTitle().toUpperCase());
        }else {
            sb.append(pdfRowQuestionMetadata.getChapter().getTitle().toUpperCase());
            sb.append(" | ");
            sb.append(pdfRowQuestionMetadata.getSubChapter().getTitle().toUpperCase());
        }

        Paragraph paragraph = new Paragraph(sb.toString(), PdfFont.CHAPTER_HEADER);
        PdfPCell chapterHeaderCell = new PdfPCell(paragraph);
        chapterHeaderCell.setFixedHeight(CHAPTER_HEADER_HEIGHT);
        chapterHeaderCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        chapterHeaderCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        // Only the bottom border is drawn, which gives the underline, and zero left padding starts
        // the text where the line starts.
        chapterHeaderCell.setBorder(Rectangle.BOTTOM);
        chapterHeaderCell.setPaddingLeft(0);

        chapterHeaderElement.addCell(chapterHeaderCell);

        // add spacer row
        PdfPCell spacerCellThird = new PdfPCell();
        // Fixed empty gap after the heading, with no border so nothing is drawn in it.
        spacerCellThird.setFixedHeight(11);
        spacerCellThird.setBorder(Rectangle.NO_BORDER);
        chapterHeaderElement.addCell(spacerCellThird);

        return chapterHeaderElement;
    }
}
