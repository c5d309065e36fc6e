/*
 * Builds a fixed, fully populated ReportConfig for use without a server, with every id derived
 * from small constants so runs are repeatable. Chapters 1 to 4 are seeded with 13 times their
 * number (13, 26, 39, 52), and chapter 5, the one flagged last, is seeded with 53. Chapter n gets
 * 2n subchapters and the same seven question kinds. Subchapter, question and option ids are the
 * chapter seed plus multiples of 17, 19 and 23. The chapter list and capture options are built
 * once, in static fields, and the same list object is passed to every instance.
 */
package com.fentatix.report.custom.stub;

import com.fentatix.report.custom.domain.config.CaptureOptionsConfig;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportTitlePage;
import com.fentatix.report.custom.domain.config.SubchapterConfig;

import java.util.ArrayList;
import java.util.List;

public class StubReportConfig extends ReportConfig {
    private static final long stubIdFromServer = 100;
    private static final int stubVersionFromServer = 20;
    private static final long stubCompanyId = 42;
    private static final boolean stubIsInUse = true;
    private static final String stubTitle = "Report Title";
    private static final int numberOfChapters = 5;
    private static final int id = 7;
    private static final int configId = 9;
    private static final int chapterConfigIdMultiplier = 13;
    private static final int subchapterConfigIdMultiplier = 17;
    private static final int questionConfigIdMultiplier = 19;
    private static final int optionConfigIdMultiplier = 23;
    /**
     * Built once when the class loads. The int constants it reads are compile-time constants, so
     * their order above does not affect it.
     */
    private static final List<ChapterConfig> stubChapters = createChapterConfigs();
    private static final CaptureOptionsConfig stubCaptureOptionsConfig = createCaptureOptionsConfig();

    public StubReportConfig() {
        this(configId, stubTitle, stubChapters, stubIdFromServer, stubVersionFromServer,
                stubIsInUse, stubCompanyId, stubCaptureOptionsConfig);
        // setId(7) runs after the constructor chain has received configId 9 as its first argument.
        this.setId(id);
    }

    private StubReportConfig(long id, String title, List<ChapterConfig> chapters,
            long idFromServer,
            int versionFromServer, boolean isUsed, long companyId,
            CaptureOptionsConfig captureOptionsConfig) {
        // Every stub uses ReportTitlePage.DEFAULT and the shared CaptureOptionsConfig.DEFAULT.
        super(id, title, chapters, idFromServer, versionFromServer, isUsed, companyId,
                ReportTitlePage.DEFAULT, captureOptionsConfig);
    }

    private static List<ChapterConfig> createChapterConfigs() {
        List<ChapterConfig> chapters = new ArrayList<>();
        // The loop covers only chapters 1 to 4; chapter 5 is added below with its own seed.
        for (int i = 1; i <= 4; i++) {
            // The seed becomes the chapter id: chapter 3 gets 13 * 3 = 39.
            long subchapterIdSeed = chapterConfigIdMultiplier * i;
            ChapterConfig chapterConfig = createStubChapterConfig(subchapterIdSeed, i, false);
            chapters.add(chapterConfig);
        }
        // Chapter 5 uses seed 53 instead of 5 * 13 = 65 and is the only chapter passed
        // isLastChapter true.
        long subchapterIdSeed = 53;
        ChapterConfig chapterConfig = createStubChapterConfig(subchapterIdSeed, 5, true);
        chapters.add(chapterConfig);
        return chapters;
    }

    private static CaptureOptionsConfig createCaptureOptionsConfig() {
        return CaptureOptionsConfig.DEFAULT;
    }

    private static ChapterConfig createStubChapterConfig(long chapterIdSeed, int chapterNumber,
            boolean isLastChapter) {

        // The title carries the seed, not the chapter number, e.g. Chapter Title 39 for chapter 3.
        String title = "Chapter Title " + chapterIdSeed;
        List<QuestionConfig> questions = createQuestionConfigs(chapterIdSeed);
        List<SubchapterConfig> subchapters = createSubchapterConfigs(chapterIdSeed, chapterNumber);

        ChapterConfig chapterConfig = new ChapterConfig(title, questions, subchapters,
                chapterNumber, isLastChapter);
        chapterConfig.setId(chapterIdSeed);
        return chapterConfig;
    }

    private static List<SubchapterConfig> createSubchapterConfigs(long chapterIdSeed,
            int chapterNumber) {
        List<SubchapterConfig> subchapters = new ArrayList<>();
        // Chapter n gets 2n subchapters numbered from 1. Subchapter i has id i * 17 + seed, so
        // chapter 1 (seed 13) gets ids 30 and 47.
        for (int i = 1; i <= 2 * chapterNumber; i++) {
            long subchapterIdSeed = i * subchapterConfigIdMultiplier + chapterIdSeed;
            SubchapterConfig config = createStubSubchapterConfig(subchapterIdSeed, i);
            subchapters.add(config);
        }
        return subchapters;
    }

    private static SubchapterConfig createStubSubchapterConfig(long subchapterIdSeed, int i) {
        String title = "Subchapter " + i;
        SubchapterConfig subchapterConfig = new SubchapterConfig(title, i);
        subchapterConfig.setId(subchapterIdSeed);
        return subchapterConfig;
    }

    private static List<QuestionConfig> createQuestionConfigs(long chapterIdSeed) {
        List<QuestionConfig> questions = new ArrayList<>();
        int questionNumber = 1;
        // Question k of a chapter, for k from 1 to 7, has id seed + 19k and number k. For chapter
        // 1 (seed 13) that is 32, 51, 70, 89, 108, 127 and 146.
        long questionIdSeed = chapterIdSeed + questionConfigIdMultiplier;
        questions.add(createStubQuestionText(questionIdSeed, questionNumber++));

        questionIdSeed = chapterIdSeed + 2 * questionConfigIdMultiplier;
        questions.add(createStubQuestionFlipSwitch(questionIdSeed, questionNumber++));

        questionIdSeed = chapterIdSeed + 3 * questionConfigIdMultiplier;
        questions.add(createStubQuestionSingleChoice(questionIdSeed, questionNumber++));

        questionIdSeed = chapterIdSeed + 4 * questionConfigIdMultiplier;
        questions.add(createStubQuestionMultiChoice(questionIdSeed, questionNumber++));

        questionIdSeed = chapterIdSeed + 5 * questionConfigIdMultiplier;
        // Questions 5 and 6 are both photo questions, differing only in id and number.
        questions.add(createStubQuestionPhotos(questionIdSeed, questionNumber++));

        questionIdSeed = chapterIdSeed + 6 * questionConfigIdMultiplier;
        questions.add(createStubQuestionPhotos(questionIdSeed, questionNumber++));

        questionIdSeed = chapterIdSeed + 7 * questionConfigIdMultiplier;
        questions.add(createStubQuestionNumber(questionIdSeed, questionNumber++));
        return questions;
    }

    private static QuestionConfig createStubQuestionFlipSwitch(long questionIdSeed,
            int questionNumber) {
        // The flip switch has two options, Yes (order 1) and No (order 2), with no ids set here.
        List<OptionConfig> options = new ArrayList<>();
        options.add(new OptionConfig("Yes", 1));
        options.add(new OptionConfig("No", 2));

        QuestionConfig config = new QuestionConfig("yes/no question", QuestionType.FLIP_SWITCH,
                null, options, null, null, questionNumber, false, null, null, null);
        config.setId(questionIdSeed);
        return config;
    }

    private static QuestionConfig createStubQuestionSingleChoice(long questionIdSeed,
            int questionNumber) {
        // Six single-choice options. For chapter 1 the question id is 70, so the option ids are 70
        // + 23i, from 93 to 208.
        List<OptionConfig> options = createOptions(questionIdSeed, 6, "s.c");

        QuestionConfig config = new QuestionConfig("single choice question",
                QuestionType.LIST_SINGLE_CHOICE, null, options, null, null, questionNumber, false,
                null, null, null);
        config.setId(questionIdSeed);
        return config;
    }

    private static QuestionConfig createStubQuestionMultiChoice(long questionIdSeed,
            int questionNumber) {
        // Four multi-choice options, named m.c option 1 to m.c option 4.
        List<OptionConfig> options = createOptions(questionIdSeed, 4, "m.c");

        QuestionConfig config = new QuestionConfig("multi choice question",
                QuestionType.LIST_MULTI_CHOICE, null, options, null, null, questionNumber, false,
                null, null, null);
        config.setId(questionIdSeed);
        return config;
    }

    private static List<OptionConfig> createOptions(long questionIdSeed, int optionCount,
            String type) {
        List<OptionConfig> options = new ArrayList<>();
        for (int i = 1; i <= optionCount; i++) {
            OptionConfig optionConfig = new OptionConfig(type + " option " + i, i);
            // Option i gets order i, the name type + " option " + i, and id questionIdSeed + 23i.
            optionConfig.setId(questionIdSeed + optionConfigIdMultiplier * i);
            options.add(optionConfig);
        }
        return options;
    }

    private static QuestionConfig createStubQuestionPhotos(long questionIdSeed,
            int questionNumber) {
        // Photo questions get an empty option list, while the text and number questions below get
        // null options.
        QuestionConfig config = new QuestionConfig("photos", QuestionType.PHOTOS, null,
                new ArrayList<OptionConfig>(), null, null, questionNumber, false, null, null,
                null);
        config.setId(questionIdSeed);
        return config;
    }

    private static QuestionConfig createStubQuestionText(long questionIdSeed, int questionNumber) {
        QuestionConfig config = new QuestionConfig("text question", QuestionType.TEXT, null, null,
                null, null, questionNumber, false, null, null, null);
        config.setId(questionIdSeed);
        return config;
    }

    private static QuestionConfig createStubQuestionNumber(long questionIdSeed, int questionNumber) {
        QuestionConfig config = new QuestionConfig("number question", QuestionType.NUMBER, null,
                null, null, null, questionNumber, false, null, null, null);
        config.setId(questionIdSeed);
        return config;
    }
}
