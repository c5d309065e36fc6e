/*
 * Read-only holder of the minimum and maximum bounds for a numeric answer.
 */
package com.fentatix.report.custom.json;

public class AnswerValidationJson {
	private double minValue;
	private double maxValue;
	
	public double getMinValue() {
		return minValue;
	}
	public double getMaxValue() {
		return maxValue;
	}
}
