/*
 * Converts stored report path metadata into the JSON list entity, and builds that metadata from
 * report records, taking each report's title from its report configuration. Both methods are
 * static and keep no state, and the private constructor prevents instances.
 */
package com.fentatix.common.domain.json.mapper;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.json.entity.path_creator.ReportMetadataJson;
import com.fentatix.common.domain.json.entity.path_creator.ReportMetadataListJson;
import com.fentatix.common.domain.report_metadata.ReportPathMetadata;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;

import java.util.ArrayList;
import java.util.List;

public class ReportMetadataMapper {

    private ReportMetadataMapper() {
    }


    /**
     * Maps each element in list order through mapInternal and wraps the results in one list
     * entity. The input list must not be null, while a null element becomes a JSON entry with no
     * fields set.
     */
    public static ReportMetadataListJson map(List<ReportPathMetadata> allMetadata) {
        ReportMetadataListJson storageDataJson = new ReportMetadataListJson();
        List<ReportMetadataJson> metadataJsonList = new ArrayList<>();

        for (ReportPathMetadata metadata : allMetadata) {
            ReportMetadataJson json = mapInternal(metadata);
            metadataJsonList.add(json);
        }

        storageDataJson.setReports(metadataJsonList);

        return storageDataJson;
    }


    public static List<ReportPathMetadata> mapReportPathMetadata(List<Report> reports) {
        List<ReportPathMetadata> reportPathMetadataList = new ArrayList<>();

        for (Report report : reports) {
            int reportId = (int) report.getId();
            // Looks up one report configuration per report through the application-wide service
            // and uses only its title. A configuration must exist for every report's config id,
            // because getTitle is called on the result directly.
            ReportConfig reportConfig = FotoInApplication.getReportConfigService().get(report.getReportConfigId());
            reportPathMetadataList.add(new ReportPathMetadata(reportId, "", reportConfig.getTitle(), report.getProjectName(),
                    report.getProjectAddress(), report.getUser()));
        }
        return reportPathMetadataList;
    }


    /**
     * Copies the six metadata fields one to one, and returns a blank entity instead of null when
     * the metadata is missing.
     */
    private static ReportMetadataJson mapInternal(ReportPathMetadata metadata) {
        ReportMetadataJson json = new ReportMetadataJson();

        if (metadata != null) {
            json.setId(metadata.getId());
            json.setFileName(metadata.getFileName());
            json.setReportTitle(metadata.getReportTitle());
            json.setProjectName(metadata.getProjectName());
            json.setAddress(metadata.getAddress());
            json.setDeviceName(metadata.getDeviceName());
        }

        return json;
    }

}
