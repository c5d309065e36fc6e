/*
 * Holds the table name, column names and CREATE statement for stored report chapters. Each row is
 * one chapter and links to its report template through custom_report_config_id. BaseColumns
 * supplies the _ID primary key.
 */
package com.fentatix.report.custom.database.config;

import android.provider.BaseColumns;

public class ChapterConfigEntry implements BaseColumns {

	public static final String TABLE_NAME = "custom_report_config_chapter";
	
	//report template id
	public static final String COLUMN_CUSTOM_REPORT_ID = "custom_report_config_id";
	
	public static final String COLUMN_TITLE = "title";
	
	//chapter order in report
	public static final String COLUMN_ORDER = "order_no";
	
	//chapter header
	public static final String COLUMN_HEADER = "header";
	
	//chapter footer
	public static final String COLUMN_FOOTER = "footer";
	
	/*
	 * flag telling if this Chapter contains an invisible Subchapter
	 */
	public static final String COLUMN_CONTAINS_INVISIBLE_SUBCHAPTER = "invisible_subchapter";
	
	private ChapterConfigEntry() { }
	
	/**
	 * Only the column that links a chapter to its report template is listed for indexing.
	 */
	public static final String[] INDICES = { COLUMN_CUSTOM_REPORT_ID };
	
	/**
	 * The header and footer default to empty strings and the invisible-subchapter flag defaults to
	 * 0. Inserts that leave these out still get defined values, while order, title and template
	 * link stay NULL.
	 */
	public static final String CREATE = 
			"CREATE TABLE " + TABLE_NAME + " ("
					+ _ID + " INTEGER PRIMARY KEY, "
					+ COLUMN_ORDER + " INTEGER, "
					+ COLUMN_CONTAINS_INVISIBLE_SUBCHAPTER + " INTEGER  DEFAULT 0, "
					+ COLUMN_CUSTOM_REPORT_ID + " INTEGER, "
					+ COLUMN_TITLE + " TEXT, "
					+ COLUMN_HEADER + " TEXT DEFAULT \'\', "
					+ COLUMN_FOOTER + " TEXT DEFAULT \'\');";

}
