/*
 * Turns a list of row metadata into the ordered rows of a paged PDF report. getRows first expands
 * each metadata entry into content rows, then walks those rows adding up their heights. Whenever
 * the running total would overflow a page, it inserts a footer for the finished page and a header
 * that opens the next one. A non-empty list always ends with a footer. When any row's metadata
 * reports no footer available, a final pass appends the total page count to the last cell of every
 * footer.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.ChapterHeaderPdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.FooterPdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.HeaderPdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.QuestionRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.TitlePdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PageFooterElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowProjectInfoMetadata;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPRow;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.List;

/**
 * This factory builds pdf rows from provided rows metadata and insert footer, header and
 * page numbers.
 */
public class PdfRowFactory {

    /**
     * Returns a list of Pdf Rows made up of headers, content, footers, etc.
     *
     * @throws PdfReportException
     */
    public static List<PdfRow> getRows(final List<PdfRowMetadata> rowMetadataList) throws PdfReportException {
        // The steps must run in this order, because pagination reads each row's height, and that
        // height is only set when the row's element is built.
        return separateRowsOnPagesAndAddHeaderAndFooter(
                generateRowsFromMetadata(rowMetadataList));
    }

    /**
     * Transforms provided metadata list into actual PdfRows (objects containing LowagieText table for rendering
     * data on pdf report. No validation is made here.
     */
    private static List<PdfRow> generateRowsFromMetadata(final List<PdfRowMetadata> rowMetadataList) throws PdfReportException {
        final List<PdfRow> pdfRows = new ArrayList<>();
        for (PdfRowMetadata rowMetadata : rowMetadataList) {
            // Project info metadata becomes the title rows; every other entry is cast to question
            // metadata, so the list may hold only these two kinds.
            if (rowMetadata instanceof PdfRowProjectInfoMetadata) {
                pdfRows.addAll(TitlePdfRow.build(rowMetadata));
            } else {
                PdfRowQuestionMetadata questionMetadata = (PdfRowQuestionMetadata) rowMetadata;

                // A chapter header row is placed in front of the first question of each chapter,
                // so it counts toward pagination like any other row.
                if (questionMetadata.isFirstQuestionInChapter()) {
                    pdfRows.add(ChapterHeaderPdfRow.build(questionMetadata));
                }
                pdfRows.addAll(QuestionRow.build(questionMetadata));
            }
        }
        return pdfRows;
    }

    /**
     * Moves to a new page as needed. And add headers and footers before moving to the new page.
     */
    private static List<PdfRow> separateRowsOnPagesAndAddHeaderAndFooter(final List<PdfRow> pdfRows) throws PdfReportException {
        final List<PdfRow> pageSeparatedRows = new ArrayList<>();

        // i counts processed rows so the last one can be detected; currentRowHeight is the height
        // already used on the current page; pageNumber ends as the total page count.
        int i = 0;
        boolean isNoFooter = false;
        float currentRowHeight = 0f;
        int pageNumber = 1;

        for (PdfRow pdfRow : pdfRows) {
            i++;
            currentRowHeight += pdfRow.getRowHeight();
            // Example with a usable height of 700 and rows of 300, 300 and 200: the first two fit
            // at 600, the third makes 800, so page 1 closes with a footer built for 600 and the
            // third row starts page 2 after a header.
            if (canElementFitOnPage(currentRowHeight)) {
                pageSeparatedRows.add(pdfRow);
            } else {
                // Height of the rows already on the page, without the row that overflowed; the
                // footer uses it to size the gap above itself.
                float previousRowsHeight = currentRowHeight - pdfRow.getRowHeight();

                pdfRow.setPageNumber(pageNumber);
                pageSeparatedRows.add(FooterPdfRow.build(previousRowsHeight, pdfRow.getRowMetadata(), pdfRow.getPageNumber()));

                pageNumber++;
                PdfRow header = HeaderPdfRow.build(pdfRow.getRowMetadata());
                // Only the inserted header carries the new-page flag; the overflowing row follows
                // it on the same new page.
                header.setIsNewPage(true);
                pageSeparatedRows.add(header);
                pageSeparatedRows.add(pdfRow);

                // The new page begins with the header and the moved row, so their heights seed the
                // running total. A row taller than the usable height is still placed whole, since
                // rows are never split.
                currentRowHeight = header.getRowHeight() + pdfRow.getRowHeight();
            }

            // After the last row, a closing footer is added for the final page, sized from the
            // height used on that page.
            if (i == pdfRows.size()) {
                pdfRow.setPageNumber(pageNumber);
                pageSeparatedRows.add(FooterPdfRow.build(currentRowHeight, pdfRow.getRowMetadata(), pageNumber));
            }

            // One row whose metadata disables the footer is enough to trigger the total page pass;
            // rows without metadata are skipped.
            if (pdfRow.getRowMetadata() != null && !pdfRow.getRowMetadata().isFooterAvailable()) {
                isNoFooter = true;
            }
        }

        if (isNoFooter) {
            setOverallPageNumber(pageNumber, pageSeparatedRows);
        }

        return pageSeparatedRows;
    }

    /**
     * Appends the total to the text of the last cell in the last row of each footer table, so
     * every footer ends with the same number, for example its existing text followed by 4 in a
     * four-page report. Footers built during pagination only know their own page number, which is
     * why this runs after the loop.
     */
    private static void setOverallPageNumber(final int totalPages, final List<PdfRow> pageSeparatedRows) {
        for (PdfRow pdfRow : pageSeparatedRows) {
            if (pdfRow instanceof FooterPdfRow) {
                PdfPTable pdfPTable = pdfRow.getElement();
                PdfPRow cellRow = pdfPTable.getRow(pdfPTable.getRows().size() - 1);
                PdfPCell pdfCell = cellRow.getCells()[cellRow.getCells().length - 1];
                pdfCell.setPhrase(new Phrase(pdfCell.getPhrase().getContent() + totalPages, PdfFont.FOOTER));
            }
        }
    }

    /**
     * Usable height is the content area minus the height of an empty page footer, measured again
     * on each call, so every page keeps room for its footer.
     */
    private static boolean canElementFitOnPage(final float totalRowHeight) throws PdfReportException {
        float usableContentHeight = PdfGeneratorConfig.CONTENT_HEIGHT - (PageFooterElement.createEmpty()).getTotalHeight();
        return (totalRowHeight <= usableContentHeight);
    }
}
