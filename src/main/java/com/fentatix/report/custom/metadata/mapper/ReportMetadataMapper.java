/*
 * Converts a locally stored Report into the ReportMetadata body for the backend sync. map copies
 * most fields one to one and derives two values. The template id comes from the report's config,
 * loaded through the application's config service. The sync status is decided by getStatus from
 * the report's modified-status collection.
 */
package com.fentatix.report.custom.metadata.mapper;

import com.fentatix.app.FotoInApplication;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.metadata.ReportMetadata;
import com.fentatix.report.custom.repository.data.ReportMetadataSyncStatus;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;

public final class ReportMetadataMapper {

    private ReportMetadataMapper() {
    }

    /**
     * The template is named by the backend's id of it, the report template id of the report's
     * local config. A report marked for the final sync goes up as final, any other as a draft.
     */
    public static ReportMetadata map(Report report) {
        ReportMetadata metadata = new ReportMetadata();
        // The report holds only a local config row id, so the config is loaded to reach the
        // template id that the backend knows.
        ReportConfig reportConfig = FotoInApplication.getReportConfigService().get(report.getReportConfigId());

        metadata.setId(report.getFotoinId());
        metadata.setReportConfigId(reportConfig.getReportTemplateId());
        metadata.setCompanyId(report.getCompanyId());
        metadata.setFileName(report.getFileName());
        metadata.setRemotePath(report.getRemotePath());
        metadata.setCloudId(report.getCloudId());
        metadata.setTimestamp(report.getTimestamp());
        metadata.setProjectExternalId(report.getProjectExternalId());
        metadata.setProjectName(report.getProjectName());
        metadata.setProjectAddress(report.getProjectAddress());
        metadata.setLatitude(report.getLatitude());
        metadata.setLongitude(report.getLongitude());
        metadata.setUser(report.getUser());
        metadata.setArchived(report.isArchived());
        metadata.setStatus(getStatus(report));
        return metadata;
    }

    private static ReportMetadataSyncStatus getStatus(Report report) {
        // A null collection and a collection without the final-sync marker both give SYNCED_DRAFT;
        // for example, a report flagged only for other changes goes up as a draft.
        if (report.getModifiedStatus() != null
                && report.getModifiedStatus().contains(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_FINAL)) {
            return ReportMetadataSyncStatus.SYNCED_FINAL;
        }
        return ReportMetadataSyncStatus.SYNCED_DRAFT;
    }
}
