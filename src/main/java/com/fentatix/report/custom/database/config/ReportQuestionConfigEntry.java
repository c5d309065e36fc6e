/*
 * Defines the table of report questions. Each row links through chapter_config_id and stores the
 * type, title, label, secondary label, input mask hint and value, order and a required flag. The
 * class also provides the list of columns to index and the CREATE statement.
 */
package com.fentatix.report.custom.database.config;

import android.provider.BaseColumns;

/**
 * Custom Report question table. 
 *
 */
public class ReportQuestionConfigEntry implements BaseColumns {

	/**
	 * The type is stored as TEXT, unlike the INTEGER type column of the option table.
	 */
	public static final String COLUMN_TYPE = "type";

	public static final String COLUMN_TITLE = "title";

	public static final String COLUMN_LABEL = "label";
	
	public static final String COLUMN_SECONDARY_LABEL = "secondary_label";
	
	public static final String COLUMN_INPUT_MASK_HINT = "input_mask_hint";
	
	public static final String COLUMN_INPUT_MASK_VALUE = "input_mask_value";

	public static final String COLUMN_ORDER = "order_no";
	
	/**
	 * Stored as an INTEGER 0/1 value that defaults to 0, so a question counts as not required
	 * unless the flag is set.
	 */
	public static final String COLUMN_IS_REQUIRED = "is_required";

	public static final String TABLE_NAME = "custom_report_config_question";
	
	public static final String COLUMN_CUSTOM_REPORT_CHAPTER_CONFIG_ID = "chapter_config_id";
	
	/**
	 * Only chapter_config_id is listed for indexing.
	 */
	public static final String[] INDICES = { COLUMN_CUSTOM_REPORT_CHAPTER_CONFIG_ID };
	
	/**
	 * Apart from is_required, no column declares a default, so any text field left out of an
	 * insert stays NULL.
	 */
	public static final String CREATE = 
			"CREATE TABLE " + TABLE_NAME + " ("
					+ _ID + " INTEGER PRIMARY KEY, "
					+ COLUMN_ORDER + " INTEGER, "
					+ COLUMN_CUSTOM_REPORT_CHAPTER_CONFIG_ID + " INTEGER, " 
					+ COLUMN_TYPE + " TEXT, " 
					+ COLUMN_TITLE + " TEXT, " 
					+ COLUMN_LABEL + " TEXT, "
					+ COLUMN_SECONDARY_LABEL + " TEXT, " 
					+ COLUMN_INPUT_MASK_HINT + " TEXT, " 
					+ COLUMN_INPUT_MASK_VALUE + " TEXT, "
					+ COLUMN_IS_REQUIRED + " INTEGER DEFAULT 0"
					+ ");";
	
	
	private ReportQuestionConfigEntry() {
	}
}
