/*
 * Declares access to one stored ReportContentListener through a matching getter and setter pair.
 */
package com.fentatix.report.custom.ui.edit;

import com.fentatix.report.custom.ui.edit.content.views.ReportContentListener;

public interface ReportContentListenerHolder {
    ReportContentListener getReportContentListener();

    void setReportContentListener(ReportContentListener reportContentListener);
}
