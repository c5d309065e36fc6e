/*
 * Writes partial updates to single rows of the custom_report_data table through the injected
 * Update action. Each method copies a few fields from a Report into ContentValues and limits the
 * write by the report's id. The modified-status and archive updates also require a matching
 * company id. Only the listed columns are written, so other fields changed on the Report are not
 * saved by these calls.
 */
package com.fentatix.report.custom.repository.data.actions;

import android.content.ContentValues;

import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.storage.database.repository.action.Update;

public class ReportDataUpdate {
    private final Update update;

    public ReportDataUpdate(Update update) {
        this.update = update;
    }

    public void updateModifiedStatus(Report report) {
        ContentValues values = new ContentValues();
        // The status set is folded into one integer bit mask before storage; an empty set is
        // stored as 0.
        values.put("modified", ReportMetadataModifiedStatus.getStatusValue(report.getModifiedStatus()));

        // The placeholders are bound in order, so the id must come first and the company id second
        // to match the where clause.
        String[] whereargs = new String[]{
                Long.toString(report.getId()),
                Long.toString(report.getCompanyId())
        };
        update.update("custom_report_data", values, "_id = ? AND company_id = ?", whereargs);
    }

    public void archiveReport(Report report) {
        ContentValues values = new ContentValues();
        // Put as a Boolean; SQLite has no boolean type and keeps it as an integer.
        values.put("archived", report.isArchived());

        String[] whereargs = new String[]{
                Long.toString(report.getId()),
                Long.toString(report.getCompanyId())
        };
        update.update("custom_report_data", values, "_id = ? AND company_id = ?", whereargs);
    }

    public void setFotoInId(Report report) {
        ContentValues values = new ContentValues();
        values.put("fotoin_id", report.getFotoinId());
        values.put("remotepath", report.getRemotePath());

        String[] whereargs = new String[]{
                Long.toString(report.getId())
        };
        update.update("custom_report_data", values, "_id = ?", whereargs);
    }

    public void increaseSyncAttempt(Report report) {
        ContentValues values = new ContentValues();
        // The new count comes from the in-memory report, not from the stored column, and the
        // report object is not changed; a report holding 2 writes 3 however often this is called.
        values.put("sync_attempts", report.getSyncAttempts()+1);

        String[] whereargs = new String[]{
                Long.toString(report.getId())
        };

        update.update("custom_report_data", values, "_id = ?", whereargs);
    }

    public void updateFileName(Report report) {
        ContentValues values = new ContentValues();
        values.put("filename", report.getFileName());

        String[] whereargs = new String[]{
                Long.toString(report.getId())
        };
        update.update("custom_report_data", values, "_id = ?", whereargs);
    }

    public void updateProject(Report report) {
        ContentValues values = new ContentValues();
        values.put("project_external_id", report.getProjectExternalId());
        values.put("project_name", report.getProjectName());
        values.put("project_address", report.getProjectAddress());
        values.put("project_latitude", report.getLatitude());
        values.put("project_longitude", report.getLongitude());

        String[] whereargs = new String[]{
                Long.toString(report.getId())
        };
        update.update("custom_report_data", values, "_id = ?", whereargs);
    }
}
