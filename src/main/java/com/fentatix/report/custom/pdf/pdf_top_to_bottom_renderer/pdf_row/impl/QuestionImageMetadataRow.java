/*
 * Builds a row holding the metadata text for a question's photos, optionally closed by a spacing
 * cell.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowUiUtil;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question.QuestionImageMetadataElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;

import java.util.List;

/**
 * Defines a pdf row (or sub-row) of metadata for an image. This element doesn't have any predefined height.
 */
public class QuestionImageMetadataRow extends PdfRow {

    public QuestionImageMetadataRow(final PdfRowElement element) {
        super(element);
    }

    public static PdfRow build(final PdfRowQuestionMetadata pdfRowQuestionMetadata,
                               final List<PhotoMetadata> photoMetadata, boolean isEnd) {
        PdfRowElement element = QuestionImageMetadataElement.create(pdfRowQuestionMetadata, photoMetadata);
        // When this is the last sub-row of a question, a spacing cell of TITLE_SPACING (11 points)
        // is added to the same element; other sub-rows get no trailing space. The row height is
        // read in the constructor, which runs after the cell is added.
        if (isEnd) {
            element.addCell(PdfRowUiUtil.getQuestionSeparatorSpacingCell(EmbeddedTitlePdfRow.TITLE_SPACING));
        }
        return new QuestionImageMetadataRow(element);
    }
}
