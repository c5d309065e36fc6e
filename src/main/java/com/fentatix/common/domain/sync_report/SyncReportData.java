/*
 * Counts how many thumbnails, photos and reports succeeded or failed, plus two totals of items
 * left unsent. The increase methods add one to a single per-type counter. The setters let
 * SyncReportFactory overwrite each field when it adds one run's counts onto the accumulated
 * instance it reads from storage. The same class thus holds either a single run or a running
 * total, and the factory copies its getters into SyncCheckInReportJson or SyncSummaryReportJson.
 * equals and hashCode cover all eight counters.
 */
package com.fentatix.common.domain.sync_report;

/**
 * All counters start at zero because int fields default to 0, so a fresh instance reads as an
 * empty run.
 */
public class SyncReportData {
    private int thumbnailFailCount;
    private int thumbnailSuccessCount;
    private int photoFailCount;
    private int photoSuccessCount;
    private int reportFailCount;
    private int reportSuccessCount;
    /**
     * The two total fields have no increase methods and change only through their setters.
     */
    private int totalPendingItemsCount; // Number of total items not uploaded yet
    private int totalNotSyncedWithErrorsCount; // Number of total items not synced yet because of Error during the process

    /**
     * Each increase adds exactly one with no upper bound. Past Integer.MAX_VALUE the count wraps
     * to a negative number.
     */
    public void increaseThumbnailFailCount() {
        thumbnailFailCount += 1;
    }

    public void increaseThumbnailSuccessCount() {
        thumbnailSuccessCount += 1;
    }

    public void increasePhotoFailCount() {
        photoFailCount += 1;
    }

    public void increasePhotoSuccessCount() {
        photoSuccessCount += 1;
    }

    public void increaseReportFailCount() {
        reportFailCount += 1;
    }

    public void increaseReportSuccessCount() {
        reportSuccessCount += 1;
    }

    /**
     * Setters replace the value outright. SyncReportFactory.mergeSyncReportData calls them with
     * the current value plus a run's value, so a stored photoFailCount of 2 plus a run's 3 is set
     * to 5.
     */
    public void setPhotoFailCount(int photoFailCount) {
        this.photoFailCount = photoFailCount;
    }

    public void setPhotoSuccessCount(int photoSuccessCount) {
        this.photoSuccessCount = photoSuccessCount;
    }

    public void setReportFailCount(int reportFailCount) {
        this.reportFailCount = reportFailCount;
    }

    public void setReportSuccessCount(int reportSuccessCount) {
        this.reportSuccessCount = reportSuccessCount;
    }

    public void setThumbnailFailCount(int thumbnailFailCount) {
        this.thumbnailFailCount = thumbnailFailCount;
    }

    public void setThumbnailSuccessCount(int thumbnailSuccessCount) {
        this.thumbnailSuccessCount = thumbnailSuccessCount;
    }

    public void setTotalNotSyncedWithErrorsCount(int totalNotSyncedWithErrorsCount) {
        this.totalNotSyncedWithErrorsCount = totalNotSyncedWithErrorsCount;
    }

    public void setTotalPendingItemsCount(int totalPendingItemsCount) {
        this.totalPendingItemsCount = totalPendingItemsCount;
    }

    public int getPhotoFailCount() {
        return photoFailCount;
    }

    public int getPhotoSuccessCount() {
        return photoSuccessCount;
    }

    public int getReportFailCount() {
        return reportFailCount;
    }

    public int getReportSuccessCount() {
        return reportSuccessCount;
    }

    public int getThumbnailFailCount() {
        return thumbnailFailCount;
    }

    public int getThumbnailSuccessCount() {
        return thumbnailSuccessCount;
    }

    public int getTotalNotSyncedWithErrorsCount() {
        return totalNotSyncedWithErrorsCount;
    }

    public int getTotalPendingItemsCount() {
        return totalPendingItemsCount;
    }

    @Override
    public String toString() {
        // The text starts with photoFailCount, so field order here differs from the declaration
        // order and from equals.
        return "SyncReportData{" +
                "photoFailCount=" + photoFailCount +
                ", thumbnailFailCount=" + thumbnailFailCount +
                ", thumbnailSuccessCount=" + thumbnailSuccessCount +
                ", photoSuccessCount=" + photoSuccessCount +
                ", reportFailCount=" + reportFailCount +
                ", reportSuccessCount=" + reportSuccessCount +
                ", totalPendingItemsCount=" + totalPendingItemsCount +
                ", totalNotSyncedWithErrorsCount=" + totalNotSyncedWithErrorsCount +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits subclasses and rejects a null o.
        if (!(o instanceof SyncReportData)) return false;

        SyncReportData that = (SyncReportData) o;

        if (thumbnailFailCount != that.thumbnailFailCount) return false;
        if (thumbnailSuccessCount != that.thumbnailSuccessCount) return false;
        if (photoFailCount != that.photoFailCount) return false;
        if (photoSuccessCount != that.photoSuccessCount) return false;
        if (reportFailCount != that.reportFailCount) return false;
        if (reportSuccessCount != that.reportSuccessCount) return false;
        if (totalPendingItemsCount != that.totalPendingItemsCount) return false;
        // All eight fields are ints, so no null handling is needed anywhere in the comparison.
        return totalNotSyncedWithErrorsCount == that.totalNotSyncedWithErrorsCount;

    }

    @Override
    public int hashCode() {
        // Starts from thumbnailFailCount and multiplies by 31 before adding each further field, so
        // swapped values hash differently. For example, thumbnail fail 1 and success 2 give 31*1+2
        // = 33 after two steps, while fail 2 and success 1 give 31*2+1 = 63.
        int result = thumbnailFailCount;
        result = 31 * result + thumbnailSuccessCount;
        result = 31 * result + photoFailCount;
        result = 31 * result + photoSuccessCount;
        result = 31 * result + reportFailCount;
        result = 31 * result + reportSuccessCount;
        result = 31 * result + totalPendingItemsCount;
        result = 31 * result + totalNotSyncedWithErrorsCount;
        return result;
    }
}
