/*
 * Converts an answer format between its domain object and a database row: suffix, number of
 * decimal places and the owning question id.
 */
package com.fentatix.report.custom.repository.config.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.config.AnswerFormat;

public class AnswerFormatConfigRepositoryMapper {

    public static ContentValues toContentValues(AnswerFormat answerFormatConfig) {
        ContentValues values = new ContentValues();

        // getQuestionConfigId must already hold the parent question's id; ReportConfigInsert sets
        // it just before calling this method.
        values.put("question_config_id", answerFormatConfig.getQuestionConfigId());
        values.put("decimal_places", answerFormatConfig.getDecimalPlaces());
        values.put("suffix", answerFormatConfig.getSuffix());

        return values;
    }

    /**
     * The cursor must sit on a row that has all four columns. getColumnIndex returns -1 for a
     * missing column, and reading at -1 throws.
     */
    public static AnswerFormat toAnswerFormat(Cursor cursor) {
        String suffix = cursor.getString(cursor.getColumnIndex("suffix"));
        int decimalPlaces = cursor.getInt(cursor.getColumnIndex("decimal_places"));
        AnswerFormat answerFormatConfig = new AnswerFormat(suffix, decimalPlaces);
        answerFormatConfig.setQuestionConfigId(cursor.getLong(cursor.getColumnIndex("question_config_id")));
        // The row id and question id are set after construction, because the constructor takes
        // only suffix and decimal places.
        answerFormatConfig.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        return answerFormatConfig;
    }
}
