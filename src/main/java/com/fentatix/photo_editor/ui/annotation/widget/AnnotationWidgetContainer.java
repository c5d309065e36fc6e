/*
 * Converts annotation points between photo coordinates and container coordinates with a matrix and
 * its inverse. It also clamps points and rectangles so they stay inside the container rectangle.
 * setMatrix is the only place that recomputes the inverse, so the mapping must be changed through
 * it. setContainerRectangle must be called before contains, clamping, or the distance and
 * duplicate-position helpers, which all read that rectangle. The static Internal methods hold the
 * geometry and take the rectangle as a parameter, and the instance methods pass in the stored one.
 */
package com.fentatix.photo_editor.ui.annotation.widget;

import android.graphics.Matrix;

import com.fentatix.common.Point;
import com.fentatix.common.Rectangle;

public class AnnotationWidgetContainer {

  /**
   * Recomputed by setMatrix and used by calculatePhotoPosition. It is final, so inversion always
   * writes into this one object.
   */
  private final Matrix matrixInverse;

  private Matrix matrix;
  private Rectangle containerRectangle;

  /**
   * Both matrices start as identity, so photo and container coordinates are equal until setMatrix
   * is called.
   */
  public AnnotationWidgetContainer() {
    this.matrix = new Matrix();
    this.matrix.reset();
    this.matrixInverse = new Matrix();
    this.matrixInverse.reset();
  }

  protected static boolean containsInternal(final Point point, final Rectangle rectangle) {

    return rectangle.contains(point);
  }

  /**
   * Throws IllegalArgumentException when the rectangle is wider or taller than the container;
   * equal sizes pass. Otherwise the top-left corner is clamped first and the bottom-right corner
   * of that result second, and each step rebuilds a rectangle with the same width and height.
   */
  protected static Rectangle
      getClosestPositionInsideContainerInternal(final Rectangle annotationRectangle, final Rectangle containerRectangle) {

    AnnotationWidgetContainer.checkSizeOfTheInputRectangle(annotationRectangle, containerRectangle);
    final Rectangle rectangleConsideringTopLeft =
            AnnotationWidgetContainer.adjustRectangleConsideringTopAndLeftContainerSides(annotationRectangle, containerRectangle);
    final Rectangle rectangleConsideringBottomRight =
            AnnotationWidgetContainer.adjustRectangleConsideringBottomAndRightContainerSides(rectangleConsideringTopLeft, containerRectangle);
    return rectangleConsideringBottomRight;
  }

  private static Rectangle adjustRectangleConsideringBottomAndRightContainerSides(final Rectangle annotationRectangle,
                                                                                  final Rectangle containerRectangle) {

    final Point bottomRightCorner = annotationRectangle.getBottomRightCorner();
    final Point closestBottomRightCornerPosition =
            AnnotationWidgetContainer.getClosestPositionInsideContainerInternal(bottomRightCorner, containerRectangle);
    final Rectangle newAnnotationRectangle = new Rectangle(annotationRectangle.getWidth().doubleValue(),
                                                           annotationRectangle.getHeight().doubleValue(),
                                                           closestBottomRightCornerPosition);
    return newAnnotationRectangle;
  }

  private static Rectangle adjustRectangleConsideringTopAndLeftContainerSides(final Rectangle annotationRectangle,
                                                                              final Rectangle containerRectangle) {

    final Point topLeftCorner = annotationRectangle.getTopLeftCorner();
    final Point closestTopLeftCornerPosition =
            AnnotationWidgetContainer.getClosestPositionInsideContainerInternal(topLeftCorner, containerRectangle);
    final Rectangle newAnnotationRectangle = new Rectangle(closestTopLeftCornerPosition, annotationRectangle.getWidth().doubleValue(),
                                                           annotationRectangle.getHeight().doubleValue());
    return newAnnotationRectangle;
  }

  private static void checkSizeOfTheInputRectangle(final Rectangle annotationRectangle, final Rectangle containerRectangle) {

    final boolean tooLargeWidth = annotationRectangle.getWidth() > containerRectangle.getWidth();
    final boolean tooLargeHeight = annotationRectangle.getHeight() > containerRectangle.getHeight();
    if (tooLargeWidth || tooLargeHeight) {
      throw new IllegalArgumentException("Given rectangle: " + annotationRectangle + "is too large for the container");
    }
  }

  /**
   * A point already inside is returned as the same object. Otherwise each axis is clamped to the
   * nearest side separately. For example, with a container spanning 0 to 100 on both axes, (120,
   * -10) becomes (100, 0) and (50, 140) becomes (50, 100).
   */
  protected static Point getClosestPositionInsideContainerInternal(final Point annotationPosition, final Rectangle containerRectangle) {

    if (containerRectangle.contains(annotationPosition)) {
      return annotationPosition;
    } else {
      final double correctedX = AnnotationWidgetContainer.getCorrectedCoordinateX(annotationPosition, containerRectangle);
      final double correctedY = AnnotationWidgetContainer.getCorrectedCoordinateY(annotationPosition, containerRectangle);
      return new Point(correctedX, correctedY);
    }
  }

  private static double getCorrectedCoordinateY(final Point annotationPosition, final Rectangle containerRectangle) {

    // Above the top snaps to getTop and below the bottom snaps to getBottom; a y in between is
    // kept.
    if (containerRectangle.isAboveTop(annotationPosition)) {
      return containerRectangle.getTop();
    } else if (containerRectangle.isBelowBottom(annotationPosition)) {
      return containerRectangle.getBottom();
    }

    return annotationPosition.getY();
  }

  private static double getCorrectedCoordinateX(final Point annotationPosition, final Rectangle containerRectangle) {

    if (containerRectangle.isOutsideOnLeft(annotationPosition)) {
      return containerRectangle.getLeft();
    } else if (containerRectangle.isOutsideOnRight(annotationPosition)) {
      return containerRectangle.getRight();
    }
    return annotationPosition.getX();
  }

  /**
   * Places the duplicate a quarter of the width and a quarter of the height in from the top-left
   * corner. A 400 by 200 container at (0, 0) gives (100, 50).
   */
  protected static Point getPositionForDuplicatedWidgetInternal(final Rectangle containerRectangle) {

    final Point topLeftPoint = containerRectangle.getTopLeftCorner();
    final Double width = containerRectangle.getWidth();
    final Double height = containerRectangle.getHeight();
    return Point.addVectors(topLeftPoint, new Point(width / 4, height / 4));
  }

  /**
   * Stores the given matrix object itself and inverts it into matrixInverse. The boolean result of
   * invert is ignored, and Android leaves the target untouched when a matrix cannot be inverted,
   * so in that case the previous inverse remains.
   */
  public void setMatrix(final Matrix matrix) {

    this.matrix = matrix;
    this.matrix.invert(this.matrixInverse);

  }

  public Rectangle getContainerRectangle() {

    return this.containerRectangle;
  }

  public void setContainerRectangle(final Rectangle containerRectangle) {
    this.containerRectangle = containerRectangle;
  }

  public boolean contains(final Point point) {
    return AnnotationWidgetContainer.containsInternal(point, this.containerRectangle);
  }

  public Point calculatePhotoPosition(final Point pointInContainer) {
    return this.mapPoints(this.matrixInverse, pointInContainer);
  }

  public Point calculateContainerPosition(final Point pointOnPhoto) {
    return this.mapPoints(this.matrix, pointOnPhoto);
  }

  private Point mapPoints(final Matrix matrix, final Point point) {
    // Coordinates are narrowed to float for Matrix.mapPoints, which transforms the array in place.
    final float[] array = new float[] { (float)point.getX(), (float)point.getY() };
    matrix.mapPoints(array);
    return new Point(array[0], array[1]);
  }

  /**
   * Distance helpers delegate to the container rectangle and need it to be set.
   */
  public final double getDistanceFromTopSideLine(final Point point) {
    return this.containerRectangle.getDistanceFromTopSideLine(point);
  }

  public final double getDistanceFromBottomSideLine(final Point point) {
    return this.containerRectangle.getDistanceFromBottomSideLine(point);
  }

  public final double getDistanceFromLeftSideLine(final Point point) {
    return this.containerRectangle.getDistanceFromLeftSideLine(point);
  }

  public final double getDistanceFromRightSideLine(final Point point) {
    return this.containerRectangle.getDistanceFromRightSideLine(point);
  }

  public Point getClosestPositionInsideContainer(final Point annotationPosition) {
    return AnnotationWidgetContainer.getClosestPositionInsideContainerInternal(annotationPosition, this.containerRectangle);
  }

  public Rectangle getClosestPositionInsideContainer(final Rectangle other) {
    return AnnotationWidgetContainer.getClosestPositionInsideContainerInternal(other, this.containerRectangle);
  }

  public Point getPositionForDuplicatedWidget() {
    return AnnotationWidgetContainer.getPositionForDuplicatedWidgetInternal(this.getContainerRectangle());
  }

  @Override public String toString() {
    return "AnnotationWidgetContainer [containerRectangle=" + this.containerRectangle + "]";
  }

}
