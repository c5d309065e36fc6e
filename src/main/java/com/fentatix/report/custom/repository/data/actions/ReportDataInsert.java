/*
 * Writes a report, its answers and their answer values in three separate steps. report stores the
 * report row and copies the returned row id into the object. answers and answerValues each stamp
 * the parent's id onto every child before mapping, then send all rows of one table in a single
 * insertTransactionalWithResult call. Each step reads ids set by the one before, so they run in
 * that order.
 */
package com.fentatix.report.custom.repository.data.actions;

import android.content.ContentValues;

import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.mapper.AnswerRepositoryMapper;
import com.fentatix.report.custom.repository.data.mapper.AnswerValueRepositoryMapper;
import com.fentatix.report.custom.repository.data.mapper.ReportRepositoryMapper;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Insertable;
import com.fentatix.storage.database.repository.action.TransactionalInsert;

import java.util.ArrayList;
import java.util.List;

public class ReportDataInsert {
    private final Insert insert;

    public ReportDataInsert(final Insert insert) {
        this.insert = insert;
    }

    public void report(final Report report) {
        final ContentValues contentValues = ReportRepositoryMapper.toContentValues(report);
        // The value returned by insert becomes the report's id, which answers then writes into
        // each answer.
        report.setId(insert.insert("custom_report_data", contentValues));
    }

    public void answers(final Report report) {
        final List<TransactionalInsert> transactionalInserts = new ArrayList<TransactionalInsert>();
        for (final Answer answer : report.getAnswers()) {
            answer.setReportId(report.getId());

            final ContentValues answerEntry = AnswerRepositoryMapper.toContentValues(answer);

            // Each wrapper pairs the Answer object, as the Insertable, with its mapped column
            // values.
            transactionalInserts.add(new TransactionalInsert() {
                @Override
                public Insertable getInsertable() {
                    return answer;
                }

                @Override
                public ContentValues getContentValues() {
                    return answerEntry;
                }
            });
        }

        insert.insertTransactionalWithResult("custom_report_answer_data", transactionalInserts);
    }

    public void answerValues(final Report report) {
        final List<TransactionalInsert> transactionalInserts = new ArrayList<TransactionalInsert>();

        for (final Answer answer : report.getAnswers()) {
            for (final AnswerValue answerValue : answer.getValues()) {
                // Reads the answer's id, so answers must already have been inserted for this
                // report.
                answerValue.setAnswerId(answer.getId());

                final ContentValues answerValueEntry = AnswerValueRepositoryMapper.toContentValues(answerValue);

                transactionalInserts.add(new TransactionalInsert() {
                    @Override
                    public Insertable getInsertable() {
                        return answerValue;
                    }

                    @Override
                    public ContentValues getContentValues() {
                        return answerValueEntry;
                    }
                });
            }
        }

        // An answer without values adds nothing, and a report without answers sends an empty list.
        insert.insertTransactionalWithResult("custom_report_answer_values_data", transactionalInserts);
    }
}
