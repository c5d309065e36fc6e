/*
 * Immutable axis-aligned rectangle stored as four boxed edge coordinates, where top is at most
 * bottom and left is at most right, so y grows downward. Points are classified against it:
 * contains counts the edges as inside, the isOn checks compare exactly against the edge lines, and
 * the distance helpers give absolute gaps to those lines. Equality and hashing compare all four
 * edges.
 */
package com.fentatix.common;

public class Rectangle {

    private final Double left;
    private final Double top;
    private final Double right;
    private final Double bottom;

    /**
     * Requires the first point to be above and left of the second and throws
     * IllegalArgumentException otherwise; equal coordinates are allowed and give zero width or
     * height.
     */
    public Rectangle(Point topLeftCorner, Point bottomRightCorner) {
        left = topLeftCorner.getX();
        top = topLeftCorner.getY();
        right = bottomRightCorner.getX();
        bottom = bottomRightCorner.getY();
        checkAreCornersValid();
    }

    /**
     * Derives right and bottom by adding width and height; no corner check runs here, so a
     * negative width gives left greater than right without an exception.
     */
    public Rectangle(Point topLeftCorner, double width, double height) {
        left = topLeftCorner.getX();
        top = topLeftCorner.getY();
        right = left + width;
        bottom = top + height;
    }

    /**
     * Mirror of the width/height form: left and top are measured back from the bottom-right
     * corner, so width 4 with right 10 gives left 6; the corners are not checked here either.
     */
    public Rectangle(double width, double height, Point bottomRightCorner) {
        right = bottomRightCorner.getX();
        bottom = bottomRightCorner.getY();
        left = right - width;
        top = bottom - height;
    }


    public Rectangle(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        checkAreCornersValid();
    }

    private void checkAreCornersValid() {
        if (top > bottom) {
            throw new IllegalArgumentException("top: " + top + " > bottom: " + bottom);
        }
        if (left > right) {
            throw new IllegalArgumentException("left: " + left + " > right: " + right);
        }
    }

    public final Point getTopLeftCorner() {
        return new Point(left, top);
    }

    public final Point getBottomRightCorner() {
        return new Point(right, bottom);
    }

    public final Double getTop() {
        return top;
    }

    public final Double getBottom() {
        return bottom;
    }

    public final Double getLeft() {
        return left;
    }

    public final Double getRight() {
        return right;
    }

    /**
     * Width and height are computed from the edges rather than stored, so they are non-negative
     * whenever the corner check has run.
     */
    public final Double getWidth() {
        return getRight() - getLeft();
    }

    public final Double getHeight() {
        return getBottom() - getTop();
    }


    /**
     * Edges count as inside because every outside test uses a strict comparison: for the rectangle
     * (0,0)-(10,10), the point (10,5) is contained but not in the interior.
     */
    public final boolean contains(Point location) {
        return !doesNotContain(location);
    }

    public final boolean containsInInterior(Point location) {
        return !doesNotContain(location) && !isOnSide(location);
    }

    public final boolean doesNotContain(Point location) {
        return isAboveTop(location) || isBelowBottom(location) || isOutsideOnLeft(location) || isOutsideOnRight(location);
    }

    public final boolean isAboveTop(Point location) {
        return getTop() > location.getY();
    }

    public final boolean isBelowBottom(Point location) {
        return getBottom() < location.getY();
    }

    public final boolean isOutsideOnRight(Point location) {
        return getRight() < location.getX();
    }

    public final boolean isOutsideOnLeft(Point location) {
        return getLeft() > location.getX();
    }

    /**
     * Tests the infinite side lines, not the edge segments, so an outside point such as (20,0)
     * against (0,0)-(10,10) still returns true; combine with contains to test the boundary.
     */
    public final boolean isOnSide(Point location) {
        return isOnTopOrBottomSide(location) || isOnLeftOrRightSide(location);
    }

    /**
     * True only where a horizontal and a vertical side line meet, which for these lines is exactly
     * one of the four corner points.
     */
    public final boolean isCorner(Point location) {
        return (isOnTopOrBottomSide(location)) && (isOnLeftOrRightSide(location));
    }

    public final boolean isOnLeftOrRightSide(Point location) {
       return isOnLeftSide(location) || isOnRightSide(location);
    }

    public final boolean isOnTopOrBottomSide(Point location) {
        return isOnTopSide(location) || isOnBottomSide(location);
    }

    /**
     * One operand is a primitive, so the Double is unboxed and compared by value with exact
     * floating-point equality; a coordinate off by rounding error is not on the side.
     */
    public final boolean isOnRightSide(Point location) {
        return getRight() == location.getX();
    }

    public final boolean isOnLeftSide(Point location) {
        return getLeft() == location.getX();
    }

    public final boolean isOnBottomSide(Point location) {
        return getBottom() == location.getY();
    }

    public final boolean isOnTopSide(Point location) {
        return getTop() == location.getY();
    }

    /**
     * Perpendicular distance to the extended top line, independent of x, and the same for points
     * above or below that line.
     */
    public final double getDistanceFromTopSideLine(Point point) {
        return Math.abs(getTop() - point.getY());
    }

    public final double getDistanceFromBottomSideLine(Point point) {
        return Math.abs(getBottom() - point.getY());
    }

    public final double getDistanceFromLeftSideLine(Point point) {
        return Math.abs(getLeft() - point.getX());
    }

    public final double getDistanceFromRightSideLine(Point point) {
        return Math.abs(getRight() - point.getX());
    }

    @Override
    public String toString() {
        return "Rectangle [top=" + top + ", bottom=" + bottom + ", left=" + left + ", right=" + right + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bottom == null) ? 0 : bottom.hashCode());
        result = prime * result + ((left == null) ? 0 : left.hashCode());
        result = prime * result + ((right == null) ? 0 : right.hashCode());
        result = prime * result + ((top == null) ? 0 : top.hashCode());
        return result;
    }

    /**
     * Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0, consistent with the
     * Double.hashCode values used above.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Rectangle))
            return false;
        Rectangle other = (Rectangle) obj;
        if (bottom == null) {
            if (other.bottom != null)
                return false;
        } else if (!bottom.equals(other.bottom))
            return false;
        if (left == null) {
            if (other.left != null)
                return false;
        } else if (!left.equals(other.left))
            return false;
        if (right == null) {
            if (other.right != null)
                return false;
        } else if (!right.equals(other.right))
            return false;
        if (top == null) {
            if (other.top != null)
                return false;
        } else if (!top.equals(other.top))
            return false;
        return true;
    }
}
