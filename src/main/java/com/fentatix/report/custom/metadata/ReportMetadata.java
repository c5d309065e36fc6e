/*
 * A plain mutable holder for one report's sync data, filled field by field through setters;
 * ReportMetadataMapper copies a Report into it. Only remotePath can be read back through a getter,
 * and a field that is never set keeps its Java default (0, 0.0, false or null).
 */
package com.fentatix.report.custom.metadata;

import com.fentatix.report.custom.repository.data.ReportMetadataSyncStatus;

/**
 * Request body that syncs a report to the backend: the backend's id of the report (0 for a new one),
 * the backend's id of its template, where its PDF is filed, its project and its sync state.
 */
public class ReportMetadata {

    /**
     * The backend's id of the report; the mapper copies it from the report's fotoinId.
     */
    private long id;
    /**
     * The backend's template id: the mapper takes the report template id of the local config, not
     * the local config's row id.
     */
    private long reportConfigId;
    private long companyId;
    private String fileName;
    private String remotePath;
    private String cloudId;
    private long timestamp;
    private String projectExternalId;
    private String projectName;
    private String projectAddress;
    /**
     * Latitude and longitude stay 0.0 unless the mapper sets them.
     */
    private double latitude;
    private double longitude;
    private String user;
    private boolean archived;
    /**
     * Either SYNCED_FINAL or SYNCED_DRAFT once the mapper has run; null before setStatus is
     * called.
     */
    private ReportMetadataSyncStatus status;

    public void setId(long id) {
        this.id = id;
    }

    public void setReportConfigId(long reportConfigId) {
        this.reportConfigId = reportConfigId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The only getter in this class, so remotePath is the one field that callers can read back.
     */
    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setProjectExternalId(String projectExternalId) {
        this.projectExternalId = projectExternalId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setStatus(ReportMetadataSyncStatus status) {
        this.status = status;
    }
}
