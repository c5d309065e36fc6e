/*
 * Maps a template from JSON, writes the report config and its first question to ContentValues with
 * their repository mappers, and reads each back from a one-row cursor. The test checks that the
 * ids, version, title, URL, flags and capture options survive the round trip, and so do the rich
 * question type, labels, required flag and input mask.
 */
package com.fentatix.report.custom.repository.config.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.json.ReportJson;
import com.fentatix.report.custom.json.mapper.ReportJsonToDomainMapper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A template mapped from JSON, written to database rows and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportConfigRowTest {

    /**
     * Builds a cursor holding a single row from the values, with _id standing for the database row
     * id.
     */
    private static Cursor row(ContentValues values, long id) {
        // The id is added to the values because the mapper reads the row's own id from _id.
        values.put("_id", id);
        String[] columns = values.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            Object value = values.get(columns[i]);
            // SQLite keeps booleans as 0 and 1.
            row[i] = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
        }
        cursor.addRow(row);
        // A new cursor is positioned before its first row, so moving to the first row lets the
        // mappers read it without moving the cursor themselves.
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void templateSurvivesItsRows() throws Exception {
        String json = "{\"id\":12,\"version\":4,\"reportTitle\":\"Site walk\",\"titlePage\":true,"
                + "\"captureOptions\":{\"disableSyncAsDraft\":true},"
                + "\"chapters\":[{\"chapterTitle\":\"C\",\"chapterOrder\":1,\"subchapters\":[],\"chapterQuestions\":["
                + "{\"questionTitle\":\"Pick\",\"questionOrder\":1,\"questionType\":\"DOUBLE_LIST_SINGLE_CHOICE_RICH\","
                + "\"questionOptionsLabel\":\"Room\",\"questionOptions\":[{\"optionTitle\":\"A\",\"optionOrder\":1}],"
                + "\"secondaryQuestionOptionsLabel\":\"State\",\"secondaryQuestionOptions\":[{\"optionTitle\":\"ok\",\"optionOrder\":1}],"
                + "\"isRequired\":true,\"inputMask\":{\"userHint\":\"h\",\"segments\":[{\"order\":1,\"inputType\":\"NUMERIC\",\"length\":1}]}}]}]}";
        ReportConfig config = ReportJsonToDomainMapper.map(3, new Gson().fromJson(json, ReportJson.class), 5);
        // The URL is set on the config so that the round trip checks it as well.
        config.setUrl("http://templates/12");

        // The row id 77 becomes getId, while the config and template ids are read from their own
        // columns.
        ReportConfig read = ReportConfigRepositoryMapper.toReport(row(ReportConfigRepositoryMapper.toContentValues(config), 77));

        assertEquals(77, read.getId());
        // 3 is the config id passed to the mapper, and 12 is the template's JSON id.
        assertEquals(3, read.getReportConfigId());
        assertEquals(12, read.getReportTemplateId());
        assertEquals(4, read.getVersion());
        assertEquals("Site walk", read.getTitle());
        assertEquals("http://templates/12", read.getUrl());
        // isInUse is true even though the JSON has no such field, so the value the mapper sets
        // must survive the row.
        assertTrue(read.isInUse());
        assertTrue(read.isFrontPageAvailable());
        assertTrue(read.getCaptureOptions().isDisableSyncAsDraft());

        // The question has its own mapper and row, so it is written and read back apart from the
        // report config.
        QuestionConfig question = config.getChapters().get(0).getQuestions().get(0);
        QuestionConfig readQuestion = QuestionConfigRepositoryMapper.toQuestionConfig(row(QuestionConfigRepositoryMapper.toContentValues(question), 8));

        assertEquals(QuestionType.DOUBLE_LIST_SINGLE_CHOICE_RICH, readQuestion.getType());
        assertTrue(readQuestion.getType().isRich());
        assertEquals("Room", readQuestion.getLabel());
        assertEquals("State", readQuestion.getSecondaryLabel());
        assertTrue(readQuestion.isRequired());
        // A single numeric segment of length 1 gives the mask value "[0]", and that value survives
        // the row.
        assertEquals("[0]", readQuestion.getInputMask().getValue());
    }
}
