/*
 * Builds the row holding a question's text element, optionally closed by the shared question
 * separator cell.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowUiUtil;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question.QuestionTextElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;
import com.lowagie.text.pdf.PdfPCell;

/**
 * Row with text data from question
 *
 * @see com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question.QuestionTextElement
 */
public class QuestionTextPdfRow extends PdfRow {

    public QuestionTextPdfRow(PdfRowElement questionElement) {
        super(questionElement);
    }

    /**
     * QuestionRow passes separator as true only when no photo or signature rows follow, so the
     * appended cell ends the question; it uses QUESTION_SEPARATOR_HEIGHT so the gap matches the
     * one under a signature.
     */
    public static PdfRow build(PdfRowQuestionMetadata pdfRowQuestionMetadata, boolean separator) throws PdfReportException {
        PdfRowElement rowElement = QuestionTextElement.create(pdfRowQuestionMetadata);
        if (separator) {
            PdfPCell separatorCell = PdfRowUiUtil.getQuestionSeparatorSpacingCell(QuestionRow.QUESTION_SEPARATOR_HEIGHT);
            rowElement.addCell(separatorCell);
        }
        return new QuestionTextPdfRow(rowElement);
    }
}
