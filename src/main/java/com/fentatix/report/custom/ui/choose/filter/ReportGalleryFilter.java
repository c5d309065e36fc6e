package com.fentatix.report.custom.ui.choose.filter;

/**
 * What the report gallery can be filtered by.
 */
public enum ReportGalleryFilter {
    PROJECT,
    DATE,
    USER,
    TEMPLATE
}
