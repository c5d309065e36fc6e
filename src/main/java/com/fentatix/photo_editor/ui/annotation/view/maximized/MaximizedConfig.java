package com.fentatix.photo_editor.ui.annotation.view.maximized;

import android.graphics.Paint;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.Rectangle;
import com.fentatix.construction.R;

/**
 * Amount of configurable constants related to annotation boxes. 
 */
public class MaximizedConfig {

	public static final Paint.Cap STROKE_CAP = Paint.Cap.ROUND;
	public static final Paint.Join STROKE_JOIN = Paint.Join.ROUND;
	public static final Paint.Style STROKE_STYLE = Paint.Style.STROKE;
	
	public static final boolean ANTI_ALIAS = false;
	
	/**
	 * Resolved once, when the class is first loaded, from the application context, which must
	 * already exist by then. Pixel values are truncated to int.
	 */
	public static final int ARROW_HALF_WIDTH = (int) FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_box_arrow_half);
	public static final int BOX_HEIGHT = (int) FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_arc_box_height);
	public static final int ARC_SIZE = (int) FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_arc_size);
	
	/**
	 * Stroke width in pixels.
	 */
	public static final int STROKE_WIDTH = 1;
	
	/**
	 * Rounded up so the widget is never narrower than the dimension. For example, 300.4 becomes
	 * 301.
	 */
	private static final int WIDGET_WIDTH = (int) Math.ceil(FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_big_box_width));
	private static final int WIDGET_HEIGHT = (int) Math.ceil(FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_big_box_height));
	
	/**
	 * What part of availableRectangle is available to widget, in case it cannot be 'squeezed' 
	 * any further.
	 */
	public static int getAvailableWidth(Rectangle containingArea) {
		final int w = containingArea.getWidth().intValue();
		// The smaller of the area and the widget. For example, an area 250 wide with a widget 301
		// wide gives 250.
		return WIDGET_WIDTH > w ? w : WIDGET_WIDTH;
	}
	
	/**
	 * What part of availableRectangle is available to widget, in case it cannot be 'squeezed' 
	 * any further.
	 */
	public static int getAvailableHeight(Rectangle containingArea) {
		final int h = containingArea.getHeight().intValue();
		return WIDGET_HEIGHT > h ? h : WIDGET_HEIGHT;
	}
}
