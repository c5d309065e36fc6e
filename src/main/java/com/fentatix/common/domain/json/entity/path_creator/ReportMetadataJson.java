/*
 * Gathers one report's details through setters only, with no checks and no way to read them back
 * through its own methods.
 */
package com.fentatix.common.domain.json.entity.path_creator;

/**
 * A report the app asks a filing path for.
 */
public class ReportMetadataJson {

    /**
     * Left at 0 if never set; give each report in one request its own id so that answers carrying
     * ids can be matched back to it.
     */
    private long id;
    private String fileName;
    private String reportTitle;
    private String projectName;
    private String address;
    private String deviceName;

    public void setId(long id) {
        this.id = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
