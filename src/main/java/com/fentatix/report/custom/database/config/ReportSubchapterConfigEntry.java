/*
 * Defines the subchapter table. Each row points to its chapter through chapter_config_id and holds
 * a title and an order_no. The class also provides the CREATE statement and the list of columns to
 * index.
 */
package com.fentatix.report.custom.database.config;

import android.provider.BaseColumns;

/**
 * Subchapters, each belonging to a chapter.
 *
 */
public class ReportSubchapterConfigEntry implements BaseColumns {

	public static final String TABLE_NAME = "custom_report_config_subchapter";
	
	public static final String COLUMN_CUSTOM_REPORT_CHAPTER_CONFIG_ID = "chapter_config_id";

	public static final String COLUMN_TITLE = "title";
	
	public static final String COLUMN_ORDER = "order_no";
	
    public static final String[] INDICES = { COLUMN_CUSTOM_REPORT_CHAPTER_CONFIG_ID };
	
	/**
	 * There is no report-template column here, so a subchapter reaches its template only through
	 * its chapter row.
	 */
	public static final String CREATE = 
			"CREATE TABLE " + TABLE_NAME + " ("
					+ _ID + " INTEGER PRIMARY KEY, "
					+ COLUMN_ORDER + " INTEGER, "
					+ COLUMN_CUSTOM_REPORT_CHAPTER_CONFIG_ID + " INTEGER, "
					+ COLUMN_TITLE + " TEXT );";
	
	private ReportSubchapterConfigEntry(){ }
}
