/*
 * Event carrying the selected report gallery filters, each mapped to its list of values. The map
 * is stored and returned as the same reference.
 */
package com.fentatix.app.events.impl;

import com.fentatix.report.custom.ui.choose.filter.ReportGalleryFilter;

import java.util.List;
import java.util.Map;

public class ReportGalleryFilterEvent {
    private Map<ReportGalleryFilter, List<String>> selectedFilters;

    public ReportGalleryFilterEvent( final Map<ReportGalleryFilter, List<String>> selectedFilters ) {
        this.selectedFilters = selectedFilters;
    }

    public Map<ReportGalleryFilter, List<String>> getSelectedFilters() {
        return selectedFilters;
    }
}
