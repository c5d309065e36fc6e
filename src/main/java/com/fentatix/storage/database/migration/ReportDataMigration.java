/*
 * Merges the custom_report_sync table into custom_report_data during a database upgrade.
 * MERGE_REPORT_AND_SYNC_TABLE runs four steps in one transaction: it adds fourteen columns to
 * custom_report_data, reads the sync rows whose modified value exceeds 1 into ReportSync objects,
 * writes each onto the report row whose _id equals its report_id, and drops the sync table. Only
 * after that commit does it delete the reports left without a project external id, through the
 * report repository's delete action.
 */
package com.fentatix.storage.database.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.fentatix.report.custom.repository.data.actions.ReportDataDelete;
import com.fentatix.report.custom.repository.data.actions.ReportDataGet;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.storage.database.repository.action.impl.DeleteImpl;
import com.fentatix.storage.database.repository.action.impl.GetImpl;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.util.ArrayList;
import java.util.List;

public class ReportDataMigration {

    /**
     * Layout of the sync table being merged away. getOldReportSync reads rows by these column
     * names, and the merge drops TABLE_NAME. Report and company ids default to -1.
     */
    public static class ReportSyncEntry implements BaseColumns {
        public static final String TABLE_NAME = "custom_report_sync";

        public static final String COLUMN_REPORT_ID = "report_id";
        public static final String COLUMN_COMPANY_ID          = "company_id";
        public static final String COLUMN_FILE_PATH           = "filepath";
        public static final String COLUMN_GENERATED_TIMESTAMP = "generated_timestamp";
        public static final String COLUMN_MODIFIED            = "modified";
        public static final String COLUMN_SYNC_ATTEMPTS       = "sync_attempts";
        public static final String COLUMN_LAST_SYNC_ATTEMPT_TIME = "last_sync_time";
        public static final String COLUMN_PROJECT_EXTERNAL_ID = "project_external_id";
        public static final String COLUMN_PROJECT_NAME        = "project_name";
        public static final String COLUMN_PROJECT_ADDRESS     = "project_address";
        public static final String COLUMN_PROJECT_LATITUDE   = "project_latitude";
        public static final String COLUMN_PROJECT_LONGITUDE = "project_longitude";

        public static final String CREATE =
                "CREATE TABLE " + TABLE_NAME + " ("             +
                        COLUMN_REPORT_ID           +  " INTEGER DEFAULT -1, " +
                        COLUMN_COMPANY_ID          +  " INTEGER DEFAULT -1, " +
                        COLUMN_FILE_PATH           +  " TEXT, "               +
                        COLUMN_GENERATED_TIMESTAMP +  " INTEGER DEFAULT 0, "  +
                        COLUMN_MODIFIED            +  " INTEGER DEFAULT 0, "  +
                        COLUMN_SYNC_ATTEMPTS       +  " INTEGER DEFAULT 0, "  +
                        COLUMN_LAST_SYNC_ATTEMPT_TIME + " INTEGER DEFAULT 0, " +
                        COLUMN_PROJECT_EXTERNAL_ID +  " TEXT, "               +
                        COLUMN_PROJECT_NAME        +  " TEXT, "               +
                        COLUMN_PROJECT_ADDRESS     +  " TEXT, "               +
                        COLUMN_PROJECT_LATITUDE    +  " REAL, "               +
                        COLUMN_PROJECT_LONGITUDE   +  " REAL);";

        private ReportSyncEntry() {}
    }

    /**
     * Carries one sync row from getOldReportSync to mapToContentValues. The constructor sets every
     * field it takes, and nothing changes them afterward.
     */
    private static class ReportSync {
        private long reportId;
        final long companyId;
        private String cloudFileId;
        private String remotePath;
        private String filepath;
        private long timestamp;
        private int syncAttempts;
        private long lastSyncAttemptTime;
        private String projectExternalId;
        private String projectName;
        private String projectAddress;
        private double latitude;
        private double longitude;

        public ReportSync(long reportId, String filepath, long timestamp,
                          String projectExternalId, String projectName, String projectAddress,
                          double latitude, double longitude,
                          int syncAttempts, long lastSyncAttemptTime, long companyId) {
            this.reportId = reportId;
            this.filepath = filepath;
            this.timestamp = timestamp;
            this.projectExternalId = projectExternalId;
            this.projectName = projectName;
            this.projectAddress = projectAddress;
            this.latitude = latitude;
            this.longitude = longitude;
            this.syncAttempts = syncAttempts;
            this.lastSyncAttemptTime = lastSyncAttemptTime;
            this.companyId = companyId;
        }

        public long getReportId() {
            return reportId;
        }

        public String getFilepath() {
            return filepath;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getCloudFileId() {
            return cloudFileId;
        }

        public String getRemotePath() {
            return remotePath;
        }

        public int getSyncAttempts() {
            return syncAttempts;
        }

        public long getLastSyncAttemptTime() {
            return lastSyncAttemptTime;
        }

        public String getProjectExternalId() {
            return projectExternalId;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getProjectAddress() {
            return projectAddress;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public long getCompanyId() {
            return companyId;
        }
    }

    /**
     * ALTER, read, update and drop share one transaction. If any step throws, endTransaction rolls
     * them all back, the exception propagates and cleanup does not run. The ALTERs fail when the
     * columns already exist, and the SELECT throws when custom_report_sync is absent, so the merge
     * can succeed only once.
     */
    public static void MERGE_REPORT_AND_SYNC_TABLE(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            alterReportTable(db);
            // Reading must come after the ALTER and before the DROP: the rows come from the sync
            // table and are written into the new columns.
            List<ReportSync> syncEntries = getOldReportSync(db);
            updateReportTable(db, syncEntries);
            db.execSQL("DROP TABLE IF EXISTS " + ReportSyncEntry.TABLE_NAME);
            // Without this mark, endTransaction rolls back instead of committing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs after the commit and outside the transaction, so a failure here cannot undo the
        // merge.
        cleanupOldData(db);
    }

    /**
     * Adds fourteen columns. filename and remotepath, and the integer id column added between
     * them, are not filled by the merge and stay NULL. project_external_id has no default, so any
     * report that no sync row matches keeps NULL there and is removed by cleanupOldData.
     */
    private static void alterReportTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN company_id INTEGER DEFAULT -1");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN filename TEXT");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN fotoin_id INTEGER");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN remotepath TEXT");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN generated_timestamp INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN modified INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN sync_attempts INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN last_sync_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN project_external_id TEXT");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN project_name TEXT");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN project_address TEXT");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN project_latitude REAL");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN project_longitude REAL");
        db.execSQL("ALTER TABLE custom_report_data ADD COLUMN user TEXT");
    }

    /**
     * Maps one sync row onto report columns. modified is set to the unsynced-draft flag whatever
     * the old value was, and user gets the current device name, which is the same for every row.
     * The file path is not part of the update.
     */
    private static ContentValues mapToContentValues(ReportSync entry) {
        ContentValues values = new ContentValues();
        values.put("company_id", entry.getCompanyId());
        values.put("generated_timestamp", entry.getTimestamp());
        values.put("modified", ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_UNSYNCED_DRAFT.getModifiedStatusFlag());
        values.put("sync_attempts", entry.getSyncAttempts());
        values.put("last_sync_time", entry.getLastSyncAttemptTime());
        values.put("project_external_id", entry.getProjectExternalId());
        values.put("project_name", entry.getProjectName());
        values.put("project_address", entry.getProjectAddress());
        values.put("project_latitude", entry.getLatitude());
        values.put("project_longitude", entry.getLongitude());
        values.put("user", DeviceRegistrationInfoStorage.getDeviceName());
        return values;
    }

    private static List<ReportSync> getOldReportSync(SQLiteDatabase db) {
        // The bound text '1' is compared numerically because modified has integer affinity. Only
        // rows with modified of 2 or more are read, so reports whose sync row holds 0 or 1 get no
        // update and keep NULL project ids.
        Cursor c = db.rawQuery("SELECT * FROM " + ReportSyncEntry.TABLE_NAME + " WHERE " + ReportSyncEntry.COLUMN_MODIFIED + " > ?", new String[] { "1" });
        List<ReportSync> reportSyncList = new ArrayList<>();
        try {
            // A null cursor or an empty result yields an empty list, and the update step then
            // changes nothing.
            if (c != null) {
                if (c.moveToFirst()){
                    do{
                        // getColumnIndex resolves the names against SELECT *, so the reads do not
                        // depend on column order.
                        long reportId = c.getLong(c.getColumnIndex(ReportSyncEntry.COLUMN_REPORT_ID));
                        long companyId = c.getLong(c.getColumnIndex(ReportSyncEntry.COLUMN_COMPANY_ID));
                        long timestamp = c.getLong(c.getColumnIndex(ReportSyncEntry.COLUMN_GENERATED_TIMESTAMP));
                        int attempts = c.getInt(c.getColumnIndex(ReportSyncEntry.COLUMN_SYNC_ATTEMPTS));
                        long lastSync = c.getLong(c.getColumnIndex(ReportSyncEntry.COLUMN_LAST_SYNC_ATTEMPT_TIME));
                        String projectExternalId = c.getString(c.getColumnIndex(ReportSyncEntry.COLUMN_PROJECT_EXTERNAL_ID));
                        String projectName = c.getString(c.getColumnIndex(ReportSyncEntry.COLUMN_PROJECT_NAME));
                        String projectAddress = c.getString(c.getColumnIndex(ReportSyncEntry.COLUMN_PROJECT_ADDRESS));
                        double latitude = c.getDouble(c.getColumnIndex(ReportSyncEntry.COLUMN_PROJECT_LATITUDE));
                        double longitude = c.getDouble(c.getColumnIndex(ReportSyncEntry.COLUMN_PROJECT_LONGITUDE));

                        // The file path is not carried over from the sync table
                        ReportSync entry = new ReportSync(reportId, "", timestamp, projectExternalId, projectName, projectAddress, latitude, longitude, attempts, lastSync, companyId);
                        reportSyncList.add(entry);
                    } while(c.moveToNext());
                }
            }
        }finally{
            // The cursor is closed even when a read throws, before the exception reaches the
            // transaction in the caller.
            if (c != null) {
                c.close();
            }
        }

        return reportSyncList;
    }

    /**
     * Issues one UPDATE per entry, keyed on _id = report_id. The row count is ignored, so a sync
     * row whose report id matches nothing, such as the -1 default, changes no report.
     */
    private static void updateReportTable(SQLiteDatabase db, List<ReportSync> list)
    {
        for (ReportSync entry : list) {
            String where = "_id = ?";
            String[] whereClause = new String[] { Long.toString(entry.getReportId()) };

            ContentValues values = mapToContentValues(entry);
            db.update("custom_report_data", values, where, whereClause);
        }
    }

    // Deletes every report that has no project external id
    private static void cleanupOldData(SQLiteDatabase db) {
        // The delete action is built over this database from the repository's get and delete
        // implementations. report(reportId) is called once per matching row. Empty strings count
        // as missing just like NULLs. For example, a report whose sync row had modified 1 keeps
        // the NULL from the ALTER and is deleted here.
        DeleteImpl deleteImpl = new DeleteImpl(db);
        GetImpl getImpl = new GetImpl(db);
        ReportDataGet reportDataGet = new ReportDataGet(getImpl);
        ReportDataDelete reportDataDelete = new ReportDataDelete(deleteImpl, reportDataGet);
        Cursor cursor = null;
        String statement = "SELECT * FROM custom_report_data WHERE project_external_id IS NULL OR project_external_id = ''";

        try {
            cursor = db.rawQuery(statement, null);
            if (cursor.moveToFirst()) {
                do {
                    long reportId = cursor.getLong(cursor.getColumnIndex("_id"));
                    reportDataDelete.report(reportId);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
