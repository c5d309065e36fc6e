/*
 * Abstract base for every PDF row description. It holds the report config, the report, the logo,
 * and the chapter header and footer text. All of these are final and are set once through the
 * constructor.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.ReportLogo;

public abstract class PdfRowMetadata {

    private final ReportConfig reportConfig;
    private final Report report;
    private final ReportLogo reportLogo;
    private final String chapterHeader;
    private final String chapterFooter;

    public PdfRowMetadata(ReportConfig reportConfig, Report report, ReportLogo reportLogo, String chapterHeader, String chapterFooter) {
        this.reportConfig = reportConfig;
        this.report = report;
        this.reportLogo = reportLogo;
        this.chapterHeader = chapterHeader;
        this.chapterFooter = chapterFooter;
    }

    public ReportConfig getReportConfig() {
        return reportConfig;
    }

    public Report getReport() {
        return report;
    }

    public ReportLogo getReportLogo() {
        return reportLogo;
    }

    public String getChapterHeader() {
        return chapterHeader;
    }

    public String getChapterFooter() {
        return chapterFooter;
    }

    /**
     * True when the header text is not empty according to StringUtils.isEmpty. The footer check
     * below uses the same rule, so a null or empty string from the factory makes the row report no
     * header or footer.
     */
    public boolean isHeaderAvailable() {
        return !StringUtils.isEmpty(chapterHeader);
    }

    public boolean isFooterAvailable() {
        return !StringUtils.isEmpty(chapterFooter);
    }

}
