/*
 * Base class for report queries. Its helpers build SQL selection strings and pass them to the
 * shared Get, which returns a Cursor. Callers own the returned cursors, since none of these
 * helpers closes them.
 */
package com.fentatix.report.custom.repository.common.actions;

import android.database.Cursor;

import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.storage.database.repository.action.Get;

@SuppressWarnings("SameParameterValue")
public abstract class ReportAbstractGet {

    /**
     * Has a leading space so it can be appended straight after a column name to form an ascending
     * ORDER BY term.
     */
    protected static final String ASC = " ASC";

    protected final Get get;

    protected ReportAbstractGet(Get get) {
        this.get = get;
    }

    protected Cursor byId(String[] args, String tableName, String idColumnName) {
        return byId(args, tableName, idColumnName, null);
    }

    /**
     * The selection holds one placeholder, so args must supply exactly one value: the id to match.
     */
    protected Cursor byId(String[] args, String tableName, String idColumnName, String orderBy) {
        String selection = idColumnName + " = ?";
        return get.select(tableName, null, selection, args, null, null, orderBy, null);
    }

    /**
     * The company id is put into the selection text as a number and matched against company_id.
     * The overloads below match custom_company_id instead.
     */
    protected Cursor getAll(String tableName, long companyId, String groupBy, String orderBy) {
        String selection = "company_id = " + companyId;
        return get.select(tableName, null, selection, null, groupBy, null, orderBy, null);
    }

    protected Cursor getAll(String tableName, String isValidColumnName, long companyId) {
        return getAll(tableName, isValidColumnName, companyId, null);
    }

    /**
     * Keeps rows whose given validity column equals 1 and whose custom_company_id matches. orderBy
     * may be null.
     */
    protected Cursor getAll(String tableName, String isValidColumnName, long companyId, String orderBy) {
        String selection = isValidColumnName + " = 1 AND custom_company_id = " + companyId;
        return get.select(tableName, null, selection, null, null, null, orderBy, null);
    }

    protected Cursor getAllById(String tableName, String[] projection, String selection,
                                String[] selectionArgs, String idColumnName, String[] idsAsString) {
        // Always sorts by title with NOCASE collation, so the target table must have a title
        // column.
        String orderBy = "title COLLATE NOCASE ASC";
        return get.selectWithInClause(tableName, projection, selection, selectionArgs, idColumnName, 
                idsAsString, null, null, orderBy);
    }

    protected Cursor getAllForSync(long companyId) {
        // Keeps the company's rows whose modified flag is none of four statuses. The args array
        // below fills the placeholders in order: the company id first, then the four flags.
        String selection = "company_id = ? AND modified != ? AND modified != ? AND modified != ? AND modified != ?";
        String[] args = {Long.toString(companyId), 
                Integer.toString(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_UNSYNCED_DRAFT.getModifiedStatusFlag()),
                Integer.toString(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_COMPLETED.getModifiedStatusFlag()),
                Integer.toString(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_DRAFT_COMPLETE.getModifiedStatusFlag()),
                Integer.toString(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_RENDERING.getModifiedStatusFlag())};
        return get.select("custom_report_data", null, selection, args, null, null, null, null);
    }
}
