/*
 * Defines report sync states as distinct power-of-two flags so that several states can share one
 * integer column. getStatusValue ORs a set of states into a mask and getStatusFlags turns a mask
 * back into the set, so any set of these constants survives the round trip. The static sets name
 * common single and combined selections.
 */
package com.fentatix.report.custom.repository.data.dto;

import java.util.EnumSet;
import java.util.Set;

public enum  ReportMetadataModifiedStatus {
    REPORT_METADATA_STATUS_UNSYNCED_DRAFT(1),
    REPORT_METADATA_STATUS_SYNC_DRAFT(2),
    REPORT_METADATA_STATUS_SYNC_DRAFT_COMPLETE(4),
    REPORT_METADATA_STATUS_SYNC_FINAL(8),
    REPORT_METADATA_STATUS_SYNC_FINAL_COMPLETE(16),
    REPORT_METADATA_STATUS_RENDERING(32),
    REPORT_METADATA_STATUS_COMPLETED(64);

    public static final Set<ReportMetadataModifiedStatus> UNSYNCED_DRAFT = EnumSet.of(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_UNSYNCED_DRAFT);
    public static final Set<ReportMetadataModifiedStatus> SYNC_DRAFT = EnumSet.of(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_DRAFT);
    public static final Set<ReportMetadataModifiedStatus> SYNC_DRAFT_COMPLETE = EnumSet.of(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_DRAFT_COMPLETE);
    /**
     * Holds two states at once; encoded, this set gives 2 | 8 = 10.
     */
    public static final Set<ReportMetadataModifiedStatus> SYNC_DRAFT_AND_FINAL= EnumSet.of(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_DRAFT, ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_FINAL);
    public static final Set<ReportMetadataModifiedStatus> SYNC_FINAL_COMPLETE = EnumSet.of(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_FINAL_COMPLETE);
    public static final Set<ReportMetadataModifiedStatus> SYNC_FINAL_ONLY = EnumSet.of(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_FINAL);
    public static final Set<ReportMetadataModifiedStatus> SYNC_RENDERING= EnumSet.of(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_RENDERING);
    public static final Set<ReportMetadataModifiedStatus> SYNC_COMPLETED= EnumSet.of(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_COMPLETED);

    private int modifiedStatusFlag;

    ReportMetadataModifiedStatus(int modifiedStatusFlag) {
        this.modifiedStatusFlag = modifiedStatusFlag;
    }

    public int getModifiedStatusFlag() {
        return modifiedStatusFlag;
    }

    // Decodes a bit mask into the set of statuses whose flag bits are all set.
    public static Set<ReportMetadataModifiedStatus> getStatusFlags(int modifiedValue) {
        // A flag is kept only when all its bits appear in the mask: for 10, SYNC_DRAFT (2) and
        // SYNC_FINAL (8) match while 1 and 4 do not, and a mask of 0 yields an empty set. Bits
        // above 64 match no constant and are dropped.
        Set<ReportMetadataModifiedStatus> statusSet = EnumSet.noneOf(ReportMetadataModifiedStatus.class);
        for(ReportMetadataModifiedStatus status : ReportMetadataModifiedStatus.values()) {
            if ((status.modifiedStatusFlag & modifiedValue) == status.modifiedStatusFlag) {
                statusSet.add(status);
            }
        }
        return statusSet;
    }

    public static int getStatusValue(Set<ReportMetadataModifiedStatus> statusSet) {
        // Starting at 0 means an empty set encodes to 0; because each flag has its own bit, OR
        // gives the same result as adding the flags.
        int value = 0;
        for(ReportMetadataModifiedStatus status : statusSet) {
            value |= status.getModifiedStatusFlag();
        }
        return value;
    }
}
