/*
 * Row description for the project info block at the top of the PDF. It adds no members of its own
 * and only passes the shared fields to the base class. Its nested builder collects those fields
 * through chained setters, and build() hands them to the constructor.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata;

import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.ReportLogo;

public class PdfRowProjectInfoMetadata extends PdfRowMetadata {

    public PdfRowProjectInfoMetadata(ReportConfig reportConfig, Report report, ReportLogo reportLogo, String chapterHeader, String chapterFooter) {
        super(reportConfig, report, reportLogo, chapterHeader, chapterFooter);
    }

    /**
     * Any field that is never set stays null and is passed on as null. build() does no checks, so
     * callers must set every value the renderer reads.
     */
    public static class Builder {
        private ReportConfig reportConfig;
        private Report report;
        private ReportLogo reportLogo;
        private String chapterHeader;
        private String chapterFooter;

        public Builder setReportConfig(ReportConfig reportConfig) {
            this.reportConfig = reportConfig;
            return this;
        }

        public Builder setReport(Report report) {
            this.report = report;
            return this;
        }        
        
        public Builder setReportLogo(ReportLogo reportLogo) {
            this.reportLogo = reportLogo;
            return this;
        }

        public Builder setChapterHeader(String chapterHeader) {
            this.chapterHeader = chapterHeader;
            return this;
        }

        public Builder setChapterFooter(String chapterFooter) {
            this.chapterFooter = chapterFooter;
            return this;
        }


        /**
         * Declared to return the base type. Since this subclass adds nothing, callers can use the
         * result without a cast.
         */
        public PdfRowMetadata build() {
            return new PdfRowProjectInfoMetadata(
                    reportConfig,
                    report,
                    reportLogo,
                    chapterHeader,
                    chapterFooter
            );
        }
    }
}
