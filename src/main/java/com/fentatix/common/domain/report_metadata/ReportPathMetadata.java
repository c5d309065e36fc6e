/*
 * An immutable record of a report's id, file name, title, project name, address and device name.
 * The constructor sets every field once, and the getters only read them back.
 */
package com.fentatix.common.domain.report_metadata;

/**
 * What the server needs to build the cloud path of a report whose path is made there.
 */
public class ReportPathMetadata {

    private final int id;
    private final String fileName;
    private final String reportTitle;
    private final String projectName;
    private final String address;
    private final String deviceName;

    /**
     * Nothing is checked, so null strings are stored and returned as they are.
     */
    public ReportPathMetadata(int id, String fileName, String reportTitle, String projectName, String address,
                              String deviceName) {
        this.id = id;
        this.fileName = fileName;
        this.reportTitle = reportTitle;
        this.projectName = projectName;
        this.address = address;
        this.deviceName = deviceName;
    }

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
