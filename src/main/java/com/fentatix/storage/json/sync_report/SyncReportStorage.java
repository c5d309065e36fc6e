/*
 * Keeps two entries in the JSON store: a timestamp in epoch milliseconds taken at the moment of
 * saving, and a SyncReportData object saved through a SaveJsonDataTask. Each entry has a getter
 * with a fallback (0 for the time, a fresh SyncReportData for the data) and a method that erases
 * its key.
 */
package com.fentatix.storage.json.sync_report;

import com.fentatix.common.domain.sync_report.SyncReportData;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;

import java.util.Date;

/**
 * Keeps track of the last time the summary sync report was updated and retains the accumulated sync report data.
 */
public class SyncReportStorage extends AbstractJsonStorage {
    /**
     * Both keys are private, so only this class's methods read or write these entries.
     */
    private static final String SUMMARY_REPORT_LAST_SYNC_TIME = "com.fentatix.storage.json.sync_report.summary_report_last_sync_time";
    private static final String ACCUMULATED_SYNC_REPORT_DATA = "com.fentatix.storage.json.sync_report.accumulated_sync_report_data";

    public static void saveSummaryReportLastSyncTime(){
        // Takes no argument and always stores the time of this call.
        save(SUMMARY_REPORT_LAST_SYNC_TIME, new Date().getTime());
    }

    public static long getSummaryReportLastSyncTime(){
        return getLong(SUMMARY_REPORT_LAST_SYNC_TIME, 0L);
    }

    public static void clearSummaryReportLastSyncTime(){
        erase(SUMMARY_REPORT_LAST_SYNC_TIME);
    }

    public static void saveAccumulatedSyncReportData(final SyncReportData syncReportData){
        SaveJsonDataTask saveJsonDataTask = new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return syncReportData;
            }

            @Override
            public String getKey() {
                return ACCUMULATED_SYNC_REPORT_DATA;
            }
        });
        saveJsonDataTask.execute();
    }

    public static SyncReportData getAccumulatedSyncReportData(){
        // A new SyncReportData is constructed on every call as the fallback, even when stored data
        // exists, so no default instance is shared between callers.
        return getObject(ACCUMULATED_SYNC_REPORT_DATA, SyncReportData.class, new SyncReportData());
    }

    public static void eraseAccumulatedSyncReportData(){
        erase(ACCUMULATED_SYNC_REPORT_DATA);
    }
}
