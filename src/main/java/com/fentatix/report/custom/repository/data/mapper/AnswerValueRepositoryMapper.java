/*
 * Converts between AnswerValue objects and rows holding an answer's ordered values, each linked to
 * its parent answer through custom_report_answer_data_id.
 */
package com.fentatix.report.custom.repository.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;

public class AnswerValueRepositoryMapper {
    public static ContentValues toContentValues(AnswerValue answerValue) {
        ContentValues values = new ContentValues();

        values.put("custom_report_answer_data_id", answerValue.getAnswerId());
        values.put("order_no", answerValue.getOrder());
        values.put("value", answerValue.getValue());
        // The type is stored as the enum constant's name, so renaming a constant changes the text
        // written to this column.
        values.put("type", answerValue.getType().name());

        return values;
    }

    public static AnswerValue toAnswerValue(Cursor cursor) {
        int order = cursor.getInt(cursor.getColumnIndex("order_no"));
        String value = cursor.getString(cursor.getColumnIndex("value"));
        AnswerValueType type = AnswerValueType.getType(cursor.getString(cursor.getColumnIndex("type")));

        AnswerValue answerValue = new AnswerValue(value, order, type);
        // The parent answer id and row id are not constructor arguments and are set after
        // construction; toContentValues never writes _id.
        answerValue.setAnswerId(cursor.getLong(cursor.getColumnIndex("custom_report_answer_data_id")));
        answerValue.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        return answerValue;
    }
}
