/*
 * Reads custom report configurations from the database and assembles them into object trees.
 * reportConfig loads the report row and then its chapters; for each chapter it loads subchapters
 * and questions, and for each question its main and secondary options, answer validation and
 * answer format, with one query per level per parent. Other entry points return flat list items
 * for a campaign or for a list of ids, or summary info for a URL; some queries restrict results to
 * in_use = 1. Each read opens a cursor, maps the rows with the matching mapper and closes the
 * cursor in a finally block. ReportConfigDelete uses the protected readers to find the rows it
 * must delete.
 */
package com.fentatix.report.custom.repository.config.actions;

import android.database.Cursor;

import com.fentatix.report.custom.domain.config.AnswerFormat;
import com.fentatix.report.custom.domain.config.AnswerValidation;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.domain.config.OptionType;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportConfigInfo;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.repository.common.actions.ReportAbstractGet;
import com.fentatix.report.custom.repository.config.mapper.AnswerFormatConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.AnswerValidationConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.ChapterConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.OptionConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.QuestionConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.ReportConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.SubchapterConfigRepositoryMapper;
import com.fentatix.storage.database.repository.action.Get;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class ReportConfigGet extends ReportAbstractGet {

    public ReportConfigGet(final Get get) {
        super(get);
    }

    /**
     * Builds the full tree: first the report row, then its chapters with everything below them
     * attached.
     */
    public ReportConfig reportConfig(long objectId) {
        ReportConfig reportConfig = reportFromDatabase(objectId);
        reportConfig.attachChapters(chaptersConfig(reportConfig));
        return reportConfig;
    }

    public ReportConfigInfo reportConfigInfoByUrl(String url, long campaignId) {
        // When no in-use row matches the URL for that company, the info is built from
        // ReportConfig.EMPTY.
        ReportConfigInfo reportConfigInfo = reportConfigInfoByUrlFromDatabase(url, campaignId);
        return reportConfigInfo;
    }

    public List<ReportConfigListItem> getAllReportConfigItems(long campaignId) {
        List<ReportConfigListItem> items = new ArrayList<ReportConfigListItem>();
        Cursor cursor = null;
        try {
            // Each row is mapped to a full ReportConfig, but only its id, title and url go into
            // the list item.
            cursor = getAllReportItems(campaignId);
            // moveToFirst returns false when there are no rows, and an empty list is returned;
            // otherwise the do/while visits each row once.
            if (cursor.moveToFirst()) {
                do {
                    ReportConfig reportConfig = ReportConfigRepositoryMapper.toReport(cursor);
                    items.add(new ReportConfigListItem(reportConfig.getId(),reportConfig.getTitle(),reportConfig.getUrl()));
                } while (cursor.moveToNext());
            }
        } finally {
            // The null check covers a query that throws before the cursor is assigned; the finally
            // block still runs.
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    private List<ChapterConfig> chaptersConfig(ReportConfig reportConfig) {
        List<ChapterConfig> chaptersConfig = chaptersConfigFromDatabase(reportConfig.getId());
        // Chapters with no subchapters or questions get empty lists, because the row readers
        // return empty lists rather than null.
        for(ChapterConfig chapterConfig:chaptersConfig) {
            chapterConfig.attachSubchapters(getSubchaptersConfig(chapterConfig));
            chapterConfig.attachQuestions(questionsConfig(chapterConfig));
        }
        return chaptersConfig;
    }

    private List<SubchapterConfig> getSubchaptersConfig(ChapterConfig chapterConfig) {
        List<SubchapterConfig> subchaptersConfig = subchaptersConfigFromDatabase(chapterConfig.getId());
        return subchaptersConfig;
    }

    private List<QuestionConfig> questionsConfig(ChapterConfig chapterConfig) {
        List<QuestionConfig> questionsConfig = questionsConfigFromDatabase(chapterConfig.getId());
        for(QuestionConfig questionConfig:questionsConfig) {
            // Options are read twice, once for MAIN and once for SECONDARY, each filtered on the
            // type column. Validation and format are null when the question has no such row.
            questionConfig.attachOptions(optionsConfig(questionConfig, OptionType.MAIN));
            questionConfig.attachSecondaryOptions(optionsConfig(questionConfig,OptionType.SECONDARY));
            questionConfig.setAnswerValidation(answerValidation(questionConfig));
            questionConfig.setAnswerFormat(answerFormat(questionConfig));
        }
        return questionsConfig;
    }

    private List<OptionConfig> optionsConfig(QuestionConfig questionConfig, OptionType type) {
        List<OptionConfig> optionsConfig = optionsConfigFromDatabase(questionConfig.getId(), type);
        return optionsConfig;
    }

    private AnswerFormat answerFormat(QuestionConfig questionConfig) {
        AnswerFormat answerFormat = answerFormatConfigFromDatabase(questionConfig.getId());
        return answerFormat;
    }

    private AnswerValidation answerValidation(QuestionConfig questionConfig) {
        AnswerValidation answerValidation = answerValidationConfigFromDatabase(questionConfig.getId());
        return answerValidation;
    }

    private ReportConfigInfo reportConfigInfoByUrlFromDatabase(String url,long campaignId) {
        ReportConfig reportConfig = ReportConfig.EMPTY;
        Cursor cursor = null;
        try {
            // The order must match the placeholders in byUrl: the company id first, then the URL.
            // For example, campaignId 7 gives {"7", url}.
            String parameter[] = { Long.toString(campaignId),url };
            cursor = reportByUrl(parameter);
            if (cursor.moveToFirst()) {
                // Only the first matching row is mapped; any further rows are ignored.
                reportConfig = ReportConfigRepositoryMapper.toReport(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ReportConfigInfo.fromReportConfig(reportConfig);
    }

    protected ReportConfig reportFromDatabase(long objectId) {
        // Returned unchanged when no row has this _id, so callers get ReportConfig.EMPTY rather
        // than null.
        ReportConfig reportConfig = ReportConfig.EMPTY;
        Cursor cursor = null;
        try {
            String parameter[] = { Long.toString(objectId) };
            cursor = reportById(parameter);
            if (cursor.moveToFirst()) {
                reportConfig = ReportConfigRepositoryMapper.toReport(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return reportConfig;
    }

    protected List<ChapterConfig> chaptersConfigFromDatabase(long reportConfigId) {
        List<ChapterConfig> chaptersConfig = new ArrayList<ChapterConfig>();
        Cursor cursor = null;
        try {
            String parameter[] = { Long.toString(reportConfigId) };
            // The order_no ASC ordering keeps chapters in their stored sequence; subchapters,
            // questions and options are ordered the same way.
            cursor = chapterByReportId(parameter);
            if (cursor.moveToFirst()) {
                do {
                    ChapterConfig chapterConfig = ChapterConfigRepositoryMapper.toChapterConfig(cursor);
                    chaptersConfig.add(chapterConfig);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chaptersConfig;
    }

    private List<SubchapterConfig> subchaptersConfigFromDatabase(long chapterConfigId) {
        List<SubchapterConfig> questionsConfig = new ArrayList<SubchapterConfig>();
        Cursor cursor = null;
        try {
            String[] parameter = {Long.toString(chapterConfigId)};
            cursor = subchapterByChapterId(parameter);
            if (cursor.moveToFirst()) {
                do {
                    SubchapterConfig subchapterConfig = SubchapterConfigRepositoryMapper.toSubchapterConfig(cursor);
                    questionsConfig.add(subchapterConfig);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return questionsConfig;
    }

    protected List<QuestionConfig> questionsConfigFromDatabase(long chapterConfigId) {
        List<QuestionConfig> questionsConfig = new ArrayList<QuestionConfig>();
        Cursor cursor = null;
        try {
            String parameter[] = {Long.toString(chapterConfigId)};
            cursor = questionByChapterId(parameter);
            if (cursor.moveToFirst()) {
                do {
                    QuestionConfig questionConfig = QuestionConfigRepositoryMapper.toQuestionConfig(cursor);
                    questionsConfig.add(questionConfig);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return questionsConfig;
    }

    private List<OptionConfig> optionsConfigFromDatabase(long questionConfigId, OptionType optionType) {
        List<OptionConfig> optionConfigs = new ArrayList<OptionConfig>();
        Cursor cursor = null;
        try {
            cursor = optionByQuestionIdAndType(questionConfigId,optionType);
            if (cursor.moveToFirst()) {
                do {
                    OptionConfig optionConfig = OptionConfigRepositoryMapper.toOptionConfig(cursor);
                    optionConfigs.add(optionConfig);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return optionConfigs;
    }

    private AnswerFormat answerFormatConfigFromDatabase(long questionConfigId) {
        // Stays null when the question has no answer format row; only the first row is mapped.
        AnswerFormat answerFormat = null;
        Cursor cursor = null;
        try {
            String parameter[] = {Long.toString(questionConfigId)};
            cursor = answerFormatByQuestionId(parameter);
            if (cursor.moveToFirst()) {
                answerFormat = AnswerFormatConfigRepositoryMapper.toAnswerFormat(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return answerFormat;
    }

    private AnswerValidation answerValidationConfigFromDatabase(long questionConfigId) {
        // Stays null when the question has no answer validation row; only the first row is mapped.
        AnswerValidation answerValidation = null;
        Cursor cursor = null;
        try {
            String parameter[] = {Long.toString(questionConfigId)};
            cursor = answerValidationByQuestionId(parameter);
            if (cursor.moveToFirst()) {
                answerValidation = AnswerValidationConfigRepositoryMapper.toAnswerValidation(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return answerValidation;
    }

    public Cursor reportByUrl(String[] parameter) {
        return byUrl(parameter, "custom_report_config", "url", null);
    }

    protected Cursor byUrl(String[] parameter, String table, String url, String orderBy) {
        // in_use = 1 is fixed in the SQL text, so rows not in use never match. The column name is
        // concatenated into the SQL, while the company id and value are bound in that order.
        return get.select(table, null, "in_use = 1 AND custom_company_id = ? AND " + url + " = ?", parameter, null, null, orderBy, null);
    }

    public Cursor getAllReportItems(long campaignId) {
        return getAll("custom_report_config", "in_use", campaignId);
    }

    public Cursor reportById(String[] parameter) {
        return byId(parameter, "custom_report_config", "_id");
    }

    public Cursor chapterByReportId(String[] parameter) {
        // Chapter, subchapter and question lookups pass order_no ASC; the report, format and
        // validation lookups pass no ordering.
        return byId(parameter, "custom_report_config_chapter", "custom_report_config_id", "order_no ASC");
    }

    public Cursor subchapterByChapterId(String[] parameter) {
        return byId(parameter, "custom_report_config_subchapter", "chapter_config_id", "order_no ASC");
    }

    public Cursor questionByChapterId(String[] parameter) {
        return byId(parameter, "custom_report_config_question", "chapter_config_id", "order_no ASC");
    }

    public Cursor optionByQuestionIdAndType(long questionId, OptionType optionType) {
        // The option type is bound as its integer getValue(), converted to a string like every
        // other argument; for example, question 12 with a type value of 1 gives {"12","1"}.
        String[] selectionArgs = {Long.toString(questionId), Integer.toString(optionType.getValue())};
        return get.select("custom_report_config_option", null, "question_config_id = ? AND type = ?", selectionArgs, null, null, "order_no ASC", null);
    }

    public Cursor answerFormatByQuestionId(String[] parameter) {
        return byId(parameter, "custom_report_config_answer_format", "question_config_id");
    }

    public Cursor answerValidationByQuestionId(String[] parameter) {
        return byId(parameter, "custom_report_config_answer_validation", "question_config_id");
    }

    public List<ReportConfigListItem> filterConfigItemsById(long campaignId, List<Long> ids) {
        // Ids are converted to strings to fill the IN list.
        List<String> items = new ArrayList<String>();
        for (Long id : ids) {
            items.add(Long.toString(id));
        }
        // These bind in order to " AND in_use = ? AND custom_company_id = ?". For example, ids
        // [3,5] with campaign 9 give the IN list {"3","5"} and the extra arguments {"1","9"}.
        String[] selectionArgs = new String[2];
        selectionArgs[0] = "1";
        selectionArgs[1] = Long.toString(campaignId);
        Cursor cursor = null;
        List<ReportConfigListItem> resultList = new ArrayList<ReportConfigListItem>();
        try {
            cursor = getAllById("custom_report_config", null, "custom_report_config_id",
                    items.toArray(new String[items.size()]), " AND in_use = ? AND custom_company_id = ?", selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    // Rows are mapped as in getAllReportConfigItems: only the id, title and url
                    // reach the list item.
                    ReportConfig reportConfig = ReportConfigRepositoryMapper.toReport(cursor);
                    resultList.add(new ReportConfigListItem(reportConfig.getId(), reportConfig.getTitle(), reportConfig.getUrl()));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }
}
