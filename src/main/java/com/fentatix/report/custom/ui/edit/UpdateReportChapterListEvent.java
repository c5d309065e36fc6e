/*
 * Empty class with no fields and only a public no-argument constructor.
 */
package com.fentatix.report.custom.ui.edit;

public class UpdateReportChapterListEvent {

    public UpdateReportChapterListEvent() {
    }
}
