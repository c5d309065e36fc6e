package com.fentatix.common.domain.json.entity.path_creator;

import java.util.List;

/**
 * Request body asking the backend for the filing paths of some reports.
 */
public class ReportMetadataListJson {

    private List<ReportMetadataJson> reports;

    public void setReports(List<ReportMetadataJson> reports) {
        this.reports = reports;
    }
}
