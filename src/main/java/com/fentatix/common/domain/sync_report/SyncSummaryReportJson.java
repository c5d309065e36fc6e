/*
 * Describes sync results for one device over the span from fromDate to toDate, as counts summed
 * over runs rather than taken from a single one. SyncReportFactory.generateSummaryReport fills
 * every field: the six per-type counts from the accumulated SyncReportData, and the two totals as
 * the sum of the fail counts and the sum of the success counts. No method here recomputes those
 * totals, so a per-type count set later is not reflected in them. equals, hashCode and toString
 * cover all eleven fields.
 */
package com.fentatix.common.domain.sync_report;

public class SyncSummaryReportJson {
    private String deviceId;
    /**
     * Both dates are epoch milliseconds as set by the factory: fromDate comes from the stored last
     * summary time and toDate from new Date().getTime().
     */
    private long fromDate;
    private long toDate;

    /**
     * The factory keeps this rule: totalNotSyncedCount equals the three fail counts added
     * together, and totalSyncedCount equals the three success counts added together, e.g. 10 + 4 +
     * 1 = 15.
     */
    private int totalNotSyncedCount;
    private int totalSyncedCount;

    private int thumbnailFailCount;
    private int thumbnailSuccessCount;
    private int photoFailCount;
    private int photoSuccessCount;
    private int reportFailCount;
    private int reportSuccessCount;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getFromDate() {
        return fromDate;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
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

    public long getToDate() {
        return toDate;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public int getTotalNotSyncedCount() {
        return totalNotSyncedCount;
    }

    /**
     * Stores the given total as is, without checking it against the per-type fail counts.
     */
    public void setTotalNotSyncedCount(int totalNotSyncedCount) {
        this.totalNotSyncedCount = totalNotSyncedCount;
    }

    public int getTotalSyncedCount() {
        return totalSyncedCount;
    }

    public void setTotalSyncedCount(int totalSyncedCount) {
        this.totalSyncedCount = totalSyncedCount;
    }

    @Override
    public String toString() {
        // Only deviceId is quoted, and the two totals print before the per-type counts, following
        // the declaration order.
        return "SyncSummaryReportJson{" +
                "deviceId='" + deviceId + '\'' +
                ", fromDate=" + fromDate +
                ", toDate=" + toDate +
                ", totalNotSyncedCount=" + totalNotSyncedCount +
                ", totalSyncedCount=" + totalSyncedCount +
                ", thumbnailFailCount=" + thumbnailFailCount +
                ", thumbnailSuccessCount=" + thumbnailSuccessCount +
                ", photoFailCount=" + photoFailCount +
                ", photoSuccessCount=" + photoSuccessCount +
                ", reportFailCount=" + reportFailCount +
                ", reportSuccessCount=" + reportSuccessCount +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclasses match and returns false for a null o.
        if (!(o instanceof SyncSummaryReportJson)) return false;

        SyncSummaryReportJson that = (SyncSummaryReportJson) o;

        if (fromDate != that.fromDate) return false;
        if (toDate != that.toDate) return false;
        if (totalNotSyncedCount != that.totalNotSyncedCount) return false;
        if (totalSyncedCount != that.totalSyncedCount) return false;
        if (thumbnailFailCount != that.thumbnailFailCount) return false;
        if (thumbnailSuccessCount != that.thumbnailSuccessCount) return false;
        if (photoFailCount != that.photoFailCount) return false;
        if (photoSuccessCount != that.photoSuccessCount) return false;
        if (reportFailCount != that.reportFailCount) return false;
        if (reportSuccessCount != that.reportSuccessCount) return false;
        // deviceId is the only object field and is compared last in a null-aware way: two nulls
        // are equal, and a null against a value is not.
        return deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null;

    }

    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        // Each date is folded to an int by XORing its upper 32 bits into its lower 32, as
        // Long.hashCode does. For example, 0x200000005 becomes 5 ^ 2 = 7.
        result = 31 * result + (int) (fromDate ^ (fromDate >>> 32));
        result = 31 * result + (int) (toDate ^ (toDate >>> 32));
        // The hashed fields must stay the same as those compared in equals, so that equal
        // summaries always produce equal hashes.
        result = 31 * result + totalNotSyncedCount;
        result = 31 * result + totalSyncedCount;
        result = 31 * result + thumbnailFailCount;
        result = 31 * result + thumbnailSuccessCount;
        result = 31 * result + photoFailCount;
        result = 31 * result + photoSuccessCount;
        result = 31 * result + reportFailCount;
        result = 31 * result + reportSuccessCount;
        return result;
    }
}
