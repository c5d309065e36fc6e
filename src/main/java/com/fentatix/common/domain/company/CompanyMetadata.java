package com.fentatix.common.domain.company;

/**
 * What the device keeps about the company it syncs with: when the company's photos and its
 * reports were last fetched from the server (server times, in milliseconds).
 */
public class CompanyMetadata {

    private Long id;
    private long lastUpdatedTime;
    private long reportLastUpdateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public long getReportLastUpdateTime() {
        return reportLastUpdateTime;
    }

    public void setReportLastUpdateTime(long reportLastUpdateTime) {
        this.reportLastUpdateTime = reportLastUpdateTime;
    }

    @Override
    public String toString() {
        return "CompanyMetadata{id=" + id + ", lastUpdatedTime=" + lastUpdatedTime
                + ", reportLastUpdateTime=" + reportLastUpdateTime + '}';
    }
}
