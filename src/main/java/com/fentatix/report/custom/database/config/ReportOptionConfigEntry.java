/*
 * Defines the table of answer options for report questions. Each row links to a question through
 * question_config_id, stores a text value with a type, and is ordered by order_no.
 */
package com.fentatix.report.custom.database.config;

import android.provider.BaseColumns;

public class ReportOptionConfigEntry implements BaseColumns {

	public static final String TABLE_NAME = "custom_report_config_option";
	
	public static final String COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID = "question_config_id";
	
	public static final String COLUMN_VALUE = "value";
	
	public static final String COLUMN_ORDER = "order_no";
	
	/**
	 * Option type.
	 */
	public static final String COLUMN_TYPE = "type";
	
	private ReportOptionConfigEntry() { }
	
	/**
	 * Only the question link is listed for indexing.
	 */
	public static final String[] INDICES = { COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID };
	
	/**
	 * Here type is an INTEGER, unlike the TEXT type column of the question table, and no column
	 * declares a default.
	 */
	public static final String CREATE = 
		"CREATE TABLE " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY, "
				+ COLUMN_ORDER + " INTEGER, "
				+ COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID + " INTEGER, "
				+ COLUMN_VALUE + " TEXT, "
				+ COLUMN_TYPE + " INTEGER"
		+ ");";
}
