package com.fentatix.common.domain.json.entity.report;

/**
 * The backend id of a report, as the backend answers a draft and as the render request sends it.
 */
public class ReportMetadataIdJson {

    private long reportId;

    public ReportMetadataIdJson(long reportId) {
        this.reportId = reportId;
    }

    public long getReportId() {
        return reportId;
    }
}
