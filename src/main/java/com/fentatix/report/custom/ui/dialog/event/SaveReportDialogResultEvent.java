/*
 * Event posted when a save choice is made, carrying a set of report status flags; the set is
 * stored and returned as the same reference, without copying.
 */
package com.fentatix.report.custom.ui.dialog.event;

import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;

import java.util.Set;

public class SaveReportDialogResultEvent {
    private final Set<ReportMetadataModifiedStatus> modifiedStatus;

    public SaveReportDialogResultEvent(Set<ReportMetadataModifiedStatus> modifiedStatus) {
        this.modifiedStatus = modifiedStatus;
    }

    public Set<ReportMetadataModifiedStatus> getModifiedStatus() {
        return modifiedStatus;
    }
}
