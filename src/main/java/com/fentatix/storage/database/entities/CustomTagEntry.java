/*
 * Defines the SQLite schema of the "custom_tag" table, which stores name and value pairs per
 * photo. Migration fills it with 'master' and 'secondary' rows.
 */
package com.fentatix.storage.database.entities;

import android.provider.BaseColumns;

public class CustomTagEntry  implements BaseColumns, DatabaseEntry  {
    public static final String TABLE_NAME = "custom_tag";

    public static final String COLUMN_PHOTO_ID  = "photo_id";
    public static final String COLUMN_TAG_NAME  = "tag_type";
    public static final String COLUMN_TAG_VALUE = "tag_value";

    /**
     * All three columns are NOT NULL, and without a foreign key the schema keeps no link to the
     * photo row.
     */
    public static final String CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID          + " INTEGER PRIMARY KEY, " +
                    COLUMN_PHOTO_ID  + " INTEGER NOT NULL," +
                    COLUMN_TAG_NAME   + " TEXT NOT NULL, " +
                    COLUMN_TAG_VALUE + " TEXT NOT NULL " +
                    ");";

    private CustomTagEntry() {

    }

}
