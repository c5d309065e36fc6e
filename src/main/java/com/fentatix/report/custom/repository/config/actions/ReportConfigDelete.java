/*
 * Removes a stored report configuration and its child rows across the chapter, subchapter,
 * question, option, answer validation and answer format tables. It reads the report, chapter and
 * question rows through ReportConfigGet, because the ids of each lower level are found only
 * through their parent rows. Deletion then runs bottom up: subchapters, each chapter's question
 * children and questions, then chapters, and the report row last. Deleting a parent any earlier
 * would leave its children unreachable by these lookups.
 */
package com.fentatix.report.custom.repository.config.actions;

import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.storage.database.repository.action.Delete;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class ReportConfigDelete {

    private final Delete delete;
    private final ReportConfigGet configGet;

    public ReportConfigDelete(final Delete delete, final ReportConfigGet configGet) {
        this.delete = delete;
        this.configGet = configGet;
    }

    public void reportConfig(long reportConfigId) {
        // Read from the database, not from any cache; this row's id drives every later delete.
        ReportConfig reportConfig = configGet.reportFromDatabase(reportConfigId);

        deleteChaptersConfig(reportConfig);
        deleteReportConfig(reportConfig);
    }

    private void deleteReportConfig(ReportConfig reportConfig) {
        deleteReportConfigFromDatabase(reportConfig);
    }

    private void deleteChaptersConfig(ReportConfig reportConfig) {
        List<ChapterConfig> chaptersConfig = configGet.chaptersConfigFromDatabase(reportConfig.getId());
        // Subchapters of all chapters go in one IN-clause delete on chapter_config_id. Chapter
        // rows are deleted last so their ids can still be read first.
        deleteSubchaptersConfigFromDatabase(chaptersConfig);
        deleteQuestionsConfig(chaptersConfig);
        deleteChaptersConfigFromDatabase(reportConfig);
    }

    private void deleteQuestionsConfig(List<ChapterConfig> chaptersConfig) {
        for(ChapterConfig chapterConfig:chaptersConfig){
            // Question rows are read before their options, validation and format are deleted,
            // because those children are found only by question_config_id.
            List<QuestionConfig> questionsConfig = configGet.questionsConfigFromDatabase(chapterConfig.getId());
            deleteOptionsConfigFromDatabase(questionsConfig);
            deleteAnswerValidationConfigFromDatabase(questionsConfig);
            deleteAnswerFormatConfigFromDatabase(questionsConfig);
            // Removes this chapter's questions only after their dependent rows are gone.
            deleteQuestionsConfigFromDatabase(chapterConfig);
        }
    }

    private void deleteReportConfigFromDatabase(ReportConfig reportConfig) {
        String parameter[] = { Long.toString(reportConfig.getId()) };
        // A single row matched by primary key _id, deleted after all child tables.
        delete.delete("custom_report_config", "_id = ? ", parameter);
    }

    private void deleteChaptersConfigFromDatabase(ReportConfig reportConfig) {
        String parameter[] = { Long.toString(reportConfig.getId()) };
        delete.delete("custom_report_config_chapter", "custom_report_config_id = ? ", parameter);
    }

    private void deleteSubchaptersConfigFromDatabase(List<ChapterConfig> chaptersConfig) {
        List<String> parameter = new ArrayList<String>();
        for (ChapterConfig chapterConfig : chaptersConfig) {
            parameter.add(Long.toString(chapterConfig.getId()));
        }
        // Example: chapters with ids 4 and 9 give {"4","9"}, so one call removes subchapters whose
        // chapter_config_id is either value.
        delete.deleteWithInClause("custom_report_config_subchapter", "chapter_config_id", parameter.toArray(new String[parameter.size()]), null,
                null);
    }

    private void deleteQuestionsConfigFromDatabase(ChapterConfig chapterConfig) {
        String parameter[] = { Long.toString(chapterConfig.getId()) };
        delete.delete("custom_report_config_question", "chapter_config_id = ? ", parameter);
    }

    private void deleteOptionsConfigFromDatabase(List<QuestionConfig> questionsConfig) {
        List<String> questionConfigIds = new ArrayList<String>();
        for (QuestionConfig questionConfig : questionsConfig) {
            questionConfigIds.add(Long.toString(questionConfig.getId()));
        }
        // Question ids are collected per chapter, so each chapter costs three IN-clause deletes
        // plus one question delete.
        delete.deleteWithInClause("custom_report_config_option", "question_config_id", questionConfigIds.toArray(new String[questionConfigIds.size()]), null, null);
    }

    private void deleteAnswerValidationConfigFromDatabase(List<QuestionConfig> questionsConfig) {
        List<String> questionConfigIds = new ArrayList<String>();
        for (QuestionConfig questionConfig : questionsConfig) {
            questionConfigIds.add(Long.toString(questionConfig.getId()));
        }
        delete.deleteWithInClause("custom_report_config_answer_validation", "question_config_id", questionConfigIds.toArray(new String[questionConfigIds.size()]), null, null);
    }

    private void deleteAnswerFormatConfigFromDatabase(List<QuestionConfig> questionsConfig) {
        List<String> questionConfigIds = new ArrayList<String>();
        for (QuestionConfig questionConfig : questionsConfig) {
            questionConfigIds.add(Long.toString(questionConfig.getId()));
        }
        delete.deleteWithInClause("custom_report_config_answer_format", "question_config_id", questionConfigIds.toArray(new String[questionConfigIds.size()]), null, null);
    }
}
