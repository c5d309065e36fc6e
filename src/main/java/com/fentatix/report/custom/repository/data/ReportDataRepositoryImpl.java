/*
 * Implements the report repository over SQLite helper objects, with an in-memory cache of Report
 * objects in front of reads by id. List reads and filter value reads go straight to ReportDataGet.
 * Most write paths first put the caller's report into the cache and then delegate to
 * ReportDataInsert, ReportDataUpdate or ReportDataDelete. Saving inserts a report row only when
 * the report has no id yet; for an existing report, only its answers and answer values are deleted
 * and inserted again. Deletes drop the cache entry before touching the database.
 */
package com.fentatix.report.custom.repository.data;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.Cache;
import com.fentatix.report.custom.repository.data.actions.ReportDataDelete;
import com.fentatix.report.custom.repository.data.actions.ReportDataGet;
import com.fentatix.report.custom.repository.data.actions.ReportDataInsert;
import com.fentatix.report.custom.repository.data.actions.ReportDataUpdate;
import com.fentatix.report.custom.ui.choose.filter.ReportGalleryFilter;
import com.fentatix.storage.database.repository.AbstractRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class ReportDataRepositoryImpl extends AbstractRepository implements ReportDataRepository {

    private final ReportDataInsert dataInsert;
    private final ReportDataGet dataGet;
    private final ReportDataDelete dataDelete;
    private final ReportDataUpdate dataUpdate;

    /**
     * Reports are looked up and removed here by report id. get fills the cache on a miss, and
     * write methods replace entries with the caller's object, so a later get returns that same
     * in-memory object.
     */
    private volatile Cache<Report> cache = new Cache<Report>(32);

    public ReportDataRepositoryImpl(final Insert insert, final Update update, final Get get, final Delete delete) {
        super(insert, update, get, delete);
        dataInsert = new ReportDataInsert(this.insert);
        dataGet = new ReportDataGet(this.get);
        // The delete helper receives the read helper because it loads stored answers to learn
        // which answer value rows to remove.
        dataDelete = new ReportDataDelete(delete, dataGet);
        dataUpdate = new ReportDataUpdate(this.update);

    }

    @Override
    public void cacheAll(final long companyId) {
        // Loads every sync candidate of the company with answers attached and caches each one, so
        // later get calls skip the database.
        for (final Report report : getAllReportsForSync(companyId)) {
            cache.put(report);
        }
    }

    @Override
    public List<Report> getReportList(final long companyId) {
        return dataGet.getReportList(companyId);
    }

    @Override
    public List<Report> getAllReportsForSync(final long companyId) {
        return dataGet.reportsForSync(companyId);
    }

    @Override
    public Report insert(final Report report) {
        // Returns the caller's object, which by then carries the id from the database insert if it
        // had none.
        cache.put(report);

        return saveAndReturnUpdatedObject(report);
    }

    @Override
    public void update(final Report pReport) {
        cache.put(pReport);

        // The database write runs on a new thread, so this returns before answers are stored;
        // callers of get see the cached object in the meantime.
        new Thread() {
            public void run() {
                saveAndReturnUpdatedObject(pReport);
            }
        }.start();
    }

    @Override
    public Report save(final Report report) {
        // Unlike update, the write finishes before this returns, and the caller receives a fresh
        // object read back by id rather than its own.
        final Report dirtyReport = saveAndReturnUpdatedObject(report);

        // get clean report (pulled out of db) to cache so we have the saved, processed data
        final Report cleanReport = getAndDontUseCache(dirtyReport.getId());
        cache.put(cleanReport);

        return cleanReport;
    }

    @Override
    public void updateReportModifiedStatus(final Report report) {
        cache.put(report);

        dataUpdate.updateModifiedStatus(report);
    }

    @Override
    public void archiveReport(final Report report) {
        cache.put(report);

        dataUpdate.archiveReport(report);
    }

    @Override
    public void updateFileName(final Report report) {
        cache.put(report);

        dataUpdate.updateFileName(report);
    }

    @Override
    public void updateProject(final Report report) {
        cache.put(report);

        dataUpdate.updateProject(report);
    }

    @Override
    public Report getByFotoInId(final long fotoInId) {
        return dataGet.byFotoInId(fotoInId);
    }

    @Override
    public void setFotoInId(final Report report) {
        cache.put(report);

        dataUpdate.setFotoInId(report);
    }

    @Override
    public List<String> getProjectNames(final Long companyId) {
        return dataGet.projectNames(companyId);
    }

    @Override
    public List<String> getReportDates(final Long companyId) {
        return dataGet.reportDates(companyId);
    }

    @Override
    public List<String> getUsers(final Long companyId) {
        return dataGet.users(companyId);
    }

    @Override
    public List<String> getTemplates(final Long companyId) {
        return dataGet.templateNames(companyId);
    }

    @Override
    public List<Report> getReportsByQuery(final long companyId, final Map<ReportGalleryFilter, List<String>> filters, final int limit) {
		return dataGet.reportsByQuery(companyId, filters, limit);
    }

    public Report saveAndReturnUpdatedObjectForTest(final Report report){
        return saveAndReturnUpdatedObject(report);
    }

    private Report saveAndReturnUpdatedObject(final Report report) {
        // A report still holding ID_DOES_NOT_EXIST gets a new report row, and that id becomes the
        // parent key for its answers and their values. For an existing id, the report row is left
        // as stored and only the two answer tables are rewritten.
        if (Report.ID_DOES_NOT_EXIST.equals(report.getId())) {
            // insert
            dataInsert.report(report);
            dataInsert.answers(report);
            dataInsert.answerValues(report);
        } else {

            // delete all existing data for this report and re-save
            dataDelete.answersAndAnswerValues(report.getId());

            // then re-insert all the new data
            dataInsert.answers(report);
            dataInsert.answerValues(report);
        }

        return report;
    }

    @Override
    public void delete(final long id) {
        // Dropped from the cache first, so a later get goes to the database.
        cache.remove(id);

        dataDelete.report(id);
    }

    @Override
    public void deleteAnswers(final Report report) {
        cache.remove(report.getId());

        // The in-memory report is emptied of answers before its rows are deleted, so the caller's
        // object matches the database afterwards.
        report.attachAnswers(new ArrayList<Answer>());

        dataDelete.deleteAnswers(report);

    }

    @Override
    public Report get(final long reportId) {
        final AppPart part = AppPart.CUSTOM_REPORT;
        final LogLevel level = LogLevel.DEBUG;
        long timestamp = new Date().getTime();
        // Debug entries under the name getMetadata record millisecond start and end times of the
        // lookup.
        L.log(part, level, ReportDataRepository.class, "getMetadata", "START" + " id:" + reportId + ", timestamp: " + timestamp);

        // On a miss the stored copy is loaded and cached; when no row exists, dataGet yields
        // Report.EMPTY, and that is cached too.
        Report report = cache.get(reportId);
        if (report == null) {
            report = getAndDontUseCache(reportId);
            cache.put(report);
        }
        timestamp = new Date().getTime();
        L.log(part, level, ReportDataRepository.class, "getMetadata", "END" + " id:" + reportId + ", timestamp: " + timestamp);
        return report;
    }

    @Override
    public void increaseSyncAttempt(final Report report) {
        cache.put(report);

        dataUpdate.increaseSyncAttempt(report);
    }

    /**
     * Always reads from the database and leaves the cache alone; save uses it to refresh the cache
     * with stored data.
     */
    public Report getAndDontUseCache(final long reportId) {
        return dataGet.report(reportId);
    }

}
