/*
 * Converts a question option between its domain object and a row. The row holds its value, order,
 * owning question id and a type code saying whether it is a main or a secondary option.
 */
package com.fentatix.report.custom.repository.config.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.domain.config.OptionType;

public class OptionConfigRepositoryMapper {

    /**
     * The type is not held on the option itself; the caller chooses it. ReportConfigInsert passes
     * MAIN or SECONDARY depending on which list the option came from.
     */
    public static ContentValues toContentValues(OptionConfig optionConfig, OptionType optionType) {
        ContentValues values = new ContentValues();

        values.put("question_config_id", optionConfig.getQuestionConfigId());
        values.put("value", optionConfig.getValue());
        values.put("order_no", optionConfig.getOrder());
        values.put("type", optionType.getValue());

        return values;
    }

    /**
     * The type column is not read here. A caller that needs to tell main from secondary options
     * must use the type column itself, for example in its query.
     */
    public static OptionConfig toOptionConfig(Cursor cursor) {
        String value = cursor.getString(cursor.getColumnIndex("value"));
        int order = cursor.getInt(cursor.getColumnIndex("order_no"));

        OptionConfig optionConfig = new OptionConfig(value, order);
        optionConfig.setQuestionConfigId(cursor.getLong(cursor.getColumnIndex("question_config_id")));
        optionConfig.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        return optionConfig;
    }
}
