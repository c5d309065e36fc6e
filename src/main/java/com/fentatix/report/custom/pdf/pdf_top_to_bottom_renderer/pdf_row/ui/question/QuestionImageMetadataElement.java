/*
 * Builds the PDF row that lists each photo's tags, annotations and comments, using the same
 * 260/20/260 column layout as the photo row. If no photo in the list has comments, annotations or
 * tags, the row holds only a bottom spacer. Otherwise the left column holds a nested one-column
 * table for the first photo and the middle column an empty fixed-width table. The right column
 * holds the second photo's table or an empty cell. Each nested table gets one labelled line for
 * each kind of metadata that is not empty, in the order tags, annotations, comments.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfFont;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowUiUtil;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.List;

public class QuestionImageMetadataElement extends PdfRowElement {

    /**
     * Also reused as the row spacing constant below.
     */
    public static final float QUESTION_IMAGE_METADATA_ROW_HEIGHT = 7F;
    private static final float QUESTION_IMAGE_METADATA_ROW_SPACING = QUESTION_IMAGE_METADATA_ROW_HEIGHT;
    public static final float QUESTION_IMAGE_METADATA_BOTTOM_SPACING = 5.5F;
    /**
     * The labels are resolved from string resources once, when the class is initialized, and are
     * shared by every row.
     */
    private static final String TAG_LABEL = S.get(R.string.custom_report_pdf_image_metadata_tags);
    private static final String ANNOTATIONS_LABEL = S.get(R.string.custom_report_pdf_image_metadata_annotations);
    private static final String COMMENTS_LABEL = S.get(R.string.custom_report_pdf_image_metadata_comments);

    public QuestionImageMetadataElement(PdfRowQuestionMetadata pdfRowQuestionMetadata, float[] widths) {
        super(pdfRowQuestionMetadata, widths);
    }

    public static PdfRowElement create(PdfRowQuestionMetadata pdfRowQuestionMetadata, List<PhotoMetadata> photoMetadataList) {
        // The widths add up to 540 and act as proportions; the locked total width QUESTION_WIDTH
        // decides the final size.
        PdfRowElement bodyElement = new QuestionImageMetadataElement(pdfRowQuestionMetadata, new float[]{260.0F, 20.0F, 260.0F});

        // set total width of pdf_row
        bodyElement.setTotalWidth(PdfGeneratorConfig.QUESTION_WIDTH);
        bodyElement.setLockedWidth(true);

        // The check covers the whole list, so if either photo has metadata, both columns are
        // filled. A photo without any metadata then gets an empty nested table.
        if (metadataExists(photoMetadataList)) {
            PdfPTable pdfPTable1 = getPdfMetadataTable(photoMetadataList.get(0));
            PdfPCell cell1 = new PdfPCell(pdfPTable1);
            cell1.setBorder(Rectangle.NO_BORDER);
            bodyElement.addCell(cell1);

            PdfPTable pdfPTable2 = getHorizontalSpacingTable();
            PdfPCell cell2 = new PdfPCell(pdfPTable2);
            cell2.setBorder(Rectangle.NO_BORDER);
            bodyElement.addCell(cell2);

            // A second table appears only when the list holds exactly two photos; any other size
            // gives an empty right cell.
            if (photoMetadataList.size() == 2) {
                PdfPTable pdfPTable3 = getPdfMetadataTable(photoMetadataList.get(1));
                PdfPCell cell3 = new PdfPCell(pdfPTable3);
                cell3.setBorder(Rectangle.NO_BORDER);
                bodyElement.addCell(cell3);
            }
            else {
                PdfPCell cell3 = PdfRowUiUtil.getEmptyCell();
                bodyElement.addCell(cell3);
            }
        }

        // The spacer is added in every case, so photos without metadata still produce a row that
        // holds just this spacer.
        PdfPCell spaceCell = PdfRowUiUtil.getSpacingCell(3, QUESTION_IMAGE_METADATA_BOTTOM_SPACING);
        bodyElement.addCell(spaceCell);

        return bodyElement;
    }

    /**
     * Returns true at the first photo whose comment StringUtils reports as non-empty, or whose
     * annotation or tag list holds entries. Null lists count as absent, and an empty photo list
     * gives false.
     */
    private static boolean metadataExists(List<PhotoMetadata> photoMetadataList) {
        for (PhotoMetadata photoMetadata : photoMetadataList) {
            if (!StringUtils.isEmpty(photoMetadata.getComments())) {
                return true;
            }
            if (photoMetadata.getAnnotations() != null && !photoMetadata.getAnnotations().isEmpty()) {
                return true;
            }
            if (photoMetadata.getTags() != null && !photoMetadata.getTags().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A borderless, single-column table locked to 20 wide. It never receives cells and only fills
     * the gap column.
     */
    private static PdfPTable getHorizontalSpacingTable() {
        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setTotalWidth(20.0F);
        pdfPTable.setLockedWidth(true);
        pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        return pdfPTable;
    }

    /**
     * Locked to 272.5 wide. A null photo yields an empty table, and each labelled line is added
     * only when its text is not empty.
     */
    private static PdfPTable getPdfMetadataTable(PhotoMetadata photoMetadata) {
        PdfPTable pdfPTable1 = new PdfPTable(1);
        pdfPTable1.setTotalWidth(272.5F);
        pdfPTable1.setLockedWidth(true);

        if (photoMetadata != null) {
            String tagImageMetadataValue = getTagImageMetadataValue(photoMetadata);
            if (!StringUtils.isEmpty(tagImageMetadataValue)) {
                PdfPCell cell = getPdfMetadataCell(TAG_LABEL, tagImageMetadataValue);
                pdfPTable1.addCell(cell);
            }
            String annotationImageMetadataValue = getAnnotationImageMetadataValue(photoMetadata);
            if (!StringUtils.isEmpty(annotationImageMetadataValue)) {
                PdfPCell cell = getPdfMetadataCell(ANNOTATIONS_LABEL, annotationImageMetadataValue);
                pdfPTable1.addCell(cell);
            }
            String commentImageMetadataValue = getCommentImageMetadataValue(photoMetadata);
            if (!StringUtils.isEmpty(commentImageMetadataValue)) {
                PdfPCell cell3 = getPdfMetadataCell(COMMENTS_LABEL, commentImageMetadataValue);
                pdfPTable1.addCell(cell3);
            }
        }
        return pdfPTable1;
    }

    private static String getCommentImageMetadataValue(PhotoMetadata photoMetadata) {
        return photoMetadata.getComments();
    }

    private static String getAnnotationImageMetadataValue(PhotoMetadata photoMetadata) {
        // Example: annotations "Crack" and "Leak" give "1. Crack, 2. Leak". The separator is left
        // out after the last entry by comparing the running count with the list size. A null or
        // empty list gives "".
        StringBuilder builder = new StringBuilder();
        if (photoMetadata.getAnnotations() == null) {
            return builder.toString();
        }
        int count = 0;
        for (Annotation annotation : photoMetadata.getAnnotations()) {
            builder.append(++count).append(". ").append(annotation.getMessage());
            if (count != photoMetadata.getAnnotations().size()) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    private static String getTagImageMetadataValue(PhotoMetadata photoMetadata) {
        // Example: tag groups [A, B] and [C] give "A, B; C; ". Values are joined by ", " within a
        // group, the count restarts for each group, and every group, the last included, ends with
        // "; ".
        StringBuilder builder = new StringBuilder();
        if (photoMetadata.getTags() == null) {
            return builder.toString();
        }
        for (PhotoTags tags : photoMetadata.getTags()) {
            int count = 0;
            for (String tagValue : tags.getTagValues()) {
                builder.append(tagValue);
                if (++count != tags.getTagValues().size()) {
                    builder.append(", ");
                }
            }
            builder.append("; ");
        }
        return builder.toString();
    }

    private static PdfPCell getPdfMetadataCell(String label, String description) {
        // The label is upper-cased and joined to the value with ": ". The cell has no left
        // padding, so the text starts at the column edge.
        String text = label.toUpperCase() + ": " + description;

        PdfPCell cell = new PdfPCell(new Paragraph(text, PdfFont.PHOTO_METADATA_INFO));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(0);
        return cell;
    }
}
