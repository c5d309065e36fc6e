/*
 * Defines the SQLite schema of the "tag" table, where each row places a text message at integer x
 * and y coordinates on one photo. The class only holds constants.
 */
package com.fentatix.storage.database.entities;

import android.provider.BaseColumns;

public class AnnotationEntry implements BaseColumns, DatabaseEntry {
    public static final String TABLE_NAME = "tag";

    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_MESSAGE  = "message";
    public static final String COLUMN_X = "x";
    public static final String COLUMN_Y = "y";

    /**
     * photo_id references photo._id with ON DELETE CASCADE, so a photo's rows go with it whenever
     * the connection enforces foreign keys.
     */
    public static final String CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID          + " INTEGER PRIMARY KEY, " +
                    COLUMN_PHOTO_ID  + " INTEGER, " +
                    COLUMN_MESSAGE   + " TEXT,    " +
                    COLUMN_X + " INTEGER, " +
                    COLUMN_Y + " INTEGER, " +
                    "FOREIGN KEY (" + COLUMN_PHOTO_ID + ") REFERENCES " + PhotoEntry.TABLE_NAME + "(" + PhotoEntry._ID + ") ON DELETE CASCADE" +
            ");";

    private AnnotationEntry() {
    }
}
