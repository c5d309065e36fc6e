/*
 * Base for PDF row elements: each is an iText table that also carries the row metadata it was
 * built from, fixed at construction. Subclasses choose the column layout through one of three
 * constructors. They use the static helpers to turn an answer's values into display text, either
 * by joining all values of one value type or, for signatures, by passing the values to the
 * signature formatter.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui;

import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;
import com.fentatix.report.custom.ui.edit.content.views.list.signature.ReportSignature;
import com.lowagie.text.pdf.PdfPTable;

import java.util.List;

public abstract class PdfRowElement extends PdfPTable {

    private final PdfRowMetadata pdfRowMetadata;


    /**
     * Defaults to a single-column table.
     */
    protected PdfRowElement(PdfRowMetadata pdfRowMetadata) {
        this(pdfRowMetadata, 1);
    }


    protected PdfRowElement(PdfRowMetadata pdfRowMetadata, int columNumber) {
        super(columNumber);

        this.pdfRowMetadata = pdfRowMetadata;
    }


    /**
     * Each entry of relativeWidths becomes one column, sized in proportion to the others; for
     * example {1, 3} gives one quarter and three quarters of the table width.
     */
    protected PdfRowElement(PdfRowMetadata pdfRowMetadata, float[] relativeWidths) {
        super(relativeWidths);

        this.pdfRowMetadata = pdfRowMetadata;
    }


    public PdfRowMetadata getPdfRowMetadata() {
        return pdfRowMetadata;
    }


    protected static String getStringForPlainAnswer(Answer answer) {
        return getStringFromAnswerWithType(answer, AnswerValueType.PLAIN_ANSWER);
    }


    protected static String getStringForFirstDoubleQuestionAnswer(Answer answer) {
        return getStringFromAnswerWithType(answer, AnswerValueType.PLAIN_ANSWER);
    }


    protected static String getStringForSecondDoubleQuestionAnswer(Answer answer) {
        return getStringFromAnswerWithType(answer, AnswerValueType.PLAIN_ANSWER_SECONDARY);
    }


    protected static String getStringForRichCommentAnswer(Answer answer) {
        return getStringFromAnswerWithType(answer, AnswerValueType.COMMENT);
    }


    protected static String getStringForSignatureAnswer(Answer answer) {
        return ReportSignature.getSignatureUserNameAndDate(answer.getValues());
    }


    /**
     * Joins every value of the given type in list order, putting ", " between values but not after
     * the last one. For values "a" and "b" the result is "a, b", and an answer with no value of
     * that type yields an empty string.
     */
    private static String getStringFromAnswerWithType(Answer answer, AnswerValueType answerValueType) {
        final StringBuilder sb = new StringBuilder();

        final List<AnswerValue> values = answer.getAllValuesWithType(answerValueType);
        final int valuesNumber = values.size();

        int index = 0;

        for (AnswerValue value : values) {
            index++;

            sb.append(value.getValue());

            if (index != valuesNumber) {
                sb.append(", ");
            }
        }

        return sb.toString();
    }

}
