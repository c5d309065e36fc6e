package com.fentatix.common.domain.json.entity.report;

import com.fentatix.report.custom.repository.data.ReportMetadataSyncStatus;

/**
 * Sync state of one report on the backend and when it last changed.
 */
public class ReportStatusResponseJson {

    private long id;
    private ReportMetadataSyncStatus status;
    private Long lastUpdatedTimestamp;

    public long getId() {
        return id;
    }

    public ReportMetadataSyncStatus getStatus() {
        return status;
    }

    public Long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }
}
