/*
 * Defines the table of display format settings for a question's answers: a text suffix and a
 * number of decimal places, each row linked through question_config_id.
 */
package com.fentatix.report.custom.database.config;

import android.provider.BaseColumns;

public class ReportQuestionAnswerFormatConfigEntry implements BaseColumns {

	public static final String TABLE_NAME = "custom_report_config_answer_format";
	
	public static final String COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID = "question_config_id";
	
	public static final String COLUMN_SUFFIX = "suffix";
	
	public static final String COLUMN_DECIMAL_PLACES = "decimal_places";

	private ReportQuestionAnswerFormatConfigEntry() { }
	
	public static final String[] INDICES = { COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID };
	
	/**
	 * No defaults are declared, so suffix and decimal_places stay NULL when an insert leaves them
	 * out.
	 */
	public static final String CREATE = 
			"CREATE TABLE " + TABLE_NAME + " ("
					+ _ID + " INTEGER PRIMARY KEY, "
					+ COLUMN_SUFFIX + " TEXT, "
					+ COLUMN_DECIMAL_PLACES + " INTEGER, "
					+ COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID + " INTEGER);";
	
}
