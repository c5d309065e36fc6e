/*
 * Turns a report's config and its filled-in answers into the ordered list of row descriptions that
 * the PDF is drawn from. The list starts with one project info row, followed by one question row
 * for each answer that filterAnswers keeps, in the same order as report.getAnswers().
 * filterAnswers drops answers whose question type is not in its listed set, and it drops
 * unanswered ones unless a stored preference asks for them. Each question row carries its own
 * chapter's header and footer, and a flag that is set whenever its subchapter id differs from the
 * previous kept answer's.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.ReportLogo;
import com.fentatix.storage.json.report.ReportPreferenceStorage;

import java.util.ArrayList;
import java.util.List;

public class PdfMetadataFactory {

    public static List<PdfRowMetadata> getMetadata(ReportConfig reportConfig, Report report, ReportLogo reportLogo) {
        List<Answer> answers = filterAnswers(reportConfig, report);

        List<PdfRowMetadata> metadataList = new ArrayList<>();
        // Starting at 0 means the first kept answer is flagged as first, unless its own subchapter
        // id is also 0.
        long lastSubchapterId = 0;
        boolean isFirstQuestionInChapter;

        // Build a project info row, using the first chapter's header and footer
        metadataList.add(new PdfRowProjectInfoMetadata.Builder()
                .setReportConfig(reportConfig)
                .setReport(report)
                .setReportLogo(reportLogo)
                .setChapterHeader(tryExtractingChapterHeader(reportConfig))
                .setChapterFooter(tryExtractingChapterFooter(reportConfig))
                .build());

        // Build question info rows
        for (Answer answer : answers) {
            isFirstQuestionInChapter = false;
            // Only the previous kept answer is compared, so a subchapter that comes back later is
            // flagged again: subchapter ids 5, 5, 7, 5 flag the first, third and fourth rows.
            if (lastSubchapterId != answer.getSubchapterConfigId()) {
                isFirstQuestionInChapter = true;
                lastSubchapterId = answer.getSubchapterConfigId();
            }
            QuestionConfig questionConfig = reportConfig.getQuestion(answer.getQuestionConfigId());
            SubchapterConfig subchapterConfig = reportConfig.getSubchapter(answer.getSubchapterConfigId());
            // The chapter is found through the question config's chapter id, not through the
            // subchapter config.
            ChapterConfig chapterConfig = reportConfig.getChapter(questionConfig.getChapterConfigId());

            metadataList.add(new PdfRowQuestionMetadata.Builder()
                    .setReportConfig(reportConfig)
                    .setReport(report)
                    .setChapter(chapterConfig)
                    .setSubchapterConfig(subchapterConfig)
                    .setAnswer(answer)
                    .setQuestionConfig(questionConfig)
                    .setIsFirstQuestionInChapter(isFirstQuestionInChapter)
                    .setReportLogo(reportLogo)
                    .setChapterHeader(chapterConfig.getHeader())
                    .setChapterFooter(chapterConfig.getFooter())
                    .build());
        }
        return metadataList;
    }

    /**
     * Returns null when the config has no chapter list or the list is empty, and otherwise the
     * footer of the chapter at index 0.
     */
    private static String tryExtractingChapterFooter(ReportConfig reportConfig) {
        return reportConfig.getChapters() == null || reportConfig.getChapters().isEmpty() ? 
                null : 
                reportConfig.getChapters().get(0).getFooter();
    }

    /**
     * Same rule as the footer lookup above: null for a null or empty chapter list, and otherwise
     * chapter 0's header.
     */
    private static String tryExtractingChapterHeader(ReportConfig reportConfig) {
        return reportConfig.getChapters() == null || reportConfig.getChapters().isEmpty() ? 
                null : 
                reportConfig.getChapters().get(0).getHeader();
    }

    private static List<Answer> filterAnswers(ReportConfig reportConfig, Report report) {
        // The preference is read once for each call, so every answer in one report is judged by
        // the same setting.
        boolean shouldRenderNonAnswers = ReportPreferenceStorage.shouldRenderUnansweredQuestions();
        List<Answer> answers = new ArrayList<>();
        for (Answer answer : report.getAnswers()) {
            QuestionConfig questionConfig = reportConfig.getQuestion(answer.getQuestionConfigId());
            // The switch has no default branch, so a question type outside this list is dropped
            // whatever the preference says.
            switch (questionConfig.getType()) {
                case FLIP_SWITCH:
                case FLIP_SWITCH_RICH:
                case LIST_MULTI_CHOICE:
                case LIST_MULTI_CHOICE_RICH:
                case LIST_SINGLE_CHOICE:
                case LIST_SINGLE_CHOICE_RICH:
                case TEXT:
                case NUMBER:
                case TEXT_RICH:
                case PHOTOS:
                case DOUBLE_LIST_SINGLE_CHOICE:
                case DOUBLE_LIST_SINGLE_CHOICE_RICH:
                case SIGNATURE: {
                    // With the preference on, every answer of a listed type is kept. With it off,
                    // an answer is kept only if isQuestionAnswered finds a value.
                    if (shouldRenderNonAnswers || isQuestionAnswered(answer)) {
                        answers.add(answer);
                    }
                }
            }
        }
        return answers;
    }

    /**
     * Counts as answered as soon as one entry is non-null with a non-empty value string. An empty
     * value list, or one holding only nulls and empty strings, gives false.
     */
    private static boolean isQuestionAnswered(Answer answer) {
        for (AnswerValue value : answer.getValues()) {
            if (value != null && !StringUtils.isEmpty(value.getValue())) {
                return true;
            }
        }
        return false;
    }
}
