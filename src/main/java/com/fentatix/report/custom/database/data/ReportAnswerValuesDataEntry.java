/*
 * Defines the SQLite table that holds the values of an answer. Several rows can point at one
 * answer id, and each row carries a text value, a text type and an order number.
 */
package com.fentatix.report.custom.database.data;

import android.provider.BaseColumns;

public class ReportAnswerValuesDataEntry implements BaseColumns {

    public static final String TABLE_NAME = "custom_report_answer_values_data";
    public static final String COLUMN_CUSTOM_REPORT_ANSWER_ID = "custom_report_answer_data_id";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_TYPE = "type";
    /**
     * ORDER is a reserved SQL word, so the column is named order_no.
     */
    public static final String COLUMN_ORDER = "order_no";

    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY, " + COLUMN_CUSTOM_REPORT_ANSWER_ID
            + " INTEGER, " + COLUMN_VALUE
            + " TEXT, " + COLUMN_TYPE
            + " TEXT, " + COLUMN_ORDER + " INTEGER );";

    public static final String INDICES[] = {
            COLUMN_CUSTOM_REPORT_ANSWER_ID
    };

    private ReportAnswerValuesDataEntry() {
    }
}
