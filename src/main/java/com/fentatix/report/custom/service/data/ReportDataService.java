/*
 * Manages report data on top of ReportDataRepository, mostly by forwarding calls one to one. Its
 * own logic covers three flows: duplicating a stored report together with new copies of all its
 * answers and values, narrowing the reports due for sync with SyncAttemptRules, and building a
 * fresh draft report from a ReportConfig and a ProjectInfo, whose answers come from
 * ReportAnswersFactory. The company id is read from Preferences in cacheAll and when a new report
 * is built; elsewhere callers pass it in.
 */
package com.fentatix.report.custom.service.data;

import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.config.ReportConfigRepository;
import com.fentatix.report.custom.repository.data.ReportDataRepository;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.service.config.ReportConfigService;
import com.fentatix.report.custom.service.data.factory.ReportAnswersFactory;
import com.fentatix.report.custom.ui.choose.filter.ReportGalleryFilter;
import com.fentatix.service.SyncAttemptRules;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class ReportDataService {

    final ReportDataRepository repository;
    final ReportConfigRepository reportConfigRepository;

    public ReportDataService(ReportDataRepository repository,
            ReportConfigRepository reportConfigRepository) {
        this.repository = repository;
        this.reportConfigRepository = reportConfigRepository;
    }

    public void cacheAll() {
        repository.cacheAll(Preferences.getCompanyId());
    }

    /**
     * @param id of the report to be copied & saved
     * @return the saved copy of the report with given id, with copies of all its answers
     */

    public final Report duplicateAndSave(long id) {
        // Order matters here. The copy is inserted first so it has an id, and the answers are then
        // copied pointing at savedCopiedReport's id. They are attached to copiedReport and written
        // with save, which calls repository update. The report is finally reloaded by that id, so
        // callers get what the repository stored.
        Report report = get(id);
        Report copiedReport = report.copy();
        Report savedCopiedReport = insert(copiedReport);

        List<Answer> copiedAnswers = createCopyOfAnswers(report, savedCopiedReport.getId());
        copiedReport.attachAnswers(copiedAnswers);
        save(copiedReport);

        return get(savedCopiedReport.getId());
    }

    /**
     * Builds one new Answer per answer of the source report, in the same order; an empty answer
     * list gives an empty result.
     */
    private List<Answer> createCopyOfAnswers(Report report, long newReportId) {
        List<Answer> answers = new ArrayList<>();
        for (Answer answer : report.getAnswers()) {
            Answer copyAnswer = copyAnswer(answer, newReportId);
            answers.add(copyAnswer);
        }
        return answers;
    }

    private Answer copyAnswer(Answer answer, long newReportId) {
        // Only the subchapter and question config ids are taken over; the report id is the new one
        // and the values are rebuilt by createCopyOfAnswerValues.
        Answer copyAnswer = new Answer(newReportId, answer.getSubchapterConfigId(),
                answer.getQuestionConfigId());
        List<AnswerValue> answerValues = createCopyOfAnswerValues(answer);
        copyAnswer.attachValues(answerValues);
        return copyAnswer;
    }

    private List<AnswerValue> createCopyOfAnswerValues(Answer answer) {
        List<AnswerValue> values = new ArrayList<>();
        for (AnswerValue answerValue : answer.getValues()) {
            // Each value is rebuilt from its value, order and type, so the copy holds new
            // AnswerValue objects.
            AnswerValue copyAnswerValue = new AnswerValue(answerValue.getValue(),
                    answerValue.getOrder(), answerValue.getType());
            values.add(copyAnswerValue);
        }
        return values;
    }

    /**
     * @param id of the report to be copied
     * @return the copy of the report with given id
     */
    public final Report deepCopy(long id) {
        // Unlike duplicateAndSave, nothing is written to the repository; the caller gets only what
        // Report.copy returns.
        Report report = get(id);
        return report.copy();
    }

    public List<Report> getAllReportsForSync(Long companyId) {
        // Applies the retry rules on top of the repository result;
        // getAllReportsForSyncIgnoringPreviousAttempts below returns the same list unfiltered.
        return filterBySyncAttempts(repository.getAllReportsForSync(companyId));
    }

    public List<Report> getAllReportsForSyncIgnoringPreviousAttempts(Long companyId) {
        return repository.getAllReportsForSync(companyId);
    }

    private List<Report> filterBySyncAttempts(List<Report> allReportsForSync) {
        List<Report> filteredReports = new ArrayList<>();
        for (Report report : allReportsForSync) {
            // A report is kept only when SyncAttemptRules.shouldSync accepts its attempt count and
            // last attempt time; kept reports stay in their original order.
            if (SyncAttemptRules.shouldSync(report.getSyncAttempts(),
                    report.getLastSyncAttemptTime())) {
                filteredReports.add(report);
            }

        }
        return filteredReports;
    }

    public void setFotoInId(Report report) {
        repository.setFotoInId(report);
    }

    public Report insert(Report report) {
        return repository.insert(report);
    }

    public void save(Report report) {
        repository.update(report);
    }

    public void delete(long id) {
        repository.delete(id);
    }

    public void deleteAnswers(Report report) {
        repository.deleteAnswers(report);
    }

    public Report get(long reportId) {
        return repository.get(reportId);
    }

    public Report createNewReportObject(ReportConfig selectedConfig, ProjectInfo selectedProject) {
        // The report is saved twice: once inside createNewReportFromConfig before its answers
        // exist, and again here after they are attached. The result of this second save is
        // returned.
        Report report = createNewReportFromConfig(selectedConfig, selectedProject);
        return repository.save(report);
    }

    private Report createNewReportFromConfig(ReportConfig reportConfig, ProjectInfo projectInfo) {

        // A new report starts as UNSYNCED_DRAFT with zero sync attempts, last attempt time 0, an
        // empty file name and remote path, and the current time in milliseconds. Latitude and
        // longitude come from the first project location, so the project must have at least one
        // location or get(0) throws.
        Report report = new Report.ReportBuilder().setReportConfigId(reportConfig.getId())
                .setCompanyId(Preferences.getCompanyId()).setFileName("").setRemotePath("")
                .setTimestamp(new Date().getTime())
                .setModifiedStatus(ReportMetadataModifiedStatus.UNSYNCED_DRAFT)
                .setSyncAttempts(0).setLastSyncAttemptTime(0L).setProjectExternalId(
                        projectInfo.getExternalId()).setProjectName(projectInfo.getName())
                .setProjectAddress(projectInfo.getAddress()).setLatitude(
                        projectInfo.getProjectLocations().get(0).getLatitude()).setLongitude(
                        projectInfo.getProjectLocations().get(0).getLongitude())
                .setAnswers(new ArrayList<Answer>())
                .setUser(DeviceRegistrationInfoStorage.getDeviceName()).build();

        repository.save(report);

        // The answers are generated for the report object just saved, one per subchapter and
        // question pair of the config, and attached before it is returned.
        List<Answer> answers = ReportAnswersFactory.generateNewAnswersFromConfig(reportConfig,
                report);
        report.attachAnswers(answers);
        return report;
    }

    public void updateReportModifiedStatus(Report report) {
        repository.updateReportModifiedStatus(report);
    }

    public void archiveReport(Report report) {
        repository.archiveReport(report);
    }

    public Report getByFotoInId(long id) {
        return repository.getByFotoInId(id);
    }

    public void updateFileName(Report report) {
        repository.updateFileName(report);
    }

    public void updateProject(Report report) {
        repository.updateProject(report);
    }

    /**
     * Builds an unsaved report from the static stub config, with answers from the same factory; no
     * repository call is made.
     */
    public Report createNewReportObjectStub() {
        ReportConfig reportConfig = ReportConfigService.getStub();
        Report report = new Report(reportConfig);
        List<Answer> answers = ReportAnswersFactory.generateNewAnswersFromConfig(reportConfig,
                report);
        report.attachAnswers(answers);
        return report;
    }

    public void increaseSyncAttempt(Report report) {
        repository.increaseSyncAttempt(report);
    }

    /**
     * This and the three lookups below pass the company id through unchanged and return the
     * repository's string lists.
     */
    public List<String> getProjectNames(Long companyId) {
        return repository.getProjectNames(companyId);
    }

    public List<String> getReportDates(Long companyId) {
        return repository.getReportDates(companyId);
    }

    public List<String> getUsers(Long companyId) {
        return repository.getUsers(companyId);
    }

    public List<String> getTemplates(Long companyId) {
        return repository.getTemplates(companyId);
    }

    public List<Report> getReportsByQuery(long companyId,
            Map<ReportGalleryFilter, List<String>> criteria, int page) {
        // The page number and the criteria map, which maps each ReportGalleryFilter to a list of
        // strings, go to the repository unchanged.
        return repository.getReportsByQuery(companyId, criteria, page);
    }

    public List<Report> getReportList(long companyId) {
        return repository.getReportList(companyId);
    }
}
