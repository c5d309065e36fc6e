/*
 * Event posted by UnsavedReportChangesDialogFragment: true means save the changes, false means
 * delete the report.
 */
package com.fentatix.report.custom.ui.dialog.event;

public class UnsavedReportChangesDialogResultEvent {
    private final boolean shouldSaveChanges;

    public UnsavedReportChangesDialogResultEvent(boolean shouldSaveChanges) {
        this.shouldSaveChanges = shouldSaveChanges;
    }

    public boolean isShouldSaveChanges() {
        return shouldSaveChanges;
    }
}
