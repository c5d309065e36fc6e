/*
 * Defines the SQLite schema of the "plan_location" table, which places a photo at integer x and y
 * coordinates on a plan identified by a text UUID. The class only holds constants.
 */
package com.fentatix.storage.database.entities;

import android.provider.BaseColumns;

public class PlanLocationEntry implements BaseColumns, DatabaseEntry {
    public static final String TABLE_NAME = "plan_location";

    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_PLAN_UUID  = "plan_uuid";
    public static final String COLUMN_X = "x";
    public static final String COLUMN_Y = "y";

    /**
     * photo_id references photo._id with ON DELETE CASCADE, so the rows go with their photo when
     * foreign keys are enforced.
     */
    public static final String CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID          + " INTEGER PRIMARY KEY, " +
                    COLUMN_PHOTO_ID  + " INTEGER, " +
                    COLUMN_PLAN_UUID   + " TEXT,    " +
                    COLUMN_X + " INTEGER, " +
                    COLUMN_Y + " INTEGER, " +
                    "FOREIGN KEY (" + COLUMN_PHOTO_ID + ") REFERENCES " + PhotoEntry.TABLE_NAME + "(" + PhotoEntry._ID + ") ON DELETE CASCADE" +
            ");";

    private PlanLocationEntry() {
    }
}
