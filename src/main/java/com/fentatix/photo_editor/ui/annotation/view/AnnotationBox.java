/*
 * Holds the geometry shared by annotation boxes: a size fixed at construction from the host
 * rectangle, a top-left corner, an UP or DOWN orientation and the arrow's horizontal offset from
 * the box's left side. Subclasses supply the size, paints, content and the outline path for each
 * orientation, and AnnotationBoxPositioner sets the corner, the orientation and the offset.
 */
package com.fentatix.photo_editor.ui.annotation.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;

import com.fentatix.common.Point;
import com.fentatix.common.Rectangle;

public abstract class AnnotationBox {

    /**
     * Computed once in a constructor by getBoxRectangle; getWidth and getHeight read it, and it
     * never changes afterwards.
     */
    final Rectangle bounds;

    private AnnotationBoxOrientation orientation;
    /**
     * -1 until the positioner sets it.
     */
    private int distanceFromLeftSideOfTheBoxToTheArrow = -1;
    private Point topLeftCorner = new Point(0.0, 0.0);

    public enum AnnotationBoxOrientation {
        DOWN, UP;
    }

    public AnnotationBox(Rectangle currentHostImageRect) {
        // setOrientation runs the subclass's adjustLayoutParams, and getBoxRectangle is also
        // overridden, so both run before the subclass's own field initializers.
        setOrientation(AnnotationBoxOrientation.DOWN);
        bounds = getBoxRectangle(currentHostImageRect);
    }

    public AnnotationBox(AnnotationBox previousAnnotationBox, Rectangle currentHostImageRect) {
        // The offset and corner are copied before setOrientation, so adjustLayoutParams sees the
        // previous box's values; only the bounds are recomputed for the new host.
        distanceFromLeftSideOfTheBoxToTheArrow = previousAnnotationBox
                .getDistanceFromLeftSideOfTheBoxToTheArrow();

        topLeftCorner = previousAnnotationBox.getTopLeftCorner();
        setOrientation(previousAnnotationBox.getOrientation());

        bounds = getBoxRectangle(currentHostImageRect);
    }

    public abstract AnnotationBoxState getState();

    public abstract Paint createStrokePaintHighlighted(Context context);

    public abstract Paint createFillPaint(Context context);

    public abstract Paint createFillPaintHighlighted(Context context);

    public abstract String getContentText();

    public abstract void setContentText(String text);

    public abstract AnnotationBoxContent getContent();

    public Point getTopLeftCorner() {
        return topLeftCorner;
    }

    public void setTopLeftCorner(Point topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
    }

    /**
     * Gets expected window size based on common requirements for all annotation boxes (such as min./max. width/height).
     * 
     * @param host
     *              the size of the container this box will be displayed on<br>
     *              note: the container might be <i>Photo Editor Activity</i> so the size applies to its dimensions 
     * @return
     *              Expected rectangle provided that the annotation does not outgrow the dimensions of the provided host
     */
    public abstract Rectangle getBoxRectangle(Rectangle host);

    public final Double getWidth() {
        return bounds.getWidth();
    }

    public final Double getHeight() {
        return bounds.getHeight();
    }

    public final AnnotationBoxOrientation getOrientation() {
        return orientation;
    }

    /**
     * Runs adjustLayoutParams on every call, even when the orientation is unchanged.
     */
    public final void setOrientation(AnnotationBoxOrientation orientation) {
        this.orientation = orientation;
        adjustLayoutParams();
    }

    public final int getDistanceFromLeftSideOfTheBoxToTheArrow() {
        return distanceFromLeftSideOfTheBoxToTheArrow;
    }

    public void setDistanceFromLeftSideOfTheBoxToTheArrow(
            int distanceFromLeftSideOfTheBoxToTheArrow) {
        this.distanceFromLeftSideOfTheBoxToTheArrow = distanceFromLeftSideOfTheBoxToTheArrow;
    }

    /**
     * Hands off to the subclass's path builder for the current orientation.
     */
    public Path createPath() {
        Path path = null;

        switch (getOrientation()) {
            case DOWN:
                path = createPathWithOrientationDown();
                break;

            case UP:
                path = createPathWithOrientationUp();
                break;
        }

        return path;
    }

    public abstract Path createPathWithOrientationDown();

    public abstract Path createPathWithOrientationUp();

    protected abstract void adjustLayoutParams();
}
