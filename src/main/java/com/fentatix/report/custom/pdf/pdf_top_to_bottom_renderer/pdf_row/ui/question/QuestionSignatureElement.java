/*
 * Builds a two-column PDF row that shows a signature answer as an image in the right column, with
 * the left column left empty. The image comes from a Base64 string that
 * ReportSignature.findAnswerValueByOrder picks from the answer values with order 3. iText turns
 * the decoded bytes into an Image, which is fitted within 260 by 80. When the answer has no
 * values, or no image can be built, the row is returned without any cells.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question;

import android.util.Base64;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowUiUtil;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;
import com.fentatix.report.custom.ui.edit.content.views.list.signature.ReportSignature;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

import java.util.List;

public class QuestionSignatureElement extends PdfRowElement {
    public static final float QUESTION_SIGNATURE_IMAGE_HEIGHT = 80;
    public static final float QUESTION_IMAGE_VERTICAL_SPACING = 5.5F;

    private static final String SIGNATURE_QUESTION_TITLE = "Signature";

    public QuestionSignatureElement(PdfRowQuestionMetadata pdfRowQuestionMetadata, float[] widths) {
        super(pdfRowQuestionMetadata, widths);
    }

    public static PdfRowElement create(PdfRowQuestionMetadata pdfRowQuestionMetadata) throws PdfReportException {
        // The widths 280 + 260 add up to 540. The empty left cell pushes the signature into the
        // right column.
        PdfRowElement bodyElement = new QuestionSignatureElement(pdfRowQuestionMetadata, new float[]{280.0F, 260.0F});

        // set total width of pdf_row
        bodyElement.setTotalWidth(PdfGeneratorConfig.QUESTION_WIDTH);
        bodyElement.setLockedWidth(true);

        // With no values, the returned row has no cells at all, not even the spacer.
        if (!pdfRowQuestionMetadata.getAnswer().getValues().isEmpty()) {// only add the signature when an answer exists
            PdfPCell leftCell = PdfRowUiUtil.getEmptyCell();
            Image image = getImageFromBase64(pdfRowQuestionMetadata.getAnswer().getValues());
            // A failed decode returns before any cell is added, so the row is never left half
            // filled.
            if (image == null) {
                return bodyElement;
            }

            // scaleToFit keeps the aspect ratio. For example, a 520x100 signature gives the
            // factors 0.5 and 0.8; the smaller one wins, so the image becomes 260x50.
            scaleImageBeforeAddingToTable(image);

            PdfPCell rightCell = new PdfPCell(image);
            rightCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            rightCell.setBorder(Rectangle.NO_BORDER);

            bodyElement.addCell(leftCell);
            bodyElement.addCell(rightCell);

            // Built with 2, the column count of this row, so the spacer takes up a full row under
            // the signature.
            PdfPCell spaceCell = PdfRowUiUtil.getSpacingCell(2, QUESTION_IMAGE_VERTICAL_SPACING);
            bodyElement.addCell(spaceCell);
        }
        return bodyElement;
    }

    private static void scaleImageBeforeAddingToTable(Image image) {
        image.scaleToFit(260.0F, QUESTION_SIGNATURE_IMAGE_HEIGHT);
    }

    /**
     * Returns null when no value is found for order 3, or when decoding fails. Any exception, from
     * invalid Base64 or from bytes that iText cannot read as an image, is logged at ERROR level
     * together with the encoded string and then swallowed.
     */
    public static Image getImageFromBase64(List<AnswerValue> answerValues) {
        String answerValue = ReportSignature.findAnswerValueByOrder(answerValues, 3);
        if(answerValue != null) {
            try {
                byte[] byteImage;
                byteImage = Base64.decode(answerValue.getBytes(), Base64.DEFAULT);
                return Image.getInstance(byteImage);
            } catch (Exception e) {
                L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, QuestionSignatureElement.class, "getImageFromBase64()", "Error decoding image: " + answerValue);
                return null;
            }
        } else {
            return null;
        }
    }

}
