/*
 * Converts a question configuration between its domain object and a database row. The row holds
 * chapter id, title, type, order, labels, a required flag and the input mask's hint and value.
 * Reading a row builds a question without options; an input mask is always built from the two mask
 * columns and set on the result.
 */
package com.fentatix.report.custom.repository.config.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.config.InputMask;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;

public class QuestionConfigRepositoryMapper {

    public static ContentValues toContentValues(QuestionConfig questionConfig) {
        ContentValues values = new ContentValues();

        values.put("chapter_config_id", questionConfig.getChapterConfigId());
        values.put("title", questionConfig.getTitle());
        // The type is stored by its enum constant name. toQuestionConfig reads it back through
        // QuestionType.getType.
        values.put("type", questionConfig.getType().name());
        values.put("order_no", questionConfig.getOrder());
        values.put("label", questionConfig.getLabel());
        values.put("secondary_label", questionConfig.getSecondaryLabel());
        // A Boolean put into ContentValues is stored by SQLite as 1 or 0, which matches the == 1
        // check used when reading.
        values.put("is_required", questionConfig.isRequired());
        // getInputMask() must not be null when writing, because both mask columns read from it
        // directly.
        values.put("input_mask_hint", questionConfig.getInputMask().getUserHint());
        values.put("input_mask_value", questionConfig.getInputMask().getValue());

        return values;
    }

    public static QuestionConfig toQuestionConfig(Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex("title"));
        QuestionType questionType = QuestionType.getType(cursor.getString(cursor.getColumnIndex("type")));
        int order = cursor.getInt(cursor.getColumnIndex("order_no"));
        String label = cursor.getString(cursor.getColumnIndex("label"));
        String secondaryLabel = cursor.getString(cursor.getColumnIndex("secondary_label"));
        // Only a stored 1 counts as required; any other value reads as false.
        boolean isRequired = cursor.getInt(cursor.getColumnIndex("is_required")) == 1;
        String inputMaskHint = cursor.getString(cursor.getColumnIndex("input_mask_hint"));
        String inputMaskValue = cursor.getString(cursor.getColumnIndex("input_mask_value"));

        // The factory leaves options unattached. Chapter id, row id and input mask are set on the
        // returned object afterwards.
        QuestionConfig questionConfig = QuestionConfig.createQuestionConfigWithoutOptionsAttached(
                title, questionType, label, secondaryLabel, order, isRequired);
        questionConfig.setChapterConfigId(cursor.getLong(cursor.getColumnIndex("chapter_config_id")));
        questionConfig.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        // A new InputMask is built from the two mask columns and set on the question.
        InputMask inputMask = new InputMask();
        inputMask.setValue(inputMaskValue);
        inputMask.setUserHint(inputMaskHint);

        questionConfig.setInputMask(inputMask);

        return questionConfig;
    }
}
