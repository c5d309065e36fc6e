/*
 * Wraps a SeparatorElement in a row, with overloads that fill the arguments they omit with
 * defaults.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.SeparatorElement;

import harmony.java.awt.Color;

/**
 * Row that represents a separator. Backed by SeparatorElement
 *
 * @see SeparatorElement
 */
public class SeparatorPdfRow extends PdfRow {

    public SeparatorPdfRow(PdfRowElement separatorElement) {
        super(separatorElement);
    }

    public static PdfRow build() {
        // Delegates with yOffset, spaceBefore and spaceAfter all 0 and a null color.
        return SeparatorPdfRow.build(0, 0, 0, null);
    }

    public static PdfRow build(float spaceBefore, float spaceAfter) {
        // Same as the four-argument form with yOffset 0 and a null color, so only the spacing
        // around the separator is chosen.
        return SeparatorPdfRow.build(0, spaceBefore, spaceAfter, null);
    }

    public static PdfRow build(float yOffset, float spaceBefore, float spaceAfter, Color color) {
        PdfRowElement rowElement = SeparatorElement.create(yOffset, spaceBefore, spaceAfter, color);
        return new SeparatorPdfRow(rowElement);
    }
}
