/*
 * Converts between Answer objects and answer rows keyed by report, subchapter config and question
 * config ids.
 */
package com.fentatix.report.custom.repository.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.report.custom.domain.data.Answer;

public class AnswerRepositoryMapper {
    public static ContentValues toContentValues(Answer answer) {
        ContentValues values = new ContentValues();

        // No _id is written here, so inserts leave the row id to the database.
        values.put("report_data_id", answer.getReportId());
        values.put("question_config_id", answer.getQuestionConfigId());
        values.put("subchapter_config_id", answer.getSubchapterConfigId());

        return values;
    }

    public static Answer toAnswer(Cursor cursor) {
        long reportId = cursor.getLong(cursor.getColumnIndex("report_data_id"));
        long subchapterId = cursor.getLong(cursor.getColumnIndex("subchapter_config_id"));
        long questionConfigId = cursor.getLong(cursor.getColumnIndex("question_config_id"));

        // The constructor takes the subchapter id before the question config id, the reverse of
        // the column order written above; the row id is set afterwards.
        Answer answer = new Answer(reportId, subchapterId, questionConfigId);
        answer.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        return answer;
    }
}
