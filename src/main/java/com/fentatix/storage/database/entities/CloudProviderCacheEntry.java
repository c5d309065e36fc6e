/*
 * Defines the SQLite schema of the "boxCache" table, which maps a local path to a remote file id
 * and a company id. The class only holds constants.
 */
package com.fentatix.storage.database.entities;

import android.provider.BaseColumns;

public class CloudProviderCacheEntry implements BaseColumns, DatabaseEntry {
    public static final String TABLE_NAME = "boxCache";

    public static final String   COLUMN_PATH            = "path";
    public static final String COLUMN_FILE_ID         = "box_id";
    public static final String COLUMN_COMPANY_ID        = "company_id";

    /**
     * Both path and remote id are UNIQUE, so each maps to at most one row, and inserting an
     * existing value of either breaks the constraint.
     */
    public static final String CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID                      + " INTEGER PRIMARY KEY, " +
                    COLUMN_PATH              + " TEXT UNIQUE,      " +
                    COLUMN_FILE_ID           + " TEXT UNIQUE,      " +
                    COLUMN_COMPANY_ID        + " TEXT " +
                    "\t\t  );";

    public static final String[] INDICES = {
            COLUMN_PATH
    };

    private CloudProviderCacheEntry() {
    }
}
