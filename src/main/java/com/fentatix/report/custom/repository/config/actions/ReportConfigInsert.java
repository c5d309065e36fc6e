/*
 * Writes a whole report configuration tree into the database, one table per level: report,
 * chapters, subchapters, questions, options, answer validations and answer formats. Each method
 * walks the in-memory tree and copies the parent's id into each child's foreign-key field before
 * turning the child into ContentValues. It then sends all of that level's rows to one
 * insertTransactionalWithResult call. The domain objects are shared state: each level reads ids
 * from the level above, so the methods must run in order, starting with reportConfig, then
 * chaptersConfig, then the levels that hang off chapters and questions.
 */
package com.fentatix.report.custom.repository.config.actions;

import android.content.ContentValues;

import com.fentatix.report.custom.domain.config.AnswerFormat;
import com.fentatix.report.custom.domain.config.AnswerValidation;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.domain.config.OptionType;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.repository.config.mapper.AnswerFormatConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.AnswerValidationConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.ChapterConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.OptionConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.QuestionConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.ReportConfigRepositoryMapper;
import com.fentatix.report.custom.repository.config.mapper.SubchapterConfigRepositoryMapper;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Insertable;
import com.fentatix.storage.database.repository.action.TransactionalInsert;

import java.util.ArrayList;
import java.util.List;

public final class ReportConfigInsert {

    /**
     * Database write helper that receives every insert; it is supplied by the caller and used for
     * all seven tables.
     */
    private final Insert insert;

    public ReportConfigInsert(Insert insert) {
        this.insert = insert;
    }

    /**
     * Must run first, because chaptersConfig reads the id stored on reportConfig here.
     */
    public void reportConfig(final ReportConfig reportConfig) {
        ContentValues reportContentValues = ReportConfigRepositoryMapper.toContentValues(reportConfig);
        // The id returned by the insert is written back onto the domain object, so the following
        // methods can use it as the parent key.
        reportConfig.setId(insert.insert("custom_report_config", reportContentValues));
    }

    /**
     * Precondition: reportConfig.getId() already holds the stored row id, for example after
     * reportConfig has run. Otherwise every chapter gets a wrong report id.
     */
    public void chaptersConfig(ReportConfig reportConfig) {
        long reportConfigId = reportConfig.getId();

        List<TransactionalInsert> inserts = new ArrayList<>();
        for (final ChapterConfig chapterConfig : reportConfig.getChapters()) {
            // Set before mapping, because the mapper reads getReportId into the
            // custom_report_config_id column. Swapping the two lines would store the old report
            // id.
            chapterConfig.setReportId(reportConfigId);
            // The values are built once per chapter during the loop and held by the anonymous
            // insert. Changes made to the chapter after this point do not reach the stored row.
            final ContentValues chapterConfigContentValues = ChapterConfigRepositoryMapper.toContentValues(chapterConfig);

            inserts.add(new TransactionalInsert() {
                @Override
                public Insertable getInsertable() {
                    return chapterConfig;
                }

                @Override
                public ContentValues getContentValues() {
                    return chapterConfigContentValues;
                }
            });
        }
        // All chapters go to one call with one table name, and the call is made even when the list
        // is empty. The chapter objects are passed as Insertables together with their values.
        insert.insertTransactionalWithResult("custom_report_config_chapter", inserts);
    }

    /**
     * Reads chapterConfig.getId() for each chapter, so the chapter ids must already be set, for
     * example by chaptersConfig, before this runs.
     */
    public void subchaptersConfig(ReportConfig reportConfig) {
        List<TransactionalInsert> inserts = new ArrayList<>();
        for (ChapterConfig chapterConfig : reportConfig.getChapters()) {
            // Read once per chapter and copied into every subchapter of that chapter. For example,
            // a chapter with id 7 and three subchapters yields three rows with chapter_config_id
            // 7.
            long chapterConfigId = chapterConfig.getId();

            for (final SubchapterConfig subchapterConfig : chapterConfig.getSubchapters()) {
                subchapterConfig.setChapterConfigId(chapterConfigId);
                final ContentValues subchapterConfigContentValues = SubchapterConfigRepositoryMapper.toContentValues(subchapterConfig);
                inserts.add(new TransactionalInsert() {
                    @Override
                    public Insertable getInsertable() {
                        return subchapterConfig;
                    }

                    @Override
                    public ContentValues getContentValues() {
                        return subchapterConfigContentValues;
                    }
                });
            }
        }
        // Subchapters of all chapters are gathered into one list and inserted with a single call.
        insert.insertTransactionalWithResult("custom_report_config_subchapter", inserts);
    }

    /**
     * Same pattern as subchaptersConfig, but for questions. It also relies on chapter ids being
     * set first, and optionsConfig, answerValidationConfig and answerFormatConfig in turn read the
     * question ids.
     */
    public void questionsConfig(ReportConfig reportConfig) {
        List<TransactionalInsert> inserts = new ArrayList<>();
        for (ChapterConfig chapterConfig : reportConfig.getChapters()) {
            long chapterConfigId = chapterConfig.getId();

            for (final QuestionConfig questionConfig : chapterConfig.getQuestions()) {
                questionConfig.setChapterConfigId(chapterConfigId);
                final ContentValues questionConfigContentValues = QuestionConfigRepositoryMapper.toContentValues(questionConfig);
                inserts.add(new TransactionalInsert() {
                    @Override
                    public Insertable getInsertable() {
                        return questionConfig;
                    }

                    @Override
                    public ContentValues getContentValues() {
                        return questionConfigContentValues;
                    }
                });
            }
        }
        insert.insertTransactionalWithResult("custom_report_config_question", inserts);
    }

    /**
     * Main and secondary options of each question go into the same list and the same table. Only
     * the OptionType passed to the mapper tells them apart.
     */
    public void optionsConfig(ReportConfig reportConfig) {
        List<TransactionalInsert> inserts = new ArrayList<>();
        for (ChapterConfig chapterConfig : reportConfig.getChapters()) {
            for (QuestionConfig questionConfig : chapterConfig.getQuestions()) {
                // Requires question ids to be set already. The same id is used for both the main
                // and the secondary loop.
                long questionConfigId = questionConfig.getId();

                for (final OptionConfig optionConfig : questionConfig.getOptions()) {
                    optionConfig.setQuestionConfigId(questionConfigId);
                    // OptionType.MAIN is written into the type column. For example, a question
                    // with two main and one secondary option yields three rows: two with the MAIN
                    // value and one with the SECONDARY value.
                    final ContentValues optionConfigContentValues = OptionConfigRepositoryMapper.toContentValues(optionConfig, OptionType.MAIN);
                    inserts.add(new TransactionalInsert() {
                        @Override
                        public Insertable getInsertable() {
                            return optionConfig;
                        }

                        @Override
                        public ContentValues getContentValues() {
                            return optionConfigContentValues;
                        }
                    });
                }

                // Secondary options get the same question id as the main ones; only the type
                // column written differs.
                for (final OptionConfig optionConfig : questionConfig.getSecondaryOptions()) {
                    optionConfig.setQuestionConfigId(questionConfigId);
                    final ContentValues optionConfigContentValues = OptionConfigRepositoryMapper.toContentValues(optionConfig, OptionType.SECONDARY);
                    inserts.add(new TransactionalInsert() {
                        @Override
                        public Insertable getInsertable() {
                            return optionConfig;
                        }

                        @Override
                        public ContentValues getContentValues() {
                            return optionConfigContentValues;
                        }
                    });
                }
            }
        }
        // Options of every question in every chapter go into one list for one call.
        insert.insertTransactionalWithResult("custom_report_config_option", inserts);
    }

    public void answerValidationConfig(ReportConfig reportConfig) {
        List<TransactionalInsert> inserts = new ArrayList<>();
        for (ChapterConfig chapterConfig : reportConfig.getChapters()) {
            for (QuestionConfig questionConfig : chapterConfig.getQuestions()) {

                // Questions without a validation are skipped, so each question adds either zero
                // rows or one row to this table.
                if (questionConfig.getAnswerValidation() != null) {
                    long questionConfigId = questionConfig.getId();

                    final AnswerValidation answerValidation = questionConfig.getAnswerValidation();
                    answerValidation.setQuestionConfigId(questionConfigId);
                    final ContentValues answerValidationContentValues = AnswerValidationConfigRepositoryMapper.toContentValues(answerValidation);
                    inserts.add(new TransactionalInsert() {
                        @Override
                        public Insertable getInsertable() {
                            return answerValidation;
                        }

                        @Override
                        public ContentValues getContentValues() {
                            return answerValidationContentValues;
                        }
                    });
                }

            }
        }
        insert.insertTransactionalWithResult("custom_report_config_answer_validation", inserts);
    }

    /**
     * Mirrors answerValidationConfig: questions whose answer format is null add no row. The others
     * add one row keyed by the question id.
     */
    public void answerFormatConfig(ReportConfig reportConfig) {
        List<TransactionalInsert> inserts = new ArrayList<>();
        for (ChapterConfig chapterConfig : reportConfig.getChapters()) {
            for (QuestionConfig questionConfig : chapterConfig.getQuestions()) {

                if (questionConfig.getAnswerFormat() != null) {
                    long questionConfigId = questionConfig.getId();

                    final AnswerFormat answerFormat = questionConfig.getAnswerFormat();
                    answerFormat.setQuestionConfigId(questionConfigId);
                    final ContentValues answerValidationContentValues = AnswerFormatConfigRepositoryMapper.toContentValues(answerFormat);
                    inserts.add(new TransactionalInsert() {
                        @Override
                        public Insertable getInsertable() {
                            return answerFormat;
                        }

                        @Override
                        public ContentValues getContentValues() {
                            return answerValidationContentValues;
                        }
                    });
                }

            }
        }
        insert.insertTransactionalWithResult("custom_report_config_answer_format", inserts);
    }

}
