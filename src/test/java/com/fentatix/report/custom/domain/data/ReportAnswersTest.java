/*
 * Maps a one-chapter template from JSON into domain configs, then checks when the report counts a
 * question, a subchapter and a chapter as answered. The setup gives the subchapters and questions
 * fixed ids, so the answers built by the helpers can point at them. Each test attaches answers to
 * a report that starts with none, and then asks the report about a single question, a subchapter
 * or the whole chapter.
 */
package com.fentatix.report.custom.domain.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.json.ReportJson;
import com.fentatix.report.custom.json.mapper.ReportJsonToDomainMapper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/**
 * When a report's questions, subchapters and chapters count as answered, for a template read
 * from JSON.
 */
public class ReportAnswersTest {

    /**
     * Two subchapters share three questions: Notes is a required TEXT question, Room is a double
     * list with one primary and one secondary option, and Signed is a SIGNATURE question. Neither
     * of the last two is marked required.
     */
    private static final String TEMPLATE = "{\"id\":1,\"version\":1,\"reportTitle\":\"Inspection\",\"chapters\":[{"
            + "\"chapterTitle\":\"Floors\",\"chapterOrder\":1,"
            + "\"subchapters\":[{\"subchapterTitle\":\"Floor 1\",\"subchapterOrder\":1},{\"subchapterTitle\":\"Floor 2\",\"subchapterOrder\":2}],"
            + "\"chapterQuestions\":["
            + "{\"questionTitle\":\"Notes\",\"questionOrder\":1,\"questionType\":\"TEXT\",\"questionOptions\":[],\"isRequired\":true},"
            + "{\"questionTitle\":\"Room\",\"questionOrder\":2,\"questionType\":\"DOUBLE_LIST_SINGLE_CHOICE\","
            + "\"questionOptions\":[{\"optionTitle\":\"Kitchen\",\"optionOrder\":1}],"
            + "\"secondaryQuestionOptions\":[{\"optionTitle\":\"OK\",\"optionOrder\":1}]},"
            + "{\"questionTitle\":\"Signed\",\"questionOrder\":3,\"questionType\":\"SIGNATURE\",\"questionOptions\":[]}]}]}";

    private ChapterConfig chapter;
    private QuestionConfig notes;
    private QuestionConfig room;
    private QuestionConfig signed;
    private Report report;

    @Before
    public void setUp() throws Exception {
        // The mapper's first argument is the config id and its third is the company id, both 1
        // here; only the first chapter is kept.
        chapter = ReportJsonToDomainMapper.map(1, new Gson().fromJson(TEMPLATE, ReportJson.class), 1).getChapters().get(0);
        // Subchapter ids 101 and 102 are the ones the answers below use as their subchapter id.
        chapter.getSubchapters().get(0).setId(101);
        chapter.getSubchapters().get(1).setId(102);
        notes = chapter.getQuestions().get(0);
        room = chapter.getQuestions().get(1);
        signed = chapter.getQuestions().get(2);
        // Gives Notes, Room and Signed the ids 1, 2 and 3, which the answer helper reads back
        // through getId.
        for (int i = 0; i < 3; i++) {
            chapter.getQuestions().get(i).setId(i + 1);
        }
        report = Report.createReportWithoutAnswersAttached(1);
    }

    /**
     * Builds an answer for the given subchapter and question that holds the given values; with no
     * values, the answer is empty.
     */
    private static Answer answer(long subchapterId, QuestionConfig question, AnswerValue... values) {
        Answer answer = new Answer(5, subchapterId, question.getId());
        answer.attachValues(Arrays.asList(values));
        return answer;
    }

    private static AnswerValue plain(String value) {
        return new AnswerValue(value, 1, AnswerValueType.PLAIN_ANSWER);
    }

    @Test
    public void aQuestionNeedsNonBlankValuesOfItsKind() {
        assertTrue(report.isQuestionAnswered(notes, answer(101, notes, plain("cracked tile"))));
        // A single blank value makes Notes unanswered, even when a non-blank value sits next to
        // it.
        assertFalse(report.isQuestionAnswered(notes, answer(101, notes, plain("ok"), plain("  "))));
        // The double-list question needs a PLAIN_ANSWER_SECONDARY value beside the primary one, so
        // the primary value alone does not count.
        assertFalse(report.isQuestionAnswered(room, answer(101, room, plain("Kitchen"))));
        assertTrue(report.isQuestionAnswered(room, answer(101, room, plain("Kitchen"),
                new AnswerValue("OK", 1, AnswerValueType.PLAIN_ANSWER_SECONDARY))));
        // A signature question counts only signature values.
        assertFalse(report.isQuestionAnswered(signed, answer(101, signed, plain("me"))));
        assertTrue(report.isQuestionAnswered(signed, answer(101, signed, new AnswerValue("sig.png", 1, AnswerValueType.SIGNATURE))));
    }

    @Test
    public void aStartedSubchapterIsCompleteOnlyWithItsRequiredQuestions() {
        // Subchapter 101 answers only the required Notes question. Subchapter 102 leaves Notes
        // empty and answers only Room, which is not required.
        report.attachAnswers(Arrays.asList(
                answer(101, notes, plain("dry")), answer(101, room), answer(101, signed),
                answer(102, notes), answer(102, room, plain("Kitchen"),
                        new AnswerValue("OK", 1, AnswerValueType.PLAIN_ANSWER_SECONDARY)), answer(102, signed)));

        assertTrue(report.isSubchapterCompleted(101, chapter));
        // Subchapter 102 fails on its empty required Notes, even though another of its questions
        // is answered.
        assertFalse(report.isSubchapterCompleted(102, chapter));
        // The chapter still counts as complete with subchapter 102 incomplete, because subchapter
        // 101 is complete.
        assertTrue(report.isChapterCompleted(chapter));

        // Attaches empty answers for every question in both subchapters, so no subchapter is
        // complete any more.
        report.attachAnswers(Arrays.asList(answer(101, notes), answer(101, room), answer(101, signed),
                answer(102, notes), answer(102, room), answer(102, signed)));
        assertFalse(report.isChapterCompleted(chapter));
    }

    @Test
    public void aQuestionWithNoAnswerAttachedIsUnanswered() {
        // the template gained the required notes question after the report was created
        report.attachAnswers(Arrays.asList(answer(101, room, plain("Kitchen"),
                new AnswerValue("OK", 1, AnswerValueType.PLAIN_ANSWER_SECONDARY)), answer(101, signed)));

        // Subchapter 101 has no answer at all for Notes, and a missing answer to a required
        // question blocks completion just as an empty one does.
        assertFalse(report.isSubchapterCompleted(101, chapter));
    }
}
