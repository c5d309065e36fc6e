/*
 * Fixed layout constants for the top-to-bottom PDF renderer, in PDF points on a US Letter page.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import harmony.java.awt.Color;

public class PdfGeneratorConfig {

	public final static Color QUESTION_SEPARATOR_LINE_WIDTH_COLOR = new Color(192, 192, 192);

	public final static float QUESTION_WIDTH = 565;
	public final static float QUESTION_HEIGHT = 25;
	public final static float HEADER_WIDTH = QUESTION_WIDTH;
	public final static float HEADER_HEIGHT = 25;
	public final static float FOOTER_WIDTH = QUESTION_WIDTH;
	public final static float FOOTER_HEIGHT = 15;

	public final static float LOGO_WIDTH = 180;
	public final static float LOGO_HEIGHT = 50;

	public final static float CONTENT_WIDTH = QUESTION_WIDTH;

	public final static float TITLE_WIDTH = 385;
	public final static float TITLE_HEIGHT = 50;


	public final static int TOP__BOTTOM_MARGIN = 11;
	public final static int LEFT_RIGHT_MARGIN = 25;
	/**
	 * LETTER is 612 x 792 points, so this rectangle runs from (25, 11) to (587, 781), which is 562
	 * wide and 770 high.
	 */
	public final static Rectangle PAGE_RECTANGLE = new Rectangle(LEFT_RIGHT_MARGIN, TOP__BOTTOM_MARGIN, PageSize.LETTER.getWidth() - LEFT_RIGHT_MARGIN, PageSize.LETTER.getHeight() - TOP__BOTTOM_MARGIN);
	public final static float CONTENT_HEIGHT = PAGE_RECTANGLE.getHeight();

	public final static float DEFAULT_SPACING = 11;

	public final static float QUESTION_SEPARATOR_LINE_WIDTH = 0.5f;

	public static final float SINGLE_PAGE_TITLE_CONTENT_WIDTH = 385;
	/**
	 * The spacing is a compile-time constant, so this forward reference is legal and yields 565 -
	 * 10 = 555.
	 */
	public static final float SINGLE_PAGE_PROJECT_INFO_LABEL_VALUE_ITEM_WIDTH = PdfGeneratorConfig.CONTENT_WIDTH - PdfGeneratorConfig.SINGLE_PAGE_PROJECT_INFO_TITLE_LABEL_SPACING;
	public static final float SINGLE_PAGE_PROJECT_INFO_TITLE_LABEL_SPACING = 10;
	public static final float EMBEDDED_PROJECT_INFO_TITLE_WIDTH = 68.125f;
	public static final float EMBEDDED_PROJECT_INFO_ANSWER_WIDTH = 204.375f;
	/**
	 * One third of EMBEDDED_PROJECT_INFO_HEIGHT (70 / 3).
	 */
	public static final float EMBEDDED_PROJECT_INFO_ITEM_HEIGHT = 23.333333f;
	public static final float EMBEDDED_PROJECT_INFO_HEIGHT = 70;

	public final static float FOOTER_TOP_SPACING = 11;

	public static final float CONTENT_COLUMN_SPACING = 20;
}
