/*
 * Converts a chapter configuration between its domain object and a database row. The row holds the
 * parent report id, title, order, header, footer and an invisible-subchapter flag. Reading a row
 * builds a chapter with no subchapters or questions attached; callers must load and attach those
 * separately.
 */
package com.fentatix.report.custom.repository.config.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.config.ChapterConfig;

public class ChapterConfigRepositoryMapper {

    public static ContentValues toContentValues(ChapterConfig chapterConfig) {
        ContentValues values = new ContentValues();

        // getReportId must already hold the parent report's row id; ReportConfigInsert sets it
        // just before calling this method.
        values.put("custom_report_config_id", chapterConfig.getReportId());
        values.put("title", chapterConfig.getTitle());
        values.put("order_no", chapterConfig.getOrder());
        // The flag is stored explicitly as 1 or 0, and toChapterConfig treats only 1 as true.
        values.put("invisible_subchapter", chapterConfig.getContainsInvisibleSubchapter() ? 1 : 0);
        values.put("header", chapterConfig.getHeader());
        values.put("footer", chapterConfig.getFooter());

        return values;
    }

    public static ChapterConfig toChapterConfig(Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex("title"));
        int order = cursor.getInt(cursor.getColumnIndex("order_no"));
        // Any stored value other than 1 reads back as false.
        boolean containsInvisibleSubchapters = cursor.getInt(cursor.getColumnIndex("invisible_subchapter")) == 1;

        // The factory takes only title, order and the flag. Header, footer and both ids are set
        // onto the returned object afterwards.
        ChapterConfig chapterConfig = ChapterConfig.createChapterConfigWithoutSubchaptersAndQuestionsAttached(title, order, containsInvisibleSubchapters);
        chapterConfig.setFooter(cursor.getString(cursor.getColumnIndex("footer")));
        chapterConfig.setHeader(cursor.getString(cursor.getColumnIndex("header")));

        long customReportConfigId = cursor.getLong(cursor.getColumnIndex("custom_report_config_id"));
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        chapterConfig.setReportId(customReportConfigId);
        chapterConfig.setId(id);

        return chapterConfig;
    }
}
