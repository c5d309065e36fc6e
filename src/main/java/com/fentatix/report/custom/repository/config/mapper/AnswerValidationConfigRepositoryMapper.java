/*
 * Converts an answer validation between its domain object and a row holding a min value, a max
 * value and the owning question id.
 */
package com.fentatix.report.custom.repository.config.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.config.AnswerValidation;

public class AnswerValidationConfigRepositoryMapper {

    public static ContentValues toContentValues(AnswerValidation answerValidationConfig) {
        ContentValues values = new ContentValues();

        // The question id must already be set on the validation; it links this row to its
        // question.
        values.put("question_config_id", answerValidationConfig.getQuestionConfigId());
        values.put("min_value", answerValidationConfig.getMinValue());
        values.put("max_value", answerValidationConfig.getMaxValue());

        return values;
    }

    public static AnswerValidation toAnswerValidation(Cursor cursor) {
        // Both bounds are read as doubles. The object is built from the two bounds, and its
        // question id and row id are filled in afterwards.
        double minValue = cursor.getDouble(cursor.getColumnIndex("min_value"));
        double maxValue = cursor.getDouble(cursor.getColumnIndex("max_value"));
        AnswerValidation answerValidationConfig = new AnswerValidation(minValue, maxValue);
        answerValidationConfig.setQuestionConfigId(cursor.getLong(cursor.getColumnIndex("question_config_id")));
        answerValidationConfig.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        return answerValidationConfig;
    }
}
