/*
 * Parses report templates with Gson and maps them to ReportConfig objects with
 * ReportJsonToDomainMapper. The templates are the built-in basic report, the two stub templates
 * and hand-written JSON built from small string helpers. The checks cover top-level fields,
 * chapters and subchapters, question types and options, answer format and validation, input masks
 * and capture options. They also check the JsonMappingException message the mapper raises for each
 * kind of broken template.
 */
package com.fentatix.report.custom.json.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fentatix.report.custom.basic_report_data.BasicReportJson;
import com.fentatix.report.custom.domain.config.CaptureOptionsConfig;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.json.ReportJson;
import com.fentatix.report.custom.stub.ReportConfigData;
import com.google.gson.Gson;

import org.junit.Test;

/**
 * Report templates (the built-in basic report, the stub templates, templates as the backend
 * serves them) parsed with Gson and mapped to a ReportConfig.
 */
public class ReportJsonToDomainMapperTest {

    /**
     * Gson builds the ReportJson that the mapper takes, in the same way the stub templates are
     * read.
     */
    private static ReportJson parse(String json) {
        return new Gson().fromJson(json, ReportJson.class);
    }

    /**
     * Wraps the given chapter JSON in a template with id 7 and version 3, the two fields the
     * mapper requires.
     */
    private static String template(String chapters) {
        return "{\"id\":7,\"version\":3,\"reportTitle\":\"T\",\"chapters\":[" + chapters + "]}";
    }

    /**
     * An empty subchapters string gives an empty array, which the mapper accepts.
     */
    private static String chapter(String subchapters, String questions) {
        return "{\"chapterTitle\":\"C\",\"chapterOrder\":1,\"subchapters\":[" + subchapters + "],"
                + "\"chapterQuestions\":[" + questions + "]}";
    }

    /**
     * Maps the template with config id 1 and company id 2 and expects a JsonMappingException whose
     * message starts with the given text. The failure message is passed to assertTrue, so a wrong
     * message is shown in full. The AssertionError that fail raises is not a JsonMappingException,
     * so the catch does not swallow it.
     */
    private static void assertMappingFails(String json, String messageStart) {
        try {
            ReportJsonToDomainMapper.map(1, parse(json), 2);
            fail("expected JsonMappingException");
        } catch (JsonMappingException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(messageStart));
        }
    }

    @Test
    public void basicReportBecomesOneChapterWithItsInvisibleSubchapter() throws Exception {
        // The first argument, 665, becomes the report config id and the last, 42, the company id.
        // The template id 666 comes from the basic report JSON itself.
        ReportConfig config = ReportJsonToDomainMapper.map(665, BasicReportJson.mapToReportJson(), 42);

        assertEquals("Basic report", config.getTitle());
        assertEquals(665, config.getReportConfigId());
        assertEquals(666, config.getReportTemplateId());
        assertEquals(0, config.getVersionFromServer());
        assertEquals(Long.valueOf(42), config.getCompanyId());
        assertTrue(config.isInUse());
        assertFalse(config.isFrontPageAvailable());
        // assertSame requires the shared DEFAULT instance itself, not just an equal copy.
        assertSame(CaptureOptionsConfig.DEFAULT, config.getCaptureOptions());

        ChapterConfig chapter = config.getChapters().get(0);
        // The basic report has no subchapters of its own, so the mapper adds a single invisible
        // subchapter that carries the report title.
        assertTrue(chapter.getContainsInvisibleSubchapter());
        assertEquals(1, chapter.getSubchapters().size());
        assertEquals("Basic report", chapter.getSubchapters().get(0).getTitle());
        QuestionType[] types = {QuestionType.PROJECT_INFO, QuestionType.TEXT, QuestionType.TEXT, QuestionType.PHOTOS};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], chapter.getQuestions().get(i).getType());
        }
    }

    @Test
    public void stubTemplatesMapWithTheirSubchaptersAndOptions() throws Exception {
        // The stub data is a JSON array with two templates, read in one call as a ReportJson
        // array.
        ReportJson[] templates = new Gson().fromJson(ReportConfigData.getAllConfigFiles(), ReportJson[].class);
        assertEquals(2, templates.length);

        ReportConfig preston = ReportJsonToDomainMapper.map(1, templates[0], 9);
        assertEquals(5, preston.getChapters().size());
        ChapterConfig floors = preston.getChapters().get(1);
        assertFalse(floors.getContainsInvisibleSubchapter());
        // The chapter at index 1 has six visible subchapters, and the last one keeps its JSON
        // title and its order of 6.
        assertEquals(6, floors.getSubchapters().size());
        assertEquals("Floor #6", floors.getSubchapters().get(5).getTitle());
        assertEquals(6, floors.getSubchapters().get(5).getOrder());

        QuestionConfig flipSwitch = preston.getChapters().get(0).getQuestions().get(0);
        assertEquals(QuestionType.FLIP_SWITCH, flipSwitch.getType());
        // The options of a flip switch question keep their JSON order, so "No" sits at index 1.
        assertEquals("No", flipSwitch.getOptions().get(1).getValue());

        ReportConfig second = ReportJsonToDomainMapper.map(2, templates[1], 9);
        // The chapter order is 3 even though the chapter is first in the list, which shows the
        // order is taken from the JSON and not from the chapter's position.
        assertEquals(3, second.getChapters().get(0).getOrder());
        assertEquals(QuestionType.PHOTOS, second.getChapters().get(0).getQuestions().get(0).getType());
    }

    @Test
    public void answerFormatValidationMaskAndCaptureOptionsComeAlong() throws Exception {
        // The mask segments are listed in the order 2, 3, 1. The mapper joins them by their order
        // field instead: the numeric segment of length 2 gives "[00]", the literal gives "-", and
        // the alphabetic segment of length 1 to 3 gives "[Aaa]", for "[00]-[Aaa]".
        String question = "{\"questionTitle\":\"Q\",\"questionOrder\":1,\"questionType\":\"NUMBER\",\"questionOptions\":[],"
                + "\"isRequired\":true,"
                + "\"answerFormat\":{\"suffix\":\"m\",\"decimalPlaces\":2},"
                + "\"answerValidation\":{\"minValue\":1.5,\"maxValue\":10},"
                + "\"inputMask\":{\"userHint\":\"code\",\"segments\":["
                + "{\"order\":2,\"inputType\":\"LITERAL\",\"value\":\"-\"},"
                + "{\"order\":3,\"inputType\":\"ALPHABETIC\",\"minLength\":1,\"maxLength\":3},"
                + "{\"order\":1,\"inputType\":\"NUMERIC\",\"length\":2}]}}";
        // titlePage maps to isFrontPageAvailable, and captureOptions replaces the default capture
        // options.
        String json = "{\"id\":7,\"version\":3,\"reportTitle\":\"T\",\"titlePage\":true,"
                + "\"captureOptions\":{\"startWithAnswersExpanded\":true,\"disableSyncAsDraft\":false,\"allowCopyFrom\":true},"
                + "\"chapters\":[" + chapter("", question) + "]}";

        ReportConfig config = ReportJsonToDomainMapper.map(1, parse(json), 2);

        assertTrue(config.isFrontPageAvailable());
        assertTrue(config.getCaptureOptions().isStartWithAnswersExpanded());
        assertTrue(config.getCaptureOptions().isAllowCopyFrom());
        QuestionConfig number = config.getChapters().get(0).getQuestions().get(0);
        assertTrue(number.isRequired());
        assertEquals("m", number.getAnswerFormat().getSuffix());
        assertEquals(2, number.getAnswerFormat().getDecimalPlaces());
        assertEquals(1.5, number.getAnswerValidation().getMinValue(), 0);
        assertEquals(10, number.getAnswerValidation().getMaxValue(), 0);
        assertEquals("code", number.getInputMask().getUserHint());
        assertEquals("[00]-[Aaa]", number.getInputMask().getValue());
    }

    @Test
    public void aQuestionWithoutFormatOrValidationGetsNone() throws Exception {
        // The question has no isRequired, answerFormat or answerValidation, so it maps to not
        // required with a null format and a null validation, rather than empty objects.
        String question = "{\"questionTitle\":\"Q\",\"questionOrder\":1,\"questionType\":\"TEXT\",\"questionOptions\":[]}";
        QuestionConfig text = ReportJsonToDomainMapper.map(1, parse(template(chapter("", question))), 2)
                .getChapters().get(0).getQuestions().get(0);

        assertFalse(text.isRequired());
        assertNull(text.getAnswerFormat());
        assertNull(text.getAnswerValidation());
    }

    @Test
    public void brokenTemplatesAreRejected() {
        String text = "{\"questionTitle\":\"Q\",\"questionOrder\":1,\"questionType\":\"TEXT\",\"questionOptions\":[]}";
        // The template has no version.
        assertMappingFails("{\"id\":7,\"reportTitle\":\"T\",\"chapters\":[]}", "Report version undefined!");
        // The template has no chapters array; an empty one, as in the line above, does not raise
        // this error.
        assertMappingFails("{\"id\":7,\"version\":1,\"reportTitle\":\"T\"}", "Report chapters undefined!");
        // SKETCH does not map to a QuestionType, so the question is rejected.
        assertMappingFails(template(chapter("",
                "{\"questionTitle\":\"Q\",\"questionOrder\":1,\"questionType\":\"SKETCH\",\"questionOptions\":[]}")),
                "Question type undefined!");
        // A flip switch question needs options; an empty list is rejected.
        assertMappingFails(template(chapter("",
                "{\"questionTitle\":\"Q\",\"questionOrder\":1,\"questionType\":\"FLIP_SWITCH\",\"questionOptions\":[]}")),
                "Flip switch question options are undefined!");
        // The subchapter has no subchapterOrder.
        assertMappingFails(template(chapter("{\"subchapterTitle\":\"S\"}", text)), "Subchapter order undefined!");
    }
}
