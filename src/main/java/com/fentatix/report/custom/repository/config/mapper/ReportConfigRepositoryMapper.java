/*
 * Converts a report configuration between its domain object and the custom_report_config row.
 * Besides ids, version, title, url and timestamp, the row flattens two nested objects into plain
 * columns: the title-page flag and three capture options. Reading rebuilds the nested objects from
 * those columns and returns a report with no chapters attached.
 */
package com.fentatix.report.custom.repository.config.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.config.CaptureOptionsConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportTitlePage;

public class ReportConfigRepositoryMapper {

    public static ContentValues toContentValues(ReportConfig reportConfig) {
        ContentValues values = new ContentValues();

        // These three ids and the version are copied from the domain object as they are. The
        // table's own _id is assigned by the database on insert.
        values.put("custom_company_id", reportConfig.getCompanyId());
        values.put("custom_report_config_id", reportConfig.getReportConfigId());
        values.put("custom_report_template_id", reportConfig.getReportTemplateId());
        values.put("custom_report_version", reportConfig.getVersion());
        values.put("in_use", reportConfig.isInUse());
        values.put("title", reportConfig.getTitle());
        values.put("url", reportConfig.getUrl());
        // The title_page column holds the front-page flag; toReport wraps it back into a
        // ReportTitlePage.
        values.put("title_page", reportConfig.isFrontPageAvailable());
        values.put("timestamp", reportConfig.getTimestamp());
        // The three capture options are stored as separate boolean columns taken from the nested
        // CaptureOptionsConfig.
        values.put("answers_expanded", reportConfig.getCaptureOptions().isStartWithAnswersExpanded());
        values.put("allow_copy_from", reportConfig.getCaptureOptions().isAllowCopyFrom());
        values.put("disable_sync_as_draft", reportConfig.getCaptureOptions().isDisableSyncAsDraft());

        return values;
    }

    public static ReportConfig toReport(Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex("title"));
        // The config id, template id and version are read with getInt, so each stored value must
        // fit in an int.
        int configId = cursor.getInt(cursor.getColumnIndex("custom_report_config_id"));
        int templateId = cursor.getInt(cursor.getColumnIndex("custom_report_template_id"));
        int reportVersion = cursor.getInt(cursor.getColumnIndex("custom_report_version"));
        // Booleans written as Boolean are stored as 1 or 0, so only 1 reads back as true.
        boolean isInUse = cursor.getInt(cursor.getColumnIndex("in_use")) == 1;
        long companyId = cursor.getLong(cursor.getColumnIndex("custom_company_id"));
        boolean isFrontPageAvailable = cursor.getInt(cursor.getColumnIndex("title_page")) == 1;
        boolean answersExpanded = cursor.getInt(cursor.getColumnIndex("answers_expanded")) == 1;
        boolean disableSyncAsDraft = cursor.getInt(cursor.getColumnIndex("disable_sync_as_draft")) == 1;
        boolean allowCopyFrom = cursor.getInt(cursor.getColumnIndex("allow_copy_from")) == 1;

        // The CaptureOptionsConfig arguments go in the order answersExpanded, disableSyncAsDraft,
        // allowCopyFrom. This differs from the order the columns are written in toContentValues,
        // so check it when editing.
        ReportConfig reportConfig = ReportConfig.createReportConfigWithoutChaptersAttached(configId, title, templateId,
                reportVersion, isInUse, companyId, new ReportTitlePage(isFrontPageAvailable),
                new CaptureOptionsConfig(answersExpanded, disableSyncAsDraft, allowCopyFrom));
        // Url, timestamp and row id are not taken by the factory and are set on the returned
        // object afterwards.
        reportConfig.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        reportConfig.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        reportConfig.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        return reportConfig;
    }
}
