/*
 * Defines the SQLite schema of the "company" table, which keeps two last-update times per company.
 * As a final class with a private constructor, it is never instantiated and only holds constants.
 */
package com.fentatix.storage.database.entities;

import android.provider.BaseColumns;

public final class CompanyEntry implements BaseColumns, DatabaseEntry {
    public static final String TABLE_NAME = "company";

    public static final String   COLUMN_COMPANY_ID                    = "company_id";
    public static final String   COLUMN_LAST_UPDATED                  = "last_updated_time";
    public static final String   COLUMN_REPORT_LAST_UPDATED           = "report_last_updated_time";


    /**
     * company_id is UNIQUE, so a company has at most one row. The two time columns are plain
     * integers with no default and stay NULL until written.
     */
    public static final String CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID                                             + " INTEGER PRIMARY KEY, " +
                    COLUMN_COMPANY_ID                               + " INTEGER UNIQUE, " +
                    COLUMN_LAST_UPDATED                             + " INTEGER, " +
                    COLUMN_REPORT_LAST_UPDATED                      + " INTEGER" +
                    ");";

    public static final String[] INDICES = {
            COLUMN_COMPANY_ID
    };

    private CompanyEntry() {
    }
}
