/*
 * Removes a report's rows in child-to-parent order: answer values first, then answers, then the
 * report row. The ids to delete are read from the database through ReportDataGet, not taken from a
 * caller's in-memory answer list.
 */
package com.fentatix.report.custom.repository.data.actions;

import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.storage.database.repository.action.Delete;

import java.util.ArrayList;
import java.util.List;

public final class ReportDataDelete {
    private final Delete delete;
    private final ReportDataGet dataGet;

    public ReportDataDelete(final Delete delete, final ReportDataGet dataGet) {
        this.delete = delete;
        this.dataGet = dataGet;
    }

    public void report(final long id) {
        // Loaded from the database so the delete uses stored ids; a missing report comes back as
        // Report.EMPTY.
        final Report report = dataGet.reportFromDatabase(id);
        deleteAnswers(report);
        deleteReport(report);
    }

    private void deleteReport(final Report report) {
        deleteReportFromDatabase(report);
    }


    public void answersAndAnswerValues(final long reportId) {
        final Report report = dataGet.reportFromDatabase(reportId);

        deleteAnswers(report);
    }

    public void deleteAnswers(final Report report) {
        // Answer ids come from stored rows, so values of answers already removed from the passed
        // object are still deleted.
        deleteAnswerValuesFromDatabase(dataGet.answersFromDatabase(report.getId()));

        deleteAnswersFromDatabase(report);
    }

    private void deleteReportFromDatabase(final Report report) {
        final String[] whereArgs = new String[]{Long.toString(report.getId())};
        delete.delete("custom_report_data", "_id = ? ", whereArgs);
    }

    private void deleteAnswersFromDatabase(final Report report) {
        final String[] whereArgs = new String[]{Long.toString(report.getId())};
        delete.delete("custom_report_answer_data", "report_data_id = ? ", whereArgs);
    }

    private void deleteAnswerValuesFromDatabase(final List<Answer> answers) {
        List<String> answerIds = new ArrayList<String>();
        for (final Answer answer : answers) {
            answerIds.add(Long.toString(answer.getId()));
        }

        // Removes every value row whose answer id is in the list; the ids are passed as bound
        // arguments.
        delete.deleteWithInClause("custom_report_answer_values_data", "custom_report_answer_data_id", answerIds.toArray(new String[answerIds.size()]), null, null);
    }
}
