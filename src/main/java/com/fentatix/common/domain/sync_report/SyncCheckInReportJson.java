/*
 * Carries the outcome of one sync run for one device as a plain bean: the device id, the
 * completion time, success and fail counts for thumbnails, photos and reports, two totals of items
 * left behind, and an error text. SyncReportFactory.generateCheckInReport fills every field except
 * occurredErrors from a SyncReportData. That field therefore keeps its empty-string default unless
 * a caller sets it. equals, hashCode and toString each cover all eleven fields, so two reports are
 * equal only when every field matches.
 */
package com.fentatix.common.domain.sync_report;

public class SyncCheckInReportJson {
    private String deviceId;
    /**
     * Set by SyncReportFactory from new Date().getTime(), so it holds milliseconds since the Unix
     * epoch at the moment generateCheckInReport ran.
     */
    private long completedOn;

    // Sync outputs
    private int thumbnailFailCount;
    /**
     * The six per-type counts are copied from the SyncReportData of this run only. The running sum
     * across runs is kept in the accumulated data that the factory saves, not in this object.
     */
    private int thumbnailSuccessCount;
    private int photoFailCount;
    private int photoSuccessCount;
    private int reportFailCount;
    private int reportSuccessCount;

    private int totalPendingItemsCount; // Number of total items not uploaded yet
    private int totalNotSyncedWithErrorsCount; // Number of total items not synced yet because of Error during the process
    /**
     * Starts as an empty string rather than null, so a fresh report prints '' in toString and is
     * compared with String.equals.
     */
    private String occurredErrors = ""; // Occurred errors

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCompletedOn() {
        return completedOn;
    }

    public void setCompletedOn(long completedOn) {
        this.completedOn = completedOn;
    }

    public int getThumbnailFailCount() {
        return thumbnailFailCount;
    }

    public void setThumbnailFailCount(int thumbnailFailCount) {
        this.thumbnailFailCount = thumbnailFailCount;
    }

    public int getThumbnailSuccessCount() {
        return thumbnailSuccessCount;
    }

    public void setThumbnailSuccessCount(int thumbnailSuccessCount) {
        this.thumbnailSuccessCount = thumbnailSuccessCount;
    }

    public int getPhotoFailCount() {
        return photoFailCount;
    }

    public void setPhotoFailCount(int photoFailCount) {
        this.photoFailCount = photoFailCount;
    }

    public int getPhotoSuccessCount() {
        return photoSuccessCount;
    }

    public void setPhotoSuccessCount(int photoSuccessCount) {
        this.photoSuccessCount = photoSuccessCount;
    }

    public int getReportFailCount() {
        return reportFailCount;
    }

    public void setReportFailCount(int reportFailCount) {
        this.reportFailCount = reportFailCount;
    }

    public int getReportSuccessCount() {
        return reportSuccessCount;
    }

    public void setReportSuccessCount(int reportSuccessCount) {
        this.reportSuccessCount = reportSuccessCount;
    }

    public int getTotalPendingItemsCount() {
        return totalPendingItemsCount;
    }

    public void setTotalPendingItemsCount(int totalPendingItemsCount) {
        this.totalPendingItemsCount = totalPendingItemsCount;
    }

    public int getTotalNotSyncedWithErrorsCount() {
        return totalNotSyncedWithErrorsCount;
    }

    public void setTotalNotSyncedWithErrorsCount(int totalNotSyncedWithErrorsCount) {
        this.totalNotSyncedWithErrorsCount = totalNotSyncedWithErrorsCount;
    }

    public String getOccurredErrors() {
        return occurredErrors;
    }

    /**
     * Accepts null. In that case equals treats the field as equal only to another null, and
     * hashCode uses 0 for it.
     */
    public void setOccurredErrors(String occurredErrors) {
        this.occurredErrors = occurredErrors;
    }

    @Override
    public String toString() {
        // Only the two String fields are wrapped in single quotes, and a null deviceId prints as
        // the word null.
        return "SyncCheckInReportJson{" +
                "deviceId='" + deviceId + '\'' +
                ", completedOn=" + completedOn +
                ", thumbnailFailCount=" + thumbnailFailCount +
                ", thumbnailSuccessCount=" + thumbnailSuccessCount +
                ", photoFailCount=" + photoFailCount +
                ", photoSuccessCount=" + photoSuccessCount +
                ", reportFailCount=" + reportFailCount +
                ", reportSuccessCount=" + reportSuccessCount +
                ", totalPendingItemsCount=" + totalPendingItemsCount +
                ", totalNotSyncedWithErrorsCount=" + totalNotSyncedWithErrorsCount +
                ", occurredErrors='" + occurredErrors + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than getClass() lets a subclass instance compare equal, and it also
        // returns false for a null o without a separate check.
        if (!(o instanceof SyncCheckInReportJson)) return false;

        SyncCheckInReportJson that = (SyncCheckInReportJson) o;

        // The nine primitive fields are compared with != first, and the two nullable String fields
        // follow with null-aware checks.
        if (completedOn != that.completedOn) return false;
        if (thumbnailFailCount != that.thumbnailFailCount) return false;
        if (thumbnailSuccessCount != that.thumbnailSuccessCount) return false;
        if (photoFailCount != that.photoFailCount) return false;
        if (photoSuccessCount != that.photoSuccessCount) return false;
        if (reportFailCount != that.reportFailCount) return false;
        if (reportSuccessCount != that.reportSuccessCount) return false;
        if (totalPendingItemsCount != that.totalPendingItemsCount) return false;
        if (totalNotSyncedWithErrorsCount != that.totalNotSyncedWithErrorsCount) return false;
        // Null-aware: two null deviceIds are equal and a null against a non-null is not. Otherwise
        // String.equals decides.
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) return false;
        return occurredErrors != null ? occurredErrors.equals(that.occurredErrors) : that.occurredErrors == null;

    }

    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        // Folds the 64-bit time into 32 bits by XORing its high half into its low half, as
        // Long.hashCode does. For example, 0x100000002 ^ 0x1 = 0x100000003, whose int cast is 3.
        result = 31 * result + (int) (completedOn ^ (completedOn >>> 32));
        // Each step multiplies by 31 and adds the next field, so field order affects the hash. int
        // arithmetic wraps silently on overflow, which only changes the hash value. This field set
        // must stay identical to the one in equals so that equal reports hash alike.
        result = 31 * result + thumbnailFailCount;
        result = 31 * result + thumbnailSuccessCount;
        result = 31 * result + photoFailCount;
        result = 31 * result + photoSuccessCount;
        result = 31 * result + reportFailCount;
        result = 31 * result + reportSuccessCount;
        result = 31 * result + totalPendingItemsCount;
        result = 31 * result + totalNotSyncedWithErrorsCount;
        result = 31 * result + (occurredErrors != null ? occurredErrors.hashCode() : 0);
        return result;
    }
}
