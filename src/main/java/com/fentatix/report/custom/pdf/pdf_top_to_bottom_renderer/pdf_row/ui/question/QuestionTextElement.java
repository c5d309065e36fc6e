/*
 * Builds a three-column PDF row with the question title on the left, an empty gap column in the
 * middle and the answer text on the right, followed by an 11-point spacer row. getAnswer turns the
 * answer into text according to the question type, using getStringFor… helpers that take the
 * answer object, and joins values and comments with fixed separators. A null metadata object gives
 * "UNKNOWN" for both the title and the answer.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfFont;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowUiUtil;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

public class QuestionTextElement extends PdfRowElement {

    protected QuestionTextElement(PdfRowQuestionMetadata pdfRowQuestionMetadata, float[] widths) {
        super(pdfRowQuestionMetadata, widths);
    }

    public static PdfRowElement create(PdfRowQuestionMetadata pdfRowQuestionMetadata) throws PdfReportException {
        // The widths 260 + 20 + 260 act as proportions of the locked total width QUESTION_WIDTH.
        PdfRowElement bodyElement = new QuestionTextElement(pdfRowQuestionMetadata, new float[]{260.0F, 20.0F, 260.0F});

        // set total width of pdf_row
        bodyElement.setTotalWidth(PdfGeneratorConfig.QUESTION_WIDTH);
        bodyElement.setLockedWidth(true);

        final String answer = getAnswer(pdfRowQuestionMetadata);
        String questionTitle = pdfRowQuestionMetadata == null ? "UNKNOWN" : pdfRowQuestionMetadata.getQuestion().getTitle();

        PdfPCell titleCell = new PdfPCell(new Paragraph(questionTitle, PdfFont.QUESTION_TITLE));
        titleCell.setVerticalAlignment(Element.ALIGN_TOP);
        titleCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        titleCell.setBorder(Rectangle.NO_BORDER);
        titleCell.setPaddingLeft(0);

        PdfPCell answerCell = new PdfPCell(new Paragraph(answer, PdfFont.QUESTION_VALUE));
        answerCell.setVerticalAlignment(Element.ALIGN_TOP);
        answerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        answerCell.setBorder(Rectangle.NO_BORDER);
        answerCell.setPaddingLeft(0);

        // The spacer spans all three columns, so it takes up a whole row 11 points high below the
        // title and answer.
        PdfPCell spaceCell = new PdfPCell();
        spaceCell.setBorder(Rectangle.NO_BORDER);
        spaceCell.setColspan(3);
        spaceCell.setFixedHeight(11.0F);

        PdfPCell spaceBetweenColumnsCell = PdfRowUiUtil.getEmptyCell();

        // Cells fill the row left to right, so this order puts the title, gap and answer in the
        // first row and the spacer in the second.
        bodyElement.addCell(titleCell);
        bodyElement.addCell(spaceBetweenColumnsCell);
        bodyElement.addCell(answerCell);
        bodyElement.addCell(spaceCell);

        return bodyElement;
    }

    private static String getAnswer(PdfRowQuestionMetadata pdfRowQuestionMetadata) {
        String answer;
        if (pdfRowQuestionMetadata == null) {
            answer = "UNKNOWN";
        } else {
            switch (pdfRowQuestionMetadata.getQuestion().getType()) {
                // These types show only the text of the first-value helper.
                case TEXT:
                case NUMBER:
                case FLIP_SWITCH:
                case LIST_SINGLE_CHOICE:
                case LIST_MULTI_CHOICE:
                    answer = getStringForFirstDoubleQuestionAnswer(pdfRowQuestionMetadata.getAnswer());
                    break;
                case SIGNATURE:
                    answer = getStringForSignatureAnswer(pdfRowQuestionMetadata.getAnswer());
                    break;
                // The answer cell is still added, but it is blank.
                case PHOTOS:
                    answer = "";
                    break;
                case TEXT_RICH:
                case FLIP_SWITCH_RICH:
                case LIST_SINGLE_CHOICE_RICH:
                case LIST_MULTI_CHOICE_RICH:
                     // Variables declared in one case stay in scope for the rest of the switch
                     // block, which is why the double-list case assigns comment and builder
                     // without declaring them.
                     String value;
                     String comment;
                    // Example: value "Yes" and comment "Checked" give "Yes. Checked". A comment
                    // alone gives "Checked", a value alone gives "Yes", and neither gives "".
                    value = getStringForPlainAnswer(pdfRowQuestionMetadata.getAnswer());
                    comment = getStringForRichCommentAnswer(pdfRowQuestionMetadata.getAnswer());
                    StringBuilder builder = new StringBuilder();
                    if(!StringUtils.isEmpty(value)){
                        builder.append(value);
                    }
                    if(!StringUtils.isEmpty(comment)){
                        if(!StringUtils.isEmpty(value)) {
                            builder.append(". ");
                        }
                        builder.append(comment);
                    }
                    answer = builder.toString();
                    break;
                case DOUBLE_LIST_SINGLE_CHOICE:
                case DOUBLE_LIST_SINGLE_CHOICE_RICH:
                    // Example: first "Red", second "Large" and comment "Checked" give "Red, Large.
                    // Checked". The ". " separator is appended only together with a second value.
                    String firstValue = getStringForFirstDoubleQuestionAnswer(pdfRowQuestionMetadata.getAnswer());
                    String secondValue = getStringForSecondDoubleQuestionAnswer(pdfRowQuestionMetadata.getAnswer());
                    comment = getStringForRichCommentAnswer(pdfRowQuestionMetadata.getAnswer());
                    builder = new StringBuilder();
                    if(!StringUtils.isEmpty(firstValue)){
                        builder.append(firstValue);
                    }
                    if(!StringUtils.isEmpty(secondValue)){
                        if(!StringUtils.isEmpty(firstValue)) {
                            builder.append(", ");
                        }
                        builder.append(secondValue);
                        builder.append(". ");
                    }
                    if(!StringUtils.isEmpty(comment)){
                        builder.append(comment);
                    }
                    answer = builder.toString();
            break;
                default:
                    // Any other question type shows the literal text "not implemented".
                    answer = "not implemented";
            }
        }
        return answer;
    }

}
