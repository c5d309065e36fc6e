/*
 * Converts a subchapter configuration between its domain object and a row holding title, order and
 * the owning chapter id.
 */
package com.fentatix.report.custom.repository.config.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.config.SubchapterConfig;

public class SubchapterConfigRepositoryMapper {


    public static ContentValues toContentValues(SubchapterConfig subchapterConfig) {
        ContentValues values = new ContentValues();

        // getChapterConfigId must already hold the parent chapter's row id; ReportConfigInsert
        // sets it right before calling this method.
        values.put("chapter_config_id", subchapterConfig.getChapterConfigId());
        values.put("title", subchapterConfig.getTitle());
        values.put("order_no", subchapterConfig.getOrder());

        return values;
    }

    public static SubchapterConfig toSubchapterConfig(Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex("title"));
        int order = cursor.getInt(cursor.getColumnIndex("order_no"));

        // The constructor takes only title and order. The chapter id and row id come from the
        // cursor and are set afterwards.
        SubchapterConfig subchapterConfig = new SubchapterConfig(title, order);
        subchapterConfig.setChapterConfigId(cursor.getLong(cursor.getColumnIndex("chapter_config_id")));
        subchapterConfig.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        return subchapterConfig;
    }
}
