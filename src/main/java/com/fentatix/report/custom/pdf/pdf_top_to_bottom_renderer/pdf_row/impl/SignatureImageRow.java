/*
 * Builds the row holding one signature element, optionally followed by the question separator
 * cell.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowUiUtil;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question.QuestionSignatureElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;
import com.lowagie.text.pdf.PdfPCell;

/**
 * Row that holds one signature
 *
 * @see com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question.QuestionSignatureElement
 */
public class SignatureImageRow extends PdfRow {

    public SignatureImageRow(PdfRowElement questionSignatureElement) {
        super(questionSignatureElement);
    }

    public static PdfRow build(PdfRowQuestionMetadata pdfRowQuestionMetadata, boolean separator) throws PdfReportException {
        // The cast relies on QuestionSignatureElement.create returning that subtype; any other
        // element type would throw ClassCastException here.
        QuestionSignatureElement rowElement = (QuestionSignatureElement) QuestionSignatureElement.create(pdfRowQuestionMetadata);

        if (separator) {
            PdfPCell separatorCell = PdfRowUiUtil.getQuestionSeparatorSpacingCell(QuestionRow.QUESTION_SEPARATOR_HEIGHT);
            // Unlike the text row's separator, this cell is set to span two columns before it is
            // added; QuestionRow always passes separator as true because the signature is the
            // question's last row.
            separatorCell.setColspan(2);
            rowElement.addCell(separatorCell);
        }

        return new SignatureImageRow(rowElement);
    }
}
