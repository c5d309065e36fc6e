/*
 * Defines the table of numeric bounds for a question's answer, holding min_value and max_value,
 * with each row linked through question_config_id.
 */
package com.fentatix.report.custom.database.config;

import android.provider.BaseColumns;

public class ReportQuestionAnswerValidationConfigEntry implements BaseColumns {

	public static final String TABLE_NAME = "custom_report_config_answer_validation";
	
	public static final String COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID = "question_config_id";
	
	public static final String COLUMN_MIN_VALUE = "min_value";
	
	public static final String COLUMN_MAX_VALUE = "max_value";

	public static final String[] INDICES = { COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID };
	
	/**
	 * Both bounds are INTEGER columns with no default, so a bound left out of an insert is stored
	 * as NULL.
	 */
	public static final String CREATE = 
			"CREATE TABLE " + TABLE_NAME + " ("
					+ _ID + " INTEGER PRIMARY KEY, "
					+ COLUMN_MIN_VALUE + " INTEGER, "
					+ COLUMN_MAX_VALUE + " INTEGER, "
					+ COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID + " INTEGER);";
	
}
