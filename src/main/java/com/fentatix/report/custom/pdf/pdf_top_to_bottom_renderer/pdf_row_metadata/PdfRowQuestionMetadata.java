/*
 * Row description for one question: the question config and its answer, the chapter and subchapter
 * configs, and whether the row starts a new subchapter run. Everything else it needs comes from
 * the shared base fields. Its builder gathers the values through chained setters and passes them
 * to the constructor in one call.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata;

import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.ReportLogo;

public class PdfRowQuestionMetadata extends PdfRowMetadata {
    private final ChapterConfig chapter;
    private final SubchapterConfig subChapter;
    private final QuestionConfig question;
    private final Answer answer;
    /**
     * The factory sets this when the answer's subchapter id differs from the previous kept
     * answer's, so it marks the start of a subchapter run even though its name says chapter.
     */
    private final boolean isFirstQuestionInChapter;

    /**
     * The parameter order differs from the base constructor: the logo, header and footer come last
     * here. The builder's build() must keep exactly this order.
     */
    public PdfRowQuestionMetadata(ReportConfig reportConfig, Report report, ChapterConfig chapter,
                                  SubchapterConfig subChapter, QuestionConfig question, Answer answer,
                                  boolean isFirstQuestionInChapter, ReportLogo reportLogo, String chapterHeader, String chapterFooter) {
        super(reportConfig, report, reportLogo, chapterHeader, chapterFooter);
        this.chapter = chapter;
        this.subChapter = subChapter;
        this.question = question;
        this.answer = answer;
        this.isFirstQuestionInChapter = isFirstQuestionInChapter;
    }

    public ChapterConfig getChapter() {
        return chapter;
    }

    public SubchapterConfig getSubChapter() {
        return subChapter;
    }

    public QuestionConfig getQuestion() {
        return question;
    }

    public Answer getAnswer() {
        return answer;
    }

    public boolean isFirstQuestionInChapter() {
        return isFirstQuestionInChapter;
    }


    /**
     * Unset object fields stay null and isFirstQuestionInChapter defaults to false. build() checks
     * nothing, so a row made without every setter carries nulls into rendering.
     */
    public static class Builder {
        private ReportConfig reportConfig;
        private Report report;
        private ChapterConfig chapterConfig;
        private SubchapterConfig subChapterConfig;
        private QuestionConfig question;
        private Answer answer;
        private boolean isFirstQuestionInChapter;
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

        /**
         * Despite the shorter setter name, this fills chapterConfig, which becomes the row's
         * chapter.
         */
        public Builder setChapter(ChapterConfig chapterConfig) {
            this.chapterConfig = chapterConfig;
            return this;
        }

        public Builder setSubchapterConfig(SubchapterConfig subChapterConfig) {
            this.subChapterConfig = subChapterConfig;
            return this;
        }

        public Builder setQuestionConfig(QuestionConfig question) {
            this.question = question;
            return this;
        }

        public Builder setAnswer(Answer answer) {
            this.answer = answer;
            return this;
        }

        public Builder setIsFirstQuestionInChapter(boolean isFirstQuestionInChapter) {
            this.isFirstQuestionInChapter = isFirstQuestionInChapter;
            return this;
        }

        public Builder setReportLogo(ReportLogo reportLogo) {
            this.reportLogo = reportLogo;
            return this;
        }

        /**
         * The factory passes the chapter's own header and footer here, taken from chapterConfig,
         * so these strings agree with the chapter set above.
         */
        public Builder setChapterHeader(String chapterHeader) {
            this.chapterHeader = chapterHeader;
            return this;
        }

        public Builder setChapterFooter(String chapterFooter) {
            this.chapterFooter = chapterFooter;
            return this;
        }

        /**
         * Returns the base type, so getAnswer, getQuestion and the other members of this class
         * need a cast. The header and footer are both Strings, so swapping them in this call would
         * still compile while putting each text in the other's place.
         */
        public PdfRowMetadata build() {
            return new PdfRowQuestionMetadata(
                    reportConfig,
                    report,
                    chapterConfig,
                    subChapterConfig,
                    question,
                    answer,
                    isFirstQuestionInChapter,
                    reportLogo,
                    chapterHeader,
                    chapterFooter
            );
        }
    }
}
