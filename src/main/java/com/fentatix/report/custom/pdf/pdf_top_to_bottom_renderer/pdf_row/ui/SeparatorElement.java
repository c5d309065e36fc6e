/*
 * Builds a one-column table holding a single cell whose top border is the visible separator line;
 * the table carries no row metadata.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui;

import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

import harmony.java.awt.Color;

public class SeparatorElement extends PdfRowElement {

    protected SeparatorElement(PdfRowMetadata pdfRowMetadata) {
        super(pdfRowMetadata);
    }

    /**
     * A zero width or height selects 565f or 11f, and a zero border width or a null color keeps
     * the cell's default border style. For example, create(0f, 0.5f, 0f, null) gives a 565f-wide,
     * 11f-high cell with a 0.5f top line.
     */
    public static PdfRowElement create(float width, float borderWidth, float height, Color borderColor) {
        final PdfRowElement separatorCell = new SeparatorElement(null);

        separatorCell.setLockedWidth(true);

        if (width == 0f) {
            separatorCell.setTotalWidth(565f);
        } else {
            separatorCell.setTotalWidth(width);
        }

        final PdfPCell separator = new PdfPCell();
        separator.setBorder(Rectangle.TOP);

        if (height == 0f) {
            separator.setFixedHeight(11f);
        } else {
            separator.setFixedHeight(height);
        }

        if (borderColor != null) {
            separator.setBorderColorTop(borderColor);
        }

        if (borderWidth != 0f) {
            separator.setBorderWidthTop(borderWidth);
        }

        separatorCell.addCell(separator);

        return separatorCell;
    }
}
