/*
 * Creates the initial answers for a report from its configuration. The public method walks the
 * chapters, then each chapter's subchapters, then that chapter's questions. Every subchapter of a
 * chapter therefore gets its own answer for each of the chapter's questions, and each answer
 * starts with an empty value list.
 */
package com.fentatix.report.custom.service.data.factory;

import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;

import java.util.ArrayList;
import java.util.List;

public final class ReportAnswersFactory {
    private ReportAnswersFactory() {
    }

    public static List<Answer> generateNewAnswersFromConfig(ReportConfig selectedConfig,
            Report report) {
        List<Answer> answers = new ArrayList<>();
        for (ChapterConfig chapter : selectedConfig.getChapters()) {
            for (SubchapterConfig subchapter : chapter.getSubchapters()) {
                // Questions come from the chapter, not the subchapter. With StubReportConfig,
                // chapter n has 2n subchapters and seven questions, giving 14n answers and 210 in
                // total over its five chapters.
                for (QuestionConfig question : chapter.getQuestions()) {
                    Answer answer = new Answer(report, subchapter, question);
                    List<AnswerValue> defaultValues = new ArrayList<>();
                    answer.attachValues(defaultValues);
                    answers.add(answer);
                }
            }
        }
        return answers;
    }

    private static List<AnswerValue> getDefaultValues(QuestionConfig question) {
        List<AnswerValue> defaultValues = new ArrayList<>();
        // Maps a question type to fixed values, each with order 0. DATE shares the two
        // multi-choice values, and types not listed, such as PHOTOS, get an empty list.
        switch (question.getType()) {
            case FLIP_SWITCH:
                defaultValues.add(new AnswerValue("Yes", 0, AnswerValueType.PLAIN_ANSWER));
                break;
            case LIST_SINGLE_CHOICE:
                defaultValues.add(new AnswerValue("s.c option 4", 0, AnswerValueType.PLAIN_ANSWER));
                break;
            case LIST_MULTI_CHOICE:
            case DATE:
                defaultValues.add(new AnswerValue("m.c option 1", 0, AnswerValueType.PLAIN_ANSWER));
                defaultValues.add(new AnswerValue("m.c option 3", 0, AnswerValueType.PLAIN_ANSWER));
                break;
            case TEXT:
            case NUMBER:
                defaultValues.add(new AnswerValue("Test", 0, AnswerValueType.PLAIN_ANSWER));
                break;
        }
        return defaultValues;
    }

    private static AnswerValue getFirstOptionValue(QuestionConfig question) {
        // Takes the first option's value with order 1, so the question needs at least one option.
        String value = question.getOptions().get(0).getValue();
        return new AnswerValue(value, 1, AnswerValueType.PLAIN_ANSWER);
    }
}
