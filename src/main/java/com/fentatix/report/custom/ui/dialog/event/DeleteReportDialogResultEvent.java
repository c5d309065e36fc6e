/*
 * Event holding one yes/no answer about deleting a report, fixed at construction because there is
 * no setter.
 */
package com.fentatix.report.custom.ui.dialog.event;

public class DeleteReportDialogResultEvent {

    private boolean shouldDeleteReport;

    public DeleteReportDialogResultEvent(boolean shouldDeleteReport) {
        this.shouldDeleteReport = shouldDeleteReport;
    }

    public boolean isShouldDeleteReport() {
        return shouldDeleteReport;
    }
}
