/*
 * Declares storage operations for filled-in custom reports, mostly scoped by company id. It covers
 * loading single reports or lists, inserting and saving reports with their answers, updates of
 * single fields and status, deletion, and distinct value lists used as gallery filters.
 */
package com.fentatix.report.custom.repository.data;

import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.ui.choose.filter.ReportGalleryFilter;

import java.util.List;
import java.util.Map;

public interface ReportDataRepository {

    void cacheAll(long companyId);

    List<Report> getReportList(long companyId);

    List<Report> getAllReportsForSync(long companyId);

    Report get(long reportId);

    Report insert(Report report);

    Report save(Report report);

    void update(Report report);

    void updateReportModifiedStatus(Report report);

    void archiveReport(Report report);

    Report getByFotoInId(long fotoInId);

    void updateFileName(Report report);

    void setFotoInId(Report report);

    void updateProject(Report report);

    List<String> getProjectNames(Long companyId);

    List<String> getReportDates(Long companyId);

    List<String> getUsers(Long companyId);

    List<String> getTemplates(Long companyId);

    /**
     * Returns one company's reports where each filter in the map matches one of its values, with
     * at most limit rows when limit is positive.
     */
    List<Report> getReportsByQuery(long companyId, Map<ReportGalleryFilter, List<String>> filters, int limit);

    void delete(long id);

    void deleteAnswers(Report report);

    void increaseSyncAttempt(Report report);
}
