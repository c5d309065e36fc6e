/*
 * Immutable 2D coordinate pair that also serves as a vector: the static helpers measure Euclidean
 * distance, subtract and add coordinates, and shift a point along one axis, always returning a new
 * Point rather than changing any argument.
 */
package com.fentatix.common;

public class Point {

	private final double x;
	private final double y;

	public static enum Direction {
		UP, DOWN, LEFT, RIGHT
	}

	public Point(double xValue, double yValue) {
		x = xValue;
		y = yValue;
	}

	/**
	 * Uses the Pythagorean formula, so argument order does not matter; for (0,0) and (3,4) it
	 * returns 5.0.
	 */
	public static double getDistance(Point rhs, Point lhs) {
		double xDifference = rhs.getX() - lhs.getX();
		double yDifference = rhs.getY() - lhs.getY();
		return Math.sqrt((xDifference * xDifference)
				+ (yDifference * yDifference));
	}

    public static int getDistanceRounded(Point rhs, Point lhs) {
        return (int) Math.round(getDistance(rhs, lhs));
    }

	/**
	 * Returns lhs minus rhs, the vector pointing from rhs to lhs; from (1,1) to (4,5) it gives
	 * (3,4).
	 */
	public static Point getConnectingVector(Point rhs, Point lhs) {
		return new Point(lhs.getX() - rhs.getX(), lhs.getY() - rhs.getY());
	}

	public static Point addVectors(Point rhs, Point lhs) {
		return new Point(lhs.getX() + rhs.getX(), lhs.getY() + rhs.getY());
	}

	/**
	 * UP adds distance to y and DOWN subtracts it, so UP means larger y; a negative distance
	 * reverses the direction.
	 */
	public static Point move(Point location, double distance, Direction direction) {
		Point directionVector;
		switch (direction) {
			case UP:
				directionVector = new Point(0, distance);
				break;
			case DOWN:
				directionVector = new Point(0, distance * -1);
				break;
			case RIGHT:
				directionVector = new Point(distance, 0);
				break;
			case LEFT:
				directionVector = new Point(distance * -1, 0);
				break;
			default:
				throw new IllegalArgumentException();
		}
		return addVectors(location, directionVector);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public String toString() {
		return "Point [x=" + x + ", y=" + y + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof Point == false)
			return false;
		Point point = (Point) o;

		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// the doubleToLongBits hashing below.
		return Double.compare(point.x, x) == 0 && Double.compare(point.y, y) == 0;
	}

	@Override
	public int hashCode() {
		long temp;
		temp = Double.doubleToLongBits(x);
		int result = (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
