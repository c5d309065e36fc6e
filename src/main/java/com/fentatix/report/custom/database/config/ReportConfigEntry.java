/*
 * Defines the custom_report_config table, which stores report templates for each company. Each row
 * keeps the template's config id, template id, server version, title, several 0/1 flags, a URL and
 * a timestamp. It exposes the column name constants, the list of columns to index and the CREATE
 * statement. The local _ID primary key from BaseColumns is a separate value from
 * custom_report_config_id.
 */
package com.fentatix.report.custom.database.config;

import android.provider.BaseColumns;

public final class ReportConfigEntry implements BaseColumns {

	private ReportConfigEntry() {
	}

	public static final String TABLE_NAME = "custom_report_config";
	
	//current report id
	public static final String COLUMN_CUSTOM_REPORT_CONFIG_ID = "custom_report_config_id";

	public static final String COLUMN_COMPANY_ID = "custom_company_id";
	
	public static final String COLUMN_CUSTOM_REPORT_TEMPLATE_ID = "custom_report_template_id";
	
	public static final String COLUMN_CUSTOM_REPORT_VERSION_FROM_SERVER = "custom_report_version";
	
	public static final String COLUMN_TITLE = "title";
	
	public static final String COLUMN_TITLE_PAGE = "title_page";
	
	public static final String COLUMN_IN_USE = "in_use";
	
	public static final String COLUMN_ANSWERS_EXPANDED = "answers_expanded";
	
	public static final String COLUMN_DISABLE_SYNC_AS_DRAFT = "disable_sync_as_draft";
	
	public static final String COLUMN_ALLOW_COPY_FROM = "allow_copy_from";
	
	public static final String COLUMN_URL = "url";
	
	public static final String COLUMN_TIMESTAMP = "timestamp";
	
    /**
     * Five columns are listed for indexing, including _ID, the company, the in-use flag, the URL
     * and the report config id.
     */
    public static final String[] INDICES = { _ID, COLUMN_COMPANY_ID, COLUMN_IN_USE, COLUMN_URL, COLUMN_CUSTOM_REPORT_CONFIG_ID };
	
	/**
	 * The flag columns are INTEGER 0/1 values. in_use defaults to 1 and the other flags default to
	 * 0, as do the version and the timestamp. The title, URL and id columns have no default and
	 * stay NULL when left out.
	 */
	public static final String CREATE = 
			"CREATE TABLE " + TABLE_NAME + " ("
					+ _ID + " INTEGER PRIMARY KEY, "
					+ COLUMN_CUSTOM_REPORT_CONFIG_ID + " INTEGER, "
					+ COLUMN_COMPANY_ID + " INTEGER, " 
					+ COLUMN_CUSTOM_REPORT_TEMPLATE_ID + " INTEGER, " 
					+ COLUMN_CUSTOM_REPORT_VERSION_FROM_SERVER + " INTEGER DEFAULT 0, "
					+ COLUMN_TITLE + " TEXT, " 
					+ COLUMN_IN_USE + " INTEGER DEFAULT 1, " 
					+ COLUMN_ANSWERS_EXPANDED + " INTEGER DEFAULT 0, " 
					+ COLUMN_DISABLE_SYNC_AS_DRAFT + " INTEGER DEFAULT 0, "
					+ COLUMN_ALLOW_COPY_FROM + " INTEGER DEFAULT 0, "
					+ COLUMN_URL + " TEXT, " 
					+ COLUMN_TITLE_PAGE + " INTEGER DEFAULT 0, "
					+ COLUMN_TIMESTAMP + " INTEGER DEFAULT 0 "
					+");";
}
