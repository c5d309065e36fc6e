package com.fentatix.report.custom.json.mapper;

import com.fentatix.report.custom.domain.config.CaptureOptionsConfig;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportTitlePage;
import com.fentatix.report.custom.json.ReportJson;

import java.util.List;

public final class ReportJsonToDomainMapper {

    private ReportJsonToDomainMapper() {
    }

    /**
     * Builds the config of a downloaded template. The template's own id becomes the report
     * template id; reportConfigId and companyId come from the caller. A template without capture
     * options gets the default ones. The config is marked in use; URL and timestamp are left to
     * the caller.
     */
    public static ReportConfig map(long reportConfigId, ReportJson reportJson, long companyId)
            throws JsonMappingException {
        if (reportJson == null) {
            throw new JsonMappingException("Report undefined!");
        }
        String title = reportJson.getReportTitle();
        Integer version = reportJson.getVersion();

        checkForErrors(reportJson, title, version);

        List<ChapterConfig> chapters = ChapterJsonToDomainMapper.map(reportJson.getChapters());

        CaptureOptionsConfig captureOptions = CaptureOptionsConfig.DEFAULT;
        if (reportJson.getCaptureOptions() != null) {
            captureOptions = CaptureOptionsJsonToDomainMapper.map(reportJson.getCaptureOptions());
        }

        return new ReportConfig(reportConfigId, title, chapters, reportJson.getId(), version.intValue(),
                true, companyId, new ReportTitlePage(reportJson.isTitlePage()), captureOptions);
    }

    private static void checkForErrors(ReportJson reportJson, String title, Integer version)
            throws JsonMappingException {
        if (reportJson.getChapters() == null) {
            throw new JsonMappingException("Report chapters undefined!");
        }
        if (title == null) {
            throw new JsonMappingException("Report title undefined!");
        }
        if (version == null) {
            throw new JsonMappingException("Report version undefined!");
        }
    }
}
