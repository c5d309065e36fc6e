/*
 * Joins a thumbnail id and a file name into one "###"-separated answer value, and splits such a
 * value back into its id and its file name.
 */
package com.fentatix.report.custom.domain.data.util;

import com.fentatix.report.custom.domain.AbstractEntity;

public class PhotoAnswerUtil {
	private static final Long DEFAULT_ID_VALUE = AbstractEntity.ID_DOES_NOT_EXIST;
	private static final String SEPARATOR = "###";

	private PhotoAnswerUtil() {
	}

	public static String extractFilenameFromValue(String value) {
		String[] parts = value.split(SEPARATOR);

		// A file name that itself contains "###" splits into more than two parts, so it comes back
		// empty.
		return (parts.length == 2) ? parts[1] : "";
	}

	public static long extractIdFromValue(String value) {
		String[] parts = value.split(SEPARATOR);

		long id;
		try {
			id = Long.parseLong(parts[0]);
		} catch (NumberFormatException e) {
			id = DEFAULT_ID_VALUE;
		}
		return id;
	}

	public static String createAnswerValue(long thumbnailId, String fileName) {
		return thumbnailId + "###" + fileName;
	}
}
