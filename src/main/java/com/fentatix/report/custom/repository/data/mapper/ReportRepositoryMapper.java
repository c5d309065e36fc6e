/*
 * Maps a Report to and from a full custom_report_data row. toContentValues writes every stored
 * column except _id. toReport reads the same columns back through the Report builder and then sets
 * the id. The modified column passes through ReportMetadataModifiedStatus in both directions, so a
 * status set is stored as a bit mask and restored from it.
 */
package com.fentatix.report.custom.repository.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;

import java.util.ArrayList;

public class ReportRepositoryMapper {
    public static ContentValues toContentValues(Report report) {
        ContentValues values = new ContentValues();

        values.put("custom_report_config_id", report.getReportConfigId());
        values.put("company_id", report.getCompanyId());
        values.put("filename", report.getFileName());
        values.put("remotepath", report.getRemotePath());
        values.put("cloudid", report.getCloudId());
        values.put("generated_timestamp", report.getTimestamp());
        // The status set becomes one integer; for example SYNC_DRAFT plus SYNC_FINAL_COMPLETE
        // gives 2 | 16 = 18.
        values.put("modified", ReportMetadataModifiedStatus.getStatusValue(report.getModifiedStatus()));
        values.put("sync_attempts", report.getSyncAttempts());
        values.put("last_sync_time", report.getLastSyncAttemptTime());
        values.put("project_external_id", report.getProjectExternalId());
        values.put("project_name", report.getProjectName());
        values.put("project_address", report.getProjectAddress());
        values.put("project_latitude", report.getLatitude());
        values.put("project_longitude", report.getLongitude());
        values.put("fotoin_id", report.getFotoinId());
        values.put("user", report.getUser());
        // Put as a Boolean, which SQLite holds as an integer; toReport compares it to 1.
        values.put("archived", report.isArchived());

        return values;
    }

    public static Report toReport(Cursor cursor) {
        long reportConfigId = cursor.getLong(cursor.getColumnIndex("custom_report_config_id"));
        long companyId = cursor.getLong(cursor.getColumnIndex("company_id"));
        String fileName = cursor.getString(cursor.getColumnIndex("filename"));
        String path = cursor.getString(cursor.getColumnIndex("remotepath"));
        String cloudId = cursor.getString(cursor.getColumnIndex("cloudid"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("generated_timestamp"));
        // Read as a raw mask and decoded into a status set when the builder is filled; 18 decodes
        // back to SYNC_DRAFT and SYNC_FINAL_COMPLETE.
        int modifiedStatusFlags = cursor.getInt(cursor.getColumnIndex("modified"));
        int syncAttempts = cursor.getInt(cursor.getColumnIndex("sync_attempts"));
        long lastSync = cursor.getLong(cursor.getColumnIndex("last_sync_time"));
        String projectIdExternal = cursor.getString(cursor.getColumnIndex("project_external_id"));
        String project = cursor.getString(cursor.getColumnIndex("project_name"));
        String projectAddress = cursor.getString(cursor.getColumnIndex("project_address"));
        double projectLat = cursor.getDouble(cursor.getColumnIndex("project_latitude"));
        double projectLong = cursor.getDouble(cursor.getColumnIndex("project_longitude"));
        long fotoinId = cursor.getLong(cursor.getColumnIndex("fotoin_id"));
        String user = cursor.getString(cursor.getColumnIndex("user"));
        // Only a stored 1 counts as archived; any other integer reads as false.
        boolean archived = cursor.getInt(cursor.getColumnIndex("archived")) == 1;

        // Answers are not part of this row, so the report is built with an empty list of answers;
        // the remotepath column fills setRemotePath and fotoin_id fills setFotoInId.
        Report report = new Report.ReportBuilder()
                .setReportConfigId(reportConfigId)
                .setCompanyId(companyId)
                .setFileName(fileName)
                .setRemotePath(path)
                .setCloudId(cloudId)
                .setTimestamp(timestamp)
                .setModifiedStatus(ReportMetadataModifiedStatus.getStatusFlags(modifiedStatusFlags))
                .setSyncAttempts(syncAttempts)
                .setLastSyncAttemptTime(lastSync)
                .setProjectExternalId(projectIdExternal)
                .setProjectName(project)
                .setProjectAddress(projectAddress)
                .setLatitude(projectLat)
                .setLongitude(projectLong)
                .setAnswers(new ArrayList<>())
                .setFotoInId(fotoinId)
                .setUser(user)
                .setArchived(archived)
                .build();

        // The id is applied after build because the builder is not given it; toContentValues never
        // writes it, so inserts leave _id to the database.
        report.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        return report;
    }
}
