/*
 * Builds closed outlines for an expanded annotation box with a triangular pointer, traced
 * clockwise from the top-left corner: straight edges joined by quarter arcs inscribed in ARC_SIZE
 * squares at each corner, and a pointer whose tip lies arrowFrom pixels from the left edge. The
 * pointer takes a band BOX_HEIGHT tall above or below the body, and the body's corners are shifted
 * past that band so the rounded rectangle spans only the rest.
 */
package com.fentatix.photo_editor.ui.annotation.view.maximized;

import android.graphics.Path;
import android.graphics.RectF;

/** 
 * Creates outline paths of maximized annotation boxes.
 */
public class AnnotationMaximizedPathCreator {

	public static Path withOrientationUp(int arrowFrom, float width, float height){
		Path path = new Path();
		
		path.moveTo(0, MaximizedConfig.ARC_SIZE + MaximizedConfig.BOX_HEIGHT);
		path.arcTo(new RectF(0, MaximizedConfig.BOX_HEIGHT, MaximizedConfig.ARC_SIZE, MaximizedConfig.ARC_SIZE + MaximizedConfig.BOX_HEIGHT), 180,  90);
		
		final float nTop = MaximizedConfig.BOX_HEIGHT;
		// With arrowFrom 100 and a half width of 10, the base runs from x 90 to 110 along the
		// band's lower edge and the tip sits at (100, 0).
		path.lineTo(arrowFrom - MaximizedConfig.ARROW_HALF_WIDTH, nTop);
		path.lineTo(arrowFrom, 0);
		path.lineTo(arrowFrom + MaximizedConfig.ARROW_HALF_WIDTH, nTop);
		
		path.lineTo(width - MaximizedConfig.ARC_SIZE, MaximizedConfig.BOX_HEIGHT);
		path.arcTo(new RectF(width - MaximizedConfig.ARC_SIZE, MaximizedConfig.BOX_HEIGHT, width, MaximizedConfig.ARC_SIZE + MaximizedConfig.BOX_HEIGHT), 270,  90);
		
		path.lineTo(width, height - MaximizedConfig.ARC_SIZE);
		path.arcTo(new RectF(width - MaximizedConfig.ARC_SIZE, height - MaximizedConfig.ARC_SIZE, width, height), 0,  90);
		
		path.lineTo(MaximizedConfig.ARC_SIZE, height);
		path.arcTo(new RectF(0, height - MaximizedConfig.ARC_SIZE, MaximizedConfig.ARC_SIZE, height), 90,  90);
		
		path.lineTo(0, MaximizedConfig.ARC_SIZE + MaximizedConfig.BOX_HEIGHT);
		path.close();
		
		return path;
	}
	
	public static Path withOrientationDown(int arrowFrom, float width, float height){
		Path path = new Path();
		
		path.moveTo(0, MaximizedConfig.ARC_SIZE);
		path.arcTo(new RectF(0, 0, MaximizedConfig.ARC_SIZE, MaximizedConfig.ARC_SIZE), 180,  90);
		
		path.lineTo(width - MaximizedConfig.ARC_SIZE, 0);
		path.arcTo(new RectF(width - MaximizedConfig.ARC_SIZE, 0, width, MaximizedConfig.ARC_SIZE), 270,  90);
		
		path.lineTo(width, height - MaximizedConfig.ARC_SIZE - MaximizedConfig.BOX_HEIGHT);
		path.arcTo(new RectF(width - MaximizedConfig.ARC_SIZE, height - MaximizedConfig.ARC_SIZE - MaximizedConfig.BOX_HEIGHT, width, height - MaximizedConfig.BOX_HEIGHT), 0,  90);
		
		// The arrow starts at the bottom edge of the box and points down.
		final float nTop = height - MaximizedConfig.BOX_HEIGHT;
		// Going clockwise along the bottom edge means moving right to left, so the base is visited
		// from arrowFrom plus the half width down to arrowFrom minus it.
		path.lineTo(arrowFrom + MaximizedConfig.ARROW_HALF_WIDTH, nTop);
		path.lineTo(arrowFrom, height);
		path.lineTo(arrowFrom - MaximizedConfig.ARROW_HALF_WIDTH, nTop);
		
		path.lineTo(MaximizedConfig.ARC_SIZE, height - MaximizedConfig.BOX_HEIGHT);
		path.arcTo(new RectF(0, height - MaximizedConfig.ARC_SIZE - MaximizedConfig.BOX_HEIGHT, MaximizedConfig.ARC_SIZE, height - MaximizedConfig.BOX_HEIGHT), 90,  90);
		
		path.lineTo(0, MaximizedConfig.ARC_SIZE);
		path.close();

		return path;
	}
}
