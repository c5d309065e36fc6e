/*
 * Reads custom report data from SQLite and maps rows into Report, Answer and AnswerValue objects.
 * A full report is built in three levels: the report row, then its answer rows by report id, then
 * each answer's value rows ordered by order_no, with one query per answer. Single-report and sync
 * lookups attach answers, while the plain list and the filtered gallery query return report rows
 * only. The remaining public methods return distinct project names, local dates, users and
 * template titles for one company, which reportsByQuery accepts as filters. Every cursor opened
 * here is closed in a finally block.
 */
package com.fentatix.report.custom.repository.data.actions;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.common.actions.ReportAbstractGet;
import com.fentatix.report.custom.repository.data.mapper.AnswerRepositoryMapper;
import com.fentatix.report.custom.repository.data.mapper.AnswerValueRepositoryMapper;
import com.fentatix.report.custom.repository.data.mapper.ReportRepositoryMapper;
import com.fentatix.report.custom.ui.choose.filter.ReportGalleryFilter;
import com.fentatix.storage.database.repository.action.Get;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportDataGet extends ReportAbstractGet {

    public ReportDataGet(final Get get) {
        super(get);
    }

    /**
     * Builds the full report with answers and values; when no row matches, Report.EMPTY comes
     * back.
     */
    public Report report(final long id) {
        Report report = reportFromDatabase(id);
        return report;
    }

    private Cursor getAllReportData(final long companyId) {
        // Orders one company's rows by modified ascending, then newest generated_timestamp first
        // among equal modified values.
        return getAll("custom_report_data", companyId, null, "modified ASC, generated_timestamp DESC");
    }

    private List<Answer> answers(final Report report) {
        List<Answer> answers = answersFromDatabase(report.getId());
        for (final Answer answer : answers) {
            // Each answer needs its own value query, so a report with 5 answers costs 1 answer
            // query plus 5 value queries.
            answer.attachValues(getAnswerValues(answer.getId()));
        }

        return answers;
    }

    private List<AnswerValue> getAnswerValues(final long answerId) {
        return getAnswerValuesFromDatabase(answerId);
    }

    protected Report reportFromDatabase(final long reportId) {
        // Report.EMPTY is returned unchanged when the cursor has no first row; only the first
        // matching row is mapped.
        Report report = Report.EMPTY;

        Cursor cursor = null;
        try {
            cursor = reportById(new String[]{Long.toString(reportId)});
            if (cursor.moveToFirst()) {
                report = ReportRepositoryMapper.toReport(cursor);
                // answers(report) needs the mapped id, so answers are attached after the report
                // row is read.
                report.attachAnswers(answers(report));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return report;
    }

    protected List<Answer> answersFromDatabase(final long reportId) {
        List<Answer> answers = new ArrayList<Answer>();

        Cursor cursor = null;
        try {
            cursor = answerByReportId(new String[]{Long.toString(reportId)});
            if (cursor.moveToFirst()) {
                do
                    answers.add(AnswerRepositoryMapper.toAnswer(cursor));
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return answers;
    }

    protected List<AnswerValue> getAnswerValuesFromDatabase(final long answerId) {
        List<AnswerValue> answerValues = new ArrayList<AnswerValue>();

        Cursor cursor = null;
        try {
            // Ordering by order_no ascending keeps the stored order of values within one answer.
            cursor = answerValueByChapterId(new String[]{Long.toString(answerId)});
            if (cursor.moveToFirst()) {
                do
                    answerValues.add(AnswerValueRepositoryMapper.toAnswerValue(cursor));
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return answerValues;
    }

    private Cursor reportById(final String[] id) {
        return byId(id, "custom_report_data", "_id");
    }

    private Cursor answerByReportId(final String[] chapterId) {
        return byId(chapterId, "custom_report_answer_data", "report_data_id");
    }

    private Cursor answerValueByChapterId(final String[] values) {
        return byId(values, "custom_report_answer_values_data", "custom_report_answer_data_id", "order_no ASC");
    }

    public List<Report> getReportList(final long companyId) {
        // No answers are attached here, unlike reportsForSync.
        final List<Report> reports = new ArrayList<Report>();

        Cursor cursor = null;
        try {
            cursor = getAllReportData(companyId);
            if (cursor.moveToFirst()) {
                do {
                    reports.add(ReportRepositoryMapper.toReport(cursor));
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return reports;
    }

    public List<Report> reportsForSync(final long companyId) {
        final List<Report> reports = new ArrayList<Report>();
        Cursor cursor = null;
        try {
            // getAllForSync from the parent class decides which rows count for sync. Each row here
            // gets answers and values loaded, so cost grows with every report's answer count.
            cursor = getAllForSync(companyId);
            if (cursor.moveToFirst()) {
                do {
                    final Report report = ReportRepositoryMapper.toReport(cursor);
                    report.attachAnswers(answers(report));

                    reports.add(report);

                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return reports;
    }

    public Report byFotoInId(final long fotoInId) {
        Report report = Report.EMPTY;

        Cursor cursor = null;
        try {
            // Matches on the fotoin_id column instead of _id; only the first match is used.
            cursor = byId(new String[]{Long.toString(fotoInId)}, "custom_report_data", "fotoin_id");
            if (cursor.moveToFirst()) {
                report = ReportRepositoryMapper.toReport(cursor);
                report.attachAnswers(answers(report));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return report;
    }

    public List<String> projectNames(final Long companyId) {
        final String[] projection = new String[]{"project_name"};

        final String selection = "company_id = ?";
        final String[] args = new String[]{Long.toString(companyId)};

        // Distinct values of one column for the company; mapColumnFromCursor maps the rows and
        // closes the cursor.
        Cursor cursor = get.selectDistinct("custom_report_data", projection, selection, args, null, null, null, null);

        return mapColumnFromCursor(cursor, "project_name");
    }

    public List<String> reportDates(final Long companyId) {
        // DATE turns the millisecond timestamp into a YYYY-MM-DD string in device local time; for
        // example, 86400000 ms becomes 86400 seconds, one day after the epoch. The alias keeps the
        // column name generated_timestamp so mapColumnFromCursor can find it, and DISTINCT then
        // gives one entry per calendar day.
        final String[] projection = new String[]{"DATE(custom_report_data.generated_timestamp / 1000, 'unixepoch', 'localtime') AS generated_timestamp"};

        final String selection = "company_id = ?";
        final String[] args = new String[]{Long.toString(companyId)};

        Cursor cursor = get.selectDistinct("custom_report_data", projection, selection, args, null, null, null, null);

        return mapColumnFromCursor(cursor, "generated_timestamp");
    }

    public List<String> users(final Long companyId) {
        final String[] projection = new String[]{"user"};

        final String selection = "company_id = ?";
        final String[] args = new String[]{Long.toString(companyId)};

        Cursor cursor = get.selectDistinct("custom_report_data", projection, selection, args, null, null, null, null);

        return mapColumnFromCursor(cursor, "user");

    }

    public List<String> templateNames(final Long companyId) {
        // Titles live in custom_report_config, so the join yields only titles of templates this
        // company has reports for.
        final String rawQuery = "SELECT DISTINCT b.title FROM custom_report_data AS a INNER JOIN custom_report_config AS b ON a.custom_report_config_id=b._id WHERE a.company_id = ?";
        final String[] args = new String[]{Long.toString(companyId)};

        Cursor cursor = get.selectRaw(rawQuery, args);

        return mapColumnFromCursor(cursor, "title");


    }

    public List<Report> reportsByQuery(final long companyId, final Map<ReportGalleryFilter, List<String>> filters, final int limit) {
        Cursor cursor = null;

        // Only report table columns are selected; the join exists so the title filter can see the
        // config table.
        final String[] projection = new String[]{"custom_report_data.*"};
        final StringBuilder tablesBuilder = new StringBuilder();
        final StringBuilder selectionBuilder = new StringBuilder();
        final List<String> argsList = new ArrayList<String>();

        // inner join the report config table to report data table so that we have access to the title column
        tablesBuilder.append("custom_report_data INNER JOIN custom_report_config ON custom_report_data.custom_report_config_id = custom_report_config._id");

        selectionBuilder.append("company_id = ?");
        argsList.add(Long.toString(companyId));
        if (!filters.isEmpty()) {
            // Example: filters PROJECT [A, B] and DATE [d] append " AND project_name IN (?, ?) AND
            // (DATE(...) = ?)" after company_id = ?, giving args [companyId, A, B, d]. The clause
            // order follows the map's iteration order.
            generateFilterQuery(filters, selectionBuilder, argsList);
        }

        final String selection = selectionBuilder.toString();
        final String[] args = argsList.toArray(new String[argsList.size()]);

        // A limit of zero or less is passed as null, so no row limit is requested.
        final String restrict = limit > 0 ? Integer.toString(limit) : null;
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tablesBuilder.toString());
        queryBuilder.setDistinct(true);

        final List<Report> reports = new ArrayList<Report>();
        try {
            // Rows come newest generated_timestamp first.
            cursor = get.selectByQuery(companyId, projection, queryBuilder, selection, args, null, null, "generated_timestamp DESC", restrict);
            if (cursor.moveToFirst()) {
                do {
                    reports.add(ReportRepositoryMapper.toReport(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return reports;
    }

    private void generateFilterQuery(final Map<ReportGalleryFilter, List<String>> filters, final StringBuilder selectionBuilder, final List<String> argsList) {
        // Different filters are joined with AND, and the values of one filter with OR or IN, so a
        // report must match one value of each filter. Each value is appended as a bound argument
        // in the same order its placeholder appears. For the IN form, each list needs at least one
        // value, because its closing parenthesis is written after the last value.
        for (final Map.Entry<ReportGalleryFilter, List<String>> entry : filters.entrySet()) {
            final String filterColumn = getFilterColumn(entry.getKey());
            selectionBuilder.append(" AND ");

            // date filter needs different formatting
            if ("generated_timestamp".equals(filterColumn)) {
                selectionBuilder.append("(");

                // i counts values written so far, so three dates give (DATE(...) = ? OR DATE(...)
                // = ? OR DATE(...) = ?).
                int i = 0;
                final List<String> values = entry.getValue();
                for (final String value : values) {
                    i++;
                    // Converting the stored milliseconds the same way reportDates does lets its
                    // YYYY-MM-DD strings be used directly as filter values.
                    selectionBuilder.append("DATE(" + filterColumn + " / 1000, 'unixepoch', 'localtime') = ?");

                    argsList.add(value);

                    // unless we are at the end of the list, append an OR statement
                    if (i != values.size()) {
                        selectionBuilder.append(" OR ");
                    }
                }

                selectionBuilder.append(")");

            } else {
                selectionBuilder.append(filterColumn + " IN (");

                int i = 0;
                for (final String value : entry.getValue()) {
                    i++;
                    selectionBuilder.append("?");

                    argsList.add(value);


                    // unless we are at the end of the list, include a comma
                    if (i == entry.getValue().size()) {
                        selectionBuilder.append(")");
                    } else {
                        selectionBuilder.append(", ");
                    }
                }
            }
        }
    }

    private String getFilterColumn(final ReportGalleryFilter reportGalleryFilter) {
        switch (reportGalleryFilter) {
            case PROJECT:
                return "project_name";
            case DATE:
                return "generated_timestamp";
            case USER:
                return "user";
            case TEMPLATE:
                // title belongs to the joined custom_report_config table.
                return "title";
            default:
                // A filter constant with no column here makes reportsByQuery throw before any
                // query runs.
                throw new IllegalArgumentException("Filter column does not exist: " + reportGalleryFilter);
        }
    }

    private List<String> mapColumnFromCursor(Cursor cursor, String columnPart) {
        List<String> values = new ArrayList<String>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // The column is found by name, so callers must pass the exact column name or
                    // alias their query returns.
                    values.add(cursor.getString(cursor.getColumnIndex(columnPart)));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }
}
