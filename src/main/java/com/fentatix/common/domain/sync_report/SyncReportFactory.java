/*
 * Builds the two outgoing report objects from sync counts and keeps a stored running total between
 * them. generateCheckInReport snapshots one run's SyncReportData into a SyncCheckInReportJson
 * stamped with the device id and the current time, then adds that run onto the accumulated data
 * and saves it. generateSummaryReport reads the accumulated data and the last summary time to
 * build a SyncSummaryReportJson that covers the span up to now. Both methods depend on static
 * state reached through SyncReportStorage and DeviceRegistrationInfoStorage.
 */
package com.fentatix.common.domain.sync_report;

import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.sync_report.SyncReportStorage;

import java.util.Date;

public class SyncReportFactory {

    /**
     * The returned report holds this run's counts only, because they are copied before the merge.
     * Each call merges again, so passing the same SyncReportData twice adds it to the saved totals
     * twice. syncReportData must not be null, since its getters are called directly.
     */
    public static SyncCheckInReportJson generateCheckInReport(SyncReportData syncReportData, long nextSyncDate) {

        String deviceId = DeviceRegistrationInfoStorage.getDeviceId();
        // Milliseconds since the epoch, taken when the report is built.
        long currentDateTime = new Date().getTime();

        SyncCheckInReportJson report = new SyncCheckInReportJson();
        report.setDeviceId(deviceId);
        report.setCompletedOn(currentDateTime);
        report.setThumbnailFailCount(syncReportData.getThumbnailFailCount());
        report.setThumbnailSuccessCount(syncReportData.getThumbnailSuccessCount());
        report.setPhotoFailCount(syncReportData.getPhotoFailCount());
        report.setPhotoSuccessCount(syncReportData.getPhotoSuccessCount());
        report.setReportFailCount(syncReportData.getReportFailCount());
        report.setReportSuccessCount(syncReportData.getReportSuccessCount());
        report.setTotalPendingItemsCount(syncReportData.getTotalPendingItemsCount());
        report.setTotalNotSyncedWithErrorsCount(syncReportData.getTotalNotSyncedWithErrorsCount());

        // Add this sync's counts to the stored accumulated data
        SyncReportStorage.saveAccumulatedSyncReportData(mergeSyncReportData(syncReportData));

        return report;
    }

    /**
     * This method calls only the getters SyncReportStorage.getSummaryReportLastSyncTime and
     * getAccumulatedSyncReportData, so it neither resets the accumulated data nor updates the last
     * summary time.
     */
    public static SyncSummaryReportJson generateSummaryReport() {

        String deviceId = DeviceRegistrationInfoStorage.getDeviceId();
        long lastSyncedTime = SyncReportStorage.getSummaryReportLastSyncTime();
        long currentDateTime = new Date().getTime();

        SyncReportData accumulatedData = SyncReportStorage.getAccumulatedSyncReportData();

        SyncSummaryReportJson report = new SyncSummaryReportJson();
        report.setDeviceId(deviceId);
        // The span runs from the stored last summary time to the current time.
        report.setFromDate(lastSyncedTime);
        report.setToDate(currentDateTime);

        report.setThumbnailFailCount(accumulatedData.getThumbnailFailCount());
        report.setThumbnailSuccessCount(accumulatedData.getThumbnailSuccessCount());
        report.setPhotoFailCount(accumulatedData.getPhotoFailCount());
        report.setPhotoSuccessCount(accumulatedData.getPhotoSuccessCount());
        report.setReportFailCount(accumulatedData.getReportFailCount());
        report.setReportSuccessCount(accumulatedData.getReportSuccessCount());

        // Each total is the sum of the three fail counts or of the three success counts. For
        // example, fails of 1, 2 and 0 give 3, and successes of 10, 4 and 1 give 15.
        // totalPendingItemsCount and totalNotSyncedWithErrorsCount of the accumulated data are not
        // carried into the summary.
        report.setTotalNotSyncedCount(accumulatedData.getThumbnailFailCount() + accumulatedData.getPhotoFailCount() + accumulatedData.getReportFailCount());
        report.setTotalSyncedCount(accumulatedData.getThumbnailSuccessCount() + accumulatedData.getPhotoSuccessCount() + accumulatedData.getReportSuccessCount());

        return report;
    }

    /**
     * Adds each of the eight counters of the given run, field by field, onto the object returned
     * by SyncReportStorage.getAccumulatedSyncReportData, then returns that same object. The caller
     * saves the result.
     */
    private static SyncReportData mergeSyncReportData(SyncReportData syncReportData) {
        SyncReportData accumulatedData = SyncReportStorage.getAccumulatedSyncReportData();

        accumulatedData.setThumbnailFailCount(accumulatedData.getThumbnailFailCount() + syncReportData.getThumbnailFailCount());
        accumulatedData.setThumbnailSuccessCount(accumulatedData.getThumbnailSuccessCount() + syncReportData.getThumbnailSuccessCount());
        accumulatedData.setPhotoFailCount(accumulatedData.getPhotoFailCount() + syncReportData.getPhotoFailCount());
        accumulatedData.setPhotoSuccessCount(accumulatedData.getPhotoSuccessCount() + syncReportData.getPhotoSuccessCount());
        accumulatedData.setReportFailCount(accumulatedData.getReportFailCount() + syncReportData.getReportFailCount());
        accumulatedData.setReportSuccessCount(accumulatedData.getReportSuccessCount() + syncReportData.getReportSuccessCount());
        accumulatedData.setTotalPendingItemsCount(accumulatedData.getTotalPendingItemsCount() + syncReportData.getTotalPendingItemsCount());
        accumulatedData.setTotalNotSyncedWithErrorsCount(accumulatedData.getTotalNotSyncedWithErrorsCount() + syncReportData.getTotalNotSyncedWithErrorsCount());

        return accumulatedData;
    }
}
