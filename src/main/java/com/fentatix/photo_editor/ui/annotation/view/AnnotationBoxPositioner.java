/*
 * Places an annotation box relative to the point its arrow should touch, inside the widget
 * container. The box is first centred horizontally on that point and given an orientation based on
 * the room between it and the container's top line. It is shifted by its height when DOWN, then
 * moved to the closest position inside the container. Last, the arrow's offset from the box's left
 * side is recomputed from the final corner and kept at least MinimizedConfig.ARC_SIZE from both
 * ends.
 */
package com.fentatix.photo_editor.ui.annotation.view;

import com.fentatix.common.Point;
import com.fentatix.common.Rectangle;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBox.AnnotationBoxOrientation;
import com.fentatix.photo_editor.ui.annotation.view.minimized.MinimizedConfig;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidgetContainer;

public class AnnotationBoxPositioner {
    /**
     * Only static methods; no instances.
     */
    private AnnotationBoxPositioner() {
    }

    /**
     * Mutates and returns the same box. Orientation comes before the clamp because the DOWN shift
     * moves the corner, and the arrow offset comes last so it measures from the clamped corner
     * back to arrowTopPosition.
     */
    public static AnnotationBox repositionTheBox(AnnotationBox annotationBoxInternalRepresentation,
            AnnotationWidgetContainer annotationWidgetContainer, Point arrowTopPosition) {
        setInitialPositionForAnnotationBox(annotationBoxInternalRepresentation, arrowTopPosition);
        adjustAnnotationBoxPositionAndOrientationConsideringContainerTopSide(
                annotationBoxInternalRepresentation,
                annotationWidgetContainer);
        adjustAnnotationBoxPositionConsideringContainerAndBoxSize(
                annotationBoxInternalRepresentation,
                annotationWidgetContainer);
        setDistanceFromLeftSideOfTheBoxToTheArrow(annotationBoxInternalRepresentation,
                arrowTopPosition);

        return annotationBoxInternalRepresentation;
    }

    private static void setDistanceFromLeftSideOfTheBoxToTheArrow(AnnotationBox annotationBox,
            Point arrowTopPosition) {
        int distanceFromLeftSideOfTheBoxToTheArrow = calculateDistanceFromLeftSideOfTheBoxToTheArrow(
                annotationBox, arrowTopPosition);
        annotationBox.setDistanceFromLeftSideOfTheBoxToTheArrow(distanceFromLeftSideOfTheBoxToTheArrow);
    }

    private static void adjustAnnotationBoxPositionConsideringContainerAndBoxSize(
            AnnotationBox annotationBox, AnnotationWidgetContainer annotationWidgetContainer) {
        // getBoxRectangle receives the container's rectangle. The container then moves that result
        // inside itself, and only the new top-left corner is kept, so the box's bounds are
        // untouched.
        final Rectangle boxBiggerThanTheScreen = annotationBox
                .getBoxRectangle(annotationWidgetContainer.getContainerRectangle());
        final Rectangle boxPositionedInsideContainer = annotationWidgetContainer
                .getClosestPositionInsideContainer(boxBiggerThanTheScreen);
        annotationBox.setTopLeftCorner(boxPositionedInsideContainer.getTopLeftCorner());
    }

    private static void adjustAnnotationBoxPositionAndOrientationConsideringContainerTopSide(
            AnnotationBox annotationBox, AnnotationWidgetContainer annotationWidgetContainer) {
        setAnnotationBoxOrientation(annotationBox,
                getDistanceFromBoxToContainerTopSide(annotationBox, annotationWidgetContainer));
        adjustBoxPositionConsideringTheOrientation(annotationBox);
    }

    private static double getDistanceFromBoxToContainerTopSide(AnnotationBox annotation,
            AnnotationWidgetContainer annotationWidgetContainer) {
        return annotationWidgetContainer.getDistanceFromTopSideLine(annotation.getTopLeftCorner());
    }

    private static void setInitialPositionForAnnotationBox(AnnotationBox annotationBoxRepresentation,
            Point arrowTopPosition) {
        Point topLeftCornerOfAnnotationBox = calculatePositionOfTopLeftCornerOfAnnotationBox(
                annotationBoxRepresentation, arrowTopPosition);
        annotationBoxRepresentation.setTopLeftCorner(topLeftCornerOfAnnotationBox);
    }

    private static Point calculatePositionOfTopLeftCornerOfAnnotationBox(
            AnnotationBox annotationBoxRepresentation, Point arrowTopPosition) {
        // Centres the box on the arrow: an arrow at x 200 with width 120 gives a corner x of 140,
        // while y starts at the arrow's y.
        final double x = arrowTopPosition.getX() - annotationBoxRepresentation.getWidth() / 2;
        final double y = arrowTopPosition.getY();
        return new Point(x, y);
    }

    private static void adjustBoxPositionConsideringTheOrientation(AnnotationBox annotationBox) {
        if (AnnotationBoxOrientation.DOWN.equals(annotationBox.getOrientation())) {
            annotationBox.setTopLeftCorner(Point.move(annotationBox.getTopLeftCorner(),
                    annotationBox.getHeight(),
                    Point.Direction.DOWN));
        }
    }

    private static void setAnnotationBoxOrientation(AnnotationBox annotationBoxRepresentation,
            double distanceFromTopSideLine) {
        // UP only when the height exceeds the distance; equal values give DOWN.
        if (annotationBoxRepresentation.getHeight() > distanceFromTopSideLine) {
            annotationBoxRepresentation.setOrientation(AnnotationBoxOrientation.UP);
        } else {
            annotationBoxRepresentation.setOrientation(AnnotationBoxOrientation.DOWN);
        }
    }

    private static int calculateDistanceFromLeftSideOfTheBoxToTheArrow(AnnotationBox annotationBox,
            Point arrowTopPosition) {
        // Truncated to int. Continuing the example, if the clamp moved the corner x from 140 to 0,
        // the raw offset is 200, above the maximum of 120 minus ARC_SIZE, so the arrow is pinned
        // that far from the left.
        int arrowDistance = (int) (arrowTopPosition.getX() - annotationBox.getTopLeftCorner()
                .getX());

        int minDistanceToAnyOfTheSide = MinimizedConfig.ARC_SIZE;
        int maxDistanceInTheMiddle = (int) (annotationBox.getWidth() - MinimizedConfig.ARC_SIZE);

        return getClosestNumberBetween(arrowDistance,
                minDistanceToAnyOfTheSide,
                maxDistanceInTheMiddle);
    }

    /**
     * Clamps number into [numberA, numberB]. If numberA exceeds numberB, as for a box narrower
     * than twice ARC_SIZE, the result is numberA for numbers below it and numberB for all others.
     */
    private static int getClosestNumberBetween(int number, int numberA, int numberB) {
        if (number < numberA) {
            return numberA;
        }

        return number > numberB ? numberB : number;
    }
}
