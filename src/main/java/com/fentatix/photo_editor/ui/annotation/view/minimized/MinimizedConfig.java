/*
 * Holds the sizes and stroke settings shared by the minimized annotation box, the path creator and
 * the content layout params. The dimension values are read once from resources through the
 * application context when the class first loads, so they are fixed for the process from then on.
 * The two helpers limit the widget to the image bounds.
 */
package com.fentatix.photo_editor.ui.annotation.view.minimized;

import android.graphics.Paint;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.Rectangle;
import com.fentatix.construction.R;

public class MinimizedConfig {
    public static final Paint.Cap STROKE_CAP = Paint.Cap.ROUND;
    public static final Paint.Join STROKE_JOIN = Paint.Join.ROUND;
    public static final Paint.Style STROKE_STYLE = Paint.Style.STROKE;
    /**
     * getDimension returns a float in pixels, and the int cast truncates it, so 12.8 becomes 12.
     */
    public static final int ARROW_HALF_WIDTH = (int) FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_box_arrow_half);
    public static final int BOX_HEIGHT = (int) FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_arc_box_height);
    public static final int ARC_SIZE = (int) FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_arc_size);
    public static final int STROKE_WIDTH = 1;
    public static final boolean ANTI_ALIAS = false;

    /**
     * Unlike the shape sizes above, the widget sizes are rounded up, so 120.2 becomes 121.
     */
    private static final int WIDGET_WIDTH = (int) Math.ceil(FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_small_box_width));
    private static final int WIDGET_HEIGHT = (int) Math.ceil(FotoInApplication.getAppContext().getResources().getDimension(R.dimen.annotation_small_box_height));

    public static int getAvailableWidth(Rectangle boundingBoxOfTheImage) {
        int boxWidth = boundingBoxOfTheImage.getWidth().intValue();
        // This returns the smaller of the widget width and the image width, so a narrow image
        // shrinks the box; for example, an image 80 wide gives 80 when the widget is 121.
        return WIDGET_WIDTH > boxWidth ? boxWidth : WIDGET_WIDTH;
    }

    public static int getAvailableHeight(Rectangle boundingBoxOfTheImage) {
        int boxHeight = boundingBoxOfTheImage.getHeight().intValue();
        return WIDGET_HEIGHT > boxHeight ? boxHeight : WIDGET_HEIGHT;
    }

}
