/*
 * Defines the SQLite table for report data rows: the report config and company they belong to,
 * file and remote locations, sync bookkeeping, a copy of project details and an archived flag. The
 * CREATE string and the INDICES array are built from the same constants, so renaming a column
 * constant changes both.
 */
package com.fentatix.report.custom.database.data;

import android.provider.BaseColumns;

public class ReportDataEntry implements BaseColumns {

    public static final String TABLE_NAME = "custom_report_data";

    public static final String COLUMN_CUSTOM_REPORT_CONFIG_ID = "custom_report_config_id";
    public static final String COLUMN_COMPANY_ID = "company_id";
    public static final String COLUMN_FILE_NAME = "filename";
    public static final String COLUMN_FOTOIN_ID = "fotoin_id";
    public static final String COLUMN_REMOTE_PATH = "remotepath";
    public static final String COLUMN_CLOUD_ID = "cloudid";
    public static final String COLUMN_GENERATED_TIMESTAMP = "generated_timestamp";
    public static final String COLUMN_MODIFIED = "modified";
    public static final String COLUMN_SYNC_ATTEMPTS = "sync_attempts";
    public static final String COLUMN_LAST_SYNC_ATTEMPT_TIME = "last_sync_time";

    public static final String COLUMN_PROJECT_EXTERNAL_ID = "project_external_id";
    public static final String COLUMN_PROJECT_NAME = "project_name";
    public static final String COLUMN_PROJECT_ADDRESS = "project_address";
    public static final String COLUMN_PROJECT_LATITUDE = "project_latitude";
    public static final String COLUMN_PROJECT_LONGITUDE = "project_longitude";
    public static final String COLUMN_USER = "user";
    public static final String COLUMN_ARCHIVED = "archived";


    /**
     * Defaults matter for inserts that leave a column out: company_id becomes -1, while
     * generated_timestamp, modified, sync_attempts, last_sync_time and archived start at 0, and
     * every other column is left null. Latitude and longitude are REAL; the other numeric columns
     * are INTEGER.
     */
    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY, "
            + COLUMN_CUSTOM_REPORT_CONFIG_ID + " INTEGER, "
            + COLUMN_COMPANY_ID + " INTEGER DEFAULT -1, "
            + COLUMN_FILE_NAME + " TEXT, "
            + COLUMN_FOTOIN_ID + " INTEGER, "
            + COLUMN_REMOTE_PATH + " TEXT, "
            + COLUMN_GENERATED_TIMESTAMP + " INTEGER DEFAULT 0, "
            + COLUMN_CLOUD_ID + " TEXT, "
            + COLUMN_MODIFIED + " INTEGER DEFAULT 0,"
            + COLUMN_SYNC_ATTEMPTS + " INTEGER DEFAULT 0, "
            + COLUMN_LAST_SYNC_ATTEMPT_TIME + " INTEGER DEFAULT 0, "
            + COLUMN_PROJECT_EXTERNAL_ID + " TEXT, "
            + COLUMN_PROJECT_NAME + " TEXT, "
            + COLUMN_PROJECT_ADDRESS + " TEXT, "
            + COLUMN_PROJECT_LATITUDE + " REAL, "
            + COLUMN_PROJECT_LONGITUDE + " REAL, "
            + COLUMN_USER + " TEXT, "
            + COLUMN_ARCHIVED + " INTEGER DEFAULT 0"
            + ");";

    /**
     * _ID is already the INTEGER PRIMARY KEY, which SQLite uses as the rowid; the other three
     * entries are the columns named here for indexing.
     */
    public static final String INDICES[] = {
            _ID,
            COLUMN_FOTOIN_ID,
            COLUMN_COMPANY_ID,
            COLUMN_ARCHIVED
    };

    private ReportDataEntry() {
    }
}
