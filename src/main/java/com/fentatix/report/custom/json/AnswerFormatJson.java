/*
 * Read-only holder of an answer's suffix and its number of decimal places.
 */
package com.fentatix.report.custom.json;

public class AnswerFormatJson {
	private String suffix;
	private int decimalPlaces;
	
	public String getSuffix() {
		return suffix;
	}
	public int getDecimalPlaces() {
		return decimalPlaces;
	}
}
