/*
 * Defines the SQLite table for recorded answers, where each row ties one report data row to a
 * subchapter config id and a question config id. The CREATE statement and the column chosen for
 * indexing are kept together as constants.
 */
package com.fentatix.report.custom.database.data;

import android.provider.BaseColumns;

public class ReportAnswerDataEntry implements BaseColumns {

    public static final String TABLE_NAME = "custom_report_answer_data";
    public static final String COLUMN_CUSTOM_REPORT_DATA_ID = "report_data_id";
    public static final String COLUMN_CUSTOM_REPORT_SUBCHAPTER_CONFIG_ID = "subchapter_config_id";
    public static final String COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID = "question_config_id";

    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY, " + COLUMN_CUSTOM_REPORT_DATA_ID
            + " INTEGER, " + COLUMN_CUSTOM_REPORT_SUBCHAPTER_CONFIG_ID
            + " INTEGER, " + COLUMN_CUSTOM_REPORT_QUESTION_CONFIG_ID + " INTEGER );";

    public static final String INDICES[] = {
            COLUMN_CUSTOM_REPORT_DATA_ID
    };

    /**
     * Private, so this constant holder is never instantiated.
     */
    private ReportAnswerDataEntry() {
    }
}
