/*
 * The choices a report options dialog can post as its result.
 */
package com.fentatix.report.custom.ui.dialog.event;

public enum  ReportOptionsDialogResultEvent {
    COMPLETE_REPORT,
    OPEN_READ_ONLY,
    EDIT_AS_NEW,
    ARCHIVE,
    DOWNLOAD_PDF,
    VIEW_PDF
}
