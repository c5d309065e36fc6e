/*
 * Maps points between photo and container coordinates with a matrix and its inverse, and holds the
 * rectangle used to test and clamp container positions. setMatrix stores the forward matrix and
 * recomputes the inverse; both start as identity. The rectangle must be set before contains or
 * getClosestPositionInsideContainer is called.
 */
package com.fentatix.photo_editor.ui.plan_pin.widget;

import android.graphics.Matrix;

import com.fentatix.common.Point;
import com.fentatix.common.Rectangle;

public class PinWidgetContainer {
    private final Matrix matrixInverse;
    private Rectangle containerRectangle;
    private Matrix matrix;

    public PinWidgetContainer() {
        this.matrix = new Matrix();
        this.matrix.reset();
        this.matrixInverse = new Matrix();
        this.matrixInverse.reset();
    }

    protected static boolean containsInternal(Point point,
                                              Rectangle containerRectangle) {
        return containerRectangle.contains(point);
    }

    /**
     * Each axis is clamped separately: a point outside on the left and below the bottom becomes
     * (left, bottom), while a point already inside is returned as the same object.
     */
    protected static Point getClosestPositionInsideContainerInternal(Point point,
                                                                     Rectangle containerRectangle) {
        if (!containerRectangle.contains(point)) {
            double x = getCorrectedCoordinateX(point, containerRectangle);
            double y = getCorrectedCoordinateY(point, containerRectangle);
            point = new Point(x, y);
        }
        return point;
    }

    private static double getCorrectedCoordinateY(Point point, Rectangle containerRectangle) {
        double y;
        if (containerRectangle.isAboveTop(point)) {
            y = containerRectangle.getTop().doubleValue();
        } else if (containerRectangle.isBelowBottom(point)) {
            y = containerRectangle.getBottom().doubleValue();
        } else {
            y = point.getY();
        }
        return y;
    }

    private static double getCorrectedCoordinateX(Point point, Rectangle containerRectangle) {
        double x;
        if (containerRectangle.isOutsideOnLeft(point)) {
            x = containerRectangle.getLeft().doubleValue();
        } else if (containerRectangle.isOutsideOnRight(point)) {
            x = containerRectangle.getRight().doubleValue();
        } else {
            x = point.getX();
        }
        return x;
    }

    /**
     * The matrix is kept by reference, so later changes to it alter calculateContainerPosition but
     * not the inverse until setMatrix runs again. If the matrix cannot be inverted, Matrix.invert
     * returns false and leaves matrixInverse unchanged.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        matrix.invert(matrixInverse);
    }

    public Rectangle getContainerRectangle() {
        return containerRectangle;
    }

    public void setContainerRectangle(Rectangle containerRectangle) {
        this.containerRectangle = containerRectangle;
    }

    public boolean contains(Point point) {
        return containsInternal(point, containerRectangle);
    }

    public Point calculatePhotoPosition(Point mappedPoint) {
        return mapPoints(matrixInverse, mappedPoint);
    }

    public Point calculateContainerPosition(Point mappedPoint) {
        return mapPoints(matrix, mappedPoint);
    }

    /**
     * Coordinates are narrowed to float for Matrix.mapPoints, which transforms the array in place.
     */
    private Point mapPoints(Matrix matrixInstance, Point point) {
        float[] src = {(float) point.getX(),
                (float) point.getY()};
        matrixInstance.mapPoints(src);
        return new Point(src[0], src[1]);
    }

    /**
     * PinWidget passes container coordinates here, so the clamp is against the rectangle in
     * container space.
     */
    public Point getClosestPositionInsideContainer(Point pinPositionOnPhoto) {
        return getClosestPositionInsideContainerInternal(pinPositionOnPhoto,
                containerRectangle);
    }

    @Override
    public String toString() {
        return "PinWidgetCOntainer [containerRectangle="
                + containerRectangle
                + "]";
    }


}
