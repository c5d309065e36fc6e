/*
 * Defines the SQLite schema of the "logMessages" table and builds INSERT statements that fill it
 * with 4096 placeholder rows. Depending on its flag, insertEmptyData either chains rows into
 * shared multi-row statements or emits one row per statement. It returns the statements in order
 * for a caller to run. Each placeholder row takes its timestamp from a counter running from 1 to
 * 4096, which keeps the UNIQUE timestamp column satisfied, and fills every text column with its
 * own column name as a literal.
 */
package com.fentatix.storage.database.entities;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class LogEntry implements BaseColumns, DatabaseEntry {
    public static final String TABLE_NAME = "logMessages";

    /**
     * Rows per INSERT statement when multi-row VALUES lists are used.
     */
    private static final int SQLITE_MAX_COMPOUND_SELECT = 50;
    /**
     * Total placeholder rows written; timestamps run from 1 up to this value.
     */
    private static final int NUMBER_OF_ENTRIES          = 4096;


    public static final String   COLUMN_TIMESTAMP       = "timestamp";
    public static final String   COLUMN_LOG_LEVEL       = "log_level";
    public static final String   COLUMN_APP_VERSION     = "app_version";
	public static final String   COLUMN_APP_PART        = "app_part";
    public static final String   COLUMN_CLASS_NAME      = "class_name";
    public static final String   COLUMN_METHOD_NAME     = "method_name";
	public static final String   COLUMN_THREAD          = "thread";
	public static final String   COLUMN_MESSAGE         = "message";




    /**
     * timestamp is UNIQUE. _id is left out of the generated inserts and is assigned by SQLite as
     * the rowid.
     */
    public static final String CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID                 + " INTEGER PRIMARY KEY, " +
                    COLUMN_TIMESTAMP    + " INTEGER UNIQUE,      " +
                    COLUMN_LOG_LEVEL    + " TEXT,      " +
                    COLUMN_APP_VERSION  + " TEXT,          " +
                    COLUMN_APP_PART + " TEXT,          " +
                    COLUMN_CLASS_NAME   + " TEXT,          " +
                    COLUMN_METHOD_NAME  + " TEXT,          " +
                    COLUMN_THREAD       + " TEXT,          " +
                    COLUMN_MESSAGE      + " TEXT          " +
                    ");";

    public static final String[] INDICES = {
            COLUMN_TIMESTAMP
    };

    /**
     * With isSelectSupported false the step is 1, so every loop pass takes the else branch and
     * each of the 4096 statements carries a single row. With true, rows 1 to 49 are appended with
     * a trailing comma, and row 50 closes the list and is emitted. The counter then resets. After
     * 81 full statements, rows 4051 to 4095 are left pending.
     */
    public static final List<String> insertEmptyData(boolean isSelectSupported) {
        int stepForInsertion = isSelectSupported ? SQLITE_MAX_COMPOUND_SELECT : 1;
        List<String> list = new ArrayList<>();
        StringBuilder req = new StringBuilder();
        int i = 1;
        int insertOccurances = 1;
        for (; i < NUMBER_OF_ENTRIES; i++) {
            // insertOccurances counts the rows already in req plus one, so the row that brings the
            // count up to the step is the one that closes the statement.
            if (insertOccurances < stepForInsertion) {
                req.append("(").append(i).append(", 'log_level'");
                req.append(", 'app_version'");
                req.append(", 'app_part'");
                req.append(", 'class_name'");
                req.append(", 'method_name'");
                req.append(", 'thread'");
                req.append(", 'message'");
                req.append("), ");
                insertOccurances++;
            }else{
                // Prefix with the column list. req already holds the earlier rows of this batch
                // and now gets the closing row, ending in a semicolon.
                StringBuilder insert = new StringBuilder();
                insert.append(" INSERT INTO ");
                insert.append(LogEntry.TABLE_NAME);
                insert.append(" (");
                insert.append(LogEntry.COLUMN_TIMESTAMP);
                insert.append(",");
                insert.append(LogEntry.COLUMN_LOG_LEVEL);
                insert.append(",");
                insert.append(LogEntry.COLUMN_APP_VERSION);
                insert.append(",");
                insert.append(LogEntry.COLUMN_APP_PART);
                insert.append(",");
                insert.append(LogEntry.COLUMN_CLASS_NAME);
                insert.append(",");
                insert.append(LogEntry.COLUMN_METHOD_NAME);
                insert.append(",");
                insert.append(LogEntry.COLUMN_THREAD);
                insert.append(",");
                insert.append(LogEntry.COLUMN_MESSAGE);
                insert.append(") VALUES ");
                req.append("(").append(i).append(", 'log_level'");
                req.append(", 'app_version'");
                req.append(", 'app_part'");
                req.append(", 'class_name'");
                req.append(", 'method_name'");
                req.append(", 'thread'");
                req.append(", 'message'");
                req.append("); ");

                insert.append(req);
                list.add(insert.toString());

                req = new StringBuilder();
                insertOccurances = 1;
            }
        }
        // Emits the last statement. After the loop i is 4096, so with a step of 50 it holds the 45
        // pending rows plus row 4096, and with a step of 1 it holds only row 4096.
        StringBuilder insert = new StringBuilder();
        insert.append(" INSERT INTO ");
        insert.append(LogEntry.TABLE_NAME);
        insert.append(" (");
        insert.append(LogEntry.COLUMN_TIMESTAMP);
        insert.append(",");
        insert.append(LogEntry.COLUMN_LOG_LEVEL);
        insert.append(",");
        insert.append(LogEntry.COLUMN_APP_VERSION);
        insert.append(",");
        insert.append(LogEntry.COLUMN_APP_PART);
        insert.append(",");
        insert.append(LogEntry.COLUMN_CLASS_NAME);
        insert.append(",");
        insert.append(LogEntry.COLUMN_METHOD_NAME);
        insert.append(",");
        insert.append(LogEntry.COLUMN_THREAD);
        insert.append(",");
        insert.append(LogEntry.COLUMN_MESSAGE);
        insert.append(") VALUES ");
        req.append("(").append(i).append(", 'log_level'");
        req.append(", 'app_version'");
        req.append(", 'app_part'");
        req.append(", 'class_name'");
        req.append(", 'method_name'");
        req.append(", 'thread'");
        req.append(", 'message'");
        req.append("); ");
        insert.append(req);
        list.add(insert.toString());

        return list;
    }



    private LogEntry() {
    }
}
