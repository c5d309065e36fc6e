package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;

/**
 * All font used in rendering pdf report. This font should not be confused with actual
 * native Android font, used for rendering user interface! These are "LowagieText" fonts,
 * used as 3rd party library, rendering PDF document.
 */
public class PdfFont {
    public static final float REPORT_TITLE_FONT_SPACING = 7.5f;

    /**
     * All fonts are built once when the class loads. A failed asset load is logged and falls back
     * instead of throwing, so class initialisation never fails here.
     */
    public static final Font REPORT_TITLE = createBaseFont(18);

    public static final Font HEADER = createBaseFont(5.5f);

    public static final Font FOOTER = createBaseFont(5.5f);

    public static final Font PROJECT_INFO = createBaseFont(9);

    public static final Font QUESTION_TITLE = createBaseFont(9);

    public static final Font QUESTION_VALUE = createBaseFont(9);

    public static final Font PHOTO_METADATA_INFO = createBaseFont(7);

    public static final Font CHAPTER_HEADER = createBaseFont(9);

    public static final Font ANNOTATION_MARKER = createBaseFont(8);

    private static Font createBaseFont(final float size) {
        return createBaseFont(size, -1);
    }

    /**
     * A style of -1 means regular and loads arial.ttf. Any other value loads arial-bold.ttf, and
     * is applied as a style only on the Helvetica fallback.
     */
    private static Font createBaseFont(final float size, final int style) {
        Font fontHelvetica;

        try {
            // Try to create a base arial font from assets
            BaseFont baseFont;
            if (style == -1) { // normal font
                baseFont = BaseFont.createFont("assets/fonts/arial.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } else { //bold font
                baseFont = BaseFont.createFont("assets/fonts/arial-bold.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            }
            fontHelvetica = new Font(baseFont);
        } catch (Exception attemptException) {
            L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, PdfFont.class,
                    "createBaseFont()", "Exception creating font from assets: " + attemptException.getMessage());

            // if for some reason this failed - fall back to Helvetica
            fontHelvetica = FontFactory.getFont(
                    FontFactory.HELVETICA, BaseFont.CP1252, size);

            if (style != -1) {
                fontHelvetica.setStyle(style);
            }
        }
        // Set on both paths; the asset font gets its size only here.
        fontHelvetica.setSize(size);

        return fontHelvetica;
    }
}
