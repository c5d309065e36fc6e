package com.fentatix.photo_editor.ui.annotation.view.minimized;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds the outline of a rounded box plus a triangular arrow inside a strip BOX_HEIGHT tall.
 * annotationBoxX is the arrow tip's x, measured from the box's left edge.
 */
public class AnnotationMinimizedPathCreator {

    /**
     * The box body spans y from BOX_HEIGHT to height, and the arrow tip touches y = 0. The outline
     * runs clockwise starting on the left edge. Each corner oval is ARC_SIZE across, so the radius
     * is ARC_SIZE / 2. arcTo adds the straight piece from the current point to the start of the
     * arc.
     */
    public static Path withOrientationUp(int annotationBoxX, float width, float height) {
        final Path path = new Path();
        // move to first point
        path.moveTo(0, MinimizedConfig.ARC_SIZE + MinimizedConfig.BOX_HEIGHT);
        // left top arc
        path.arcTo(new RectF(0, MinimizedConfig.BOX_HEIGHT, MinimizedConfig.ARC_SIZE, MinimizedConfig.ARC_SIZE + MinimizedConfig.BOX_HEIGHT), 180, 90);
        // top line to arrow
        path.lineTo(annotationBoxX - MinimizedConfig.ARROW_HALF_WIDTH, MinimizedConfig.BOX_HEIGHT);
        // top arrow
        path.lineTo(annotationBoxX, 0);
        // The arrow base spans annotationBoxX ± ARROW_HALF_WIDTH. With a half width of 10 and the
        // tip at 50, the base runs from x = 40 to x = 60.
        path.lineTo(annotationBoxX + MinimizedConfig.ARROW_HALF_WIDTH, MinimizedConfig.BOX_HEIGHT);
        // top line
        path.lineTo(width - MinimizedConfig.ARC_SIZE, MinimizedConfig.BOX_HEIGHT);
        // right top arc
        path.arcTo(new RectF(width - MinimizedConfig.ARC_SIZE, MinimizedConfig.BOX_HEIGHT, width, MinimizedConfig.ARC_SIZE + MinimizedConfig.BOX_HEIGHT), 270, 90);
        // right line
        path.lineTo(width, height - MinimizedConfig.ARC_SIZE);
        // right bottom arc
        path.arcTo(new RectF(width - MinimizedConfig.ARC_SIZE, height - MinimizedConfig.ARC_SIZE, width, height), 0, 90);
        // bottom line
        path.lineTo(MinimizedConfig.ARC_SIZE, height);
        // left bottom arc
        path.arcTo(new RectF(0, height - MinimizedConfig.ARC_SIZE, MinimizedConfig.ARC_SIZE, height), 90, 90);
        // left line
        path.lineTo(0, MinimizedConfig.ARC_SIZE + MinimizedConfig.BOX_HEIGHT);
        // close and return
        path.close();
        return path;
    }

    /**
     * Mirror of the up shape: the body spans y from 0 to height - BOX_HEIGHT, and the tip touches
     * y = height. Because the trace is clockwise, the bottom edge runs right to left.
     */
    public static Path withOrientationDown(int annotationBoxX, float width, float height) {
        final Path path = new Path();
        // move to first point
        path.moveTo(0, MinimizedConfig.ARC_SIZE);
        // left top arc
        path.arcTo(new RectF(0, 0, MinimizedConfig.ARC_SIZE, MinimizedConfig.ARC_SIZE), 180, 90);
        // top line
        path.lineTo(width - MinimizedConfig.ARC_SIZE, 0);
        // right top arc
        path.arcTo(new RectF(width - MinimizedConfig.ARC_SIZE, 0, width, MinimizedConfig.ARC_SIZE), 270, 90);
        // right line
        path.lineTo(width, height - MinimizedConfig.ARC_SIZE - MinimizedConfig.BOX_HEIGHT);
        // right bottom arc
        path.arcTo(new RectF(width - MinimizedConfig.ARC_SIZE, height - MinimizedConfig.ARC_SIZE - MinimizedConfig.BOX_HEIGHT, width, height - MinimizedConfig.BOX_HEIGHT), 0, 90);
        // bottom line to arrow
        path.lineTo(annotationBoxX + MinimizedConfig.ARROW_HALF_WIDTH, height - MinimizedConfig.BOX_HEIGHT);
        // bottom arrow
        path.lineTo(annotationBoxX, height);
        // Base points are visited right (+ half width) before left to keep the clockwise
        // direction.
        path.lineTo(annotationBoxX - MinimizedConfig.ARROW_HALF_WIDTH, height - MinimizedConfig.BOX_HEIGHT);
        // bottom line
        path.lineTo(MinimizedConfig.ARC_SIZE, height - MinimizedConfig.BOX_HEIGHT);
        // left bottom arc
        path.arcTo(new RectF(0, height - MinimizedConfig.ARC_SIZE - MinimizedConfig.BOX_HEIGHT, MinimizedConfig.ARC_SIZE, height - MinimizedConfig.BOX_HEIGHT), 90, 90);
        // left line
        path.lineTo(0, MinimizedConfig.ARC_SIZE);

        // close and return
        path.close();
        return path;
    }

}
