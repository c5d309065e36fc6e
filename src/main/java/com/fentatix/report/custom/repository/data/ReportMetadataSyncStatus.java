/*
 * Folds the detailed modified statuses of report metadata into three user-facing sync states with
 * display names, and converts between the two enums in both directions.
 */
package com.fentatix.report.custom.repository.data;

import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;

public enum ReportMetadataSyncStatus {

    SYNCED_DRAFT("Synced Draft"),
    SYNCED_FINAL("Synced Final"),
    COMPLETED("Completed"),;

    private final String displayName;

    ReportMetadataSyncStatus(final String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Both draft statuses become SYNCED_DRAFT, so REPORT_METADATA_STATUS_SYNC_DRAFT comes back as
     * REPORT_METADATA_STATUS_SYNC_DRAFT_COMPLETE after a round trip. Any other status yields null.
     */
    public static ReportMetadataSyncStatus convert(final ReportMetadataModifiedStatus reportMetadataModifiedStatus) {
        switch (reportMetadataModifiedStatus) {
            case REPORT_METADATA_STATUS_SYNC_DRAFT:
            case REPORT_METADATA_STATUS_SYNC_DRAFT_COMPLETE:
                return SYNCED_DRAFT;
            case REPORT_METADATA_STATUS_SYNC_FINAL_COMPLETE:
                return SYNCED_FINAL;
            case REPORT_METADATA_STATUS_COMPLETED:
                return COMPLETED;
        }

        return null;
    }

    /**
     * Every current constant returns inside the switch; a null argument throws
     * NullPointerException in both converters.
     */
    public static ReportMetadataModifiedStatus convert(final ReportMetadataSyncStatus reportMetadataSyncStatus) {
        switch (reportMetadataSyncStatus) {
            case SYNCED_DRAFT:
                return ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_DRAFT_COMPLETE;
            case SYNCED_FINAL:
                return ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_FINAL_COMPLETE;
            case COMPLETED:
                return ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_COMPLETED;
        }

        return null;
    }

}
