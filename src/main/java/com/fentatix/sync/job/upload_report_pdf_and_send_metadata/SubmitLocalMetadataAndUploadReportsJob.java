/*
 * Sends locally changed reports to the server once the photos they reference are synced. execute
 * loads the company's reports for sync, ignoring earlier attempts on a manual sync, and
 * filterBySyncedPhotos holds back any report with an unsynced photo. For each remaining report,
 * submitLocalReportMetadataAndUploadPdf counts a sync attempt, takes its PathCreator from one
 * batch call and runs uploadReportAndItsMetadata. That method moves the report through draft sync,
 * final marking and a render request according to its modified-status flags, and saves the status
 * afterwards. REST failures are collected as SyncExceptions in jobResult.
 */
package com.fentatix.sync.job.upload_report_pdf_and_send_metadata;

import android.content.Context;
import android.util.LongSparseArray;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.domain.json.entity.report.ReportMetadataIdJson;
import com.fentatix.common.domain.pathcreator.PathCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.AbstractEntity;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.domain.data.util.PhotoAnswerUtil;
import com.fentatix.report.custom.metadata.ReportMetadata;
import com.fentatix.report.custom.metadata.mapper.ReportMetadataMapper;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.service.PathService;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.upload_sync.UploadSyncJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubmitLocalMetadataAndUploadReportsJob extends UploadSyncJob {

    final SubmitLocalMetadataAndUploadReportsJobResult jobResult;

    /**
     * Read once from the sync settings at construction; it selects which report query execute
     * uses.
     */
    private boolean manualSync;

    public SubmitLocalMetadataAndUploadReportsJob(final SyncContext context, final SyncProgressListener progressListener) {
        super(context, progressListener);
        this.jobResult = new SubmitLocalMetadataAndUploadReportsJobResult();
        this.manualSync = context.getSyncSettings().isManualSync();
    }

    @Override
    public SubmitLocalMetadataAndUploadReportsJobResult execute() {
        // Filtering runs before the emptiness check, so held-back reports get their attempt
        // counter raised even when no report is left to upload.
        List<Report> reports = filterBySyncedPhotos(manualSync
                ? FotoInApplication.getReportDataService().getAllReportsForSyncIgnoringPreviousAttempts(Preferences.getCompanyId())
                : FotoInApplication.getReportDataService().getAllReportsForSync(Preferences.getCompanyId()));

        if (reports != null && !reports.isEmpty()) {
            submitLocalReportMetadataAndUploadPdf(reports);
        }

        return this.jobResult;
    }

    // Keeps only reports whose photos are all synced; the others get a sync attempt counted.
    public List<Report> filterBySyncedPhotos(List<Report> reports) {
        List<Report> newReports = new ArrayList<>();
        for (Report report : reports) {
            boolean valid = true;
            // The config is loaded per report so that PLAIN_ANSWER values can be classified by the
            // type of their question.
            ReportConfig config = FotoInApplication.getReportConfigService().get(report.getReportConfigId());

            all_photos_loop: for (Answer answer : report.getAnswers()) {
                for (AnswerValue value : answer.getValues()) {
                    // A value counts as a photo reference if it is typed PHOTO, or if it is a
                    // plain answer to a question whose configured type is PHOTOS.
                    if (AnswerValueType.PHOTO.equals(value.getType()) ||
                            (AnswerValueType.PLAIN_ANSWER.equals(value.getType()) &&
                                    QuestionType.PHOTOS.equals(config.getQuestion(answer.getQuestionConfigId()).getType()))) {

                        long photoId = PhotoAnswerUtil.extractIdFromValue(value.getValue());

                        // Values whose extracted id is ID_DOES_NOT_EXIST refer to no photo and
                        // cannot block the report.
                        if (photoId != AbstractEntity.ID_DOES_NOT_EXIST.longValue()) {
                            PhotoMetadata photo = FotoInApplication.getPhotoService().getPhotoById(photoId);
                            // A photo blocks the report if it has no server id yet (FotoIn id
                            // below 1), or if it lacks MODIFIED_OK after at least one sync
                            // attempt. E.g. FotoIn id 0 blocks; FotoIn id 7 without MODIFIED_OK
                            // and 0 attempts does not; the same photo with 2 attempts does.
                            if (photo.getFotoInId() < 1 ||
                                (!photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_OK) &&
                                 photo.getSyncAttempts() > 0)) {
                                valid = false;
                                // The labelled break leaves both loops at the first blocking
                                // photo, since one is enough to hold the report back.
                                break all_photos_loop;
                            }
                        }
                    }
                }
            }

            if (valid) {
                newReports.add(report);
            } else {
                FotoInApplication.getReportDataService().increaseSyncAttempt(report);
            }
        }

        return newReports;
    }

    private void submitLocalReportMetadataAndUploadPdf(final List<Report> reports) {
        try {
            // Progress is reported once before the batch call; this job sets no work total of its
            // own.
            this.updateProgress();

            // All PathCreators come from one call, keyed by report id.
            final LongSparseArray<PathCreator> pathCreators = PathService.getReportPaths(this.getRestClient(), reports);

            for (final Report report : reports) {
                // The attempt is counted before uploading, so it is recorded even when the upload
                // fails or the path is missing.
                FotoInApplication.getReportDataService().increaseSyncAttempt(report);

                L.log(AppPart.SYNC, LogLevel.DEBUG, SubmitLocalMetadataAndUploadReportsJob.class,
                        "submitLocalReportMetadataAndUploadPdf()", "Sync attempt: " + report.getSyncAttempts() + " @ " + (new Date().toString()));

                final PathCreator pathCreator = pathCreators.get(report.getId());

                if (pathCreator != null) {
                    this.uploadReportAndItsMetadata(report, pathCreator);
                } else {
                    // Throwing aborts the loop, so later reports are not processed in this run;
                    // the catch records PATH_CREATOR_NOT_AVAILABLE.
                    throw new FotoInClientException("Error generating path for report upload!");
                }
            }
        } catch (final FotoInClientException exception) {
            this.jobResult.addException(new SyncException(exception.getMessage(),
                    SyncException.FailureReason.PATH_CREATOR_NOT_AVAILABLE,
                    SyncException.SyncAction.GET_PATH_FROM_PATH_CREATOR));
        }
    }

    private void uploadReportAndItsMetadata(final Report report, final PathCreator pathCreator) {
        try {
            L.log(AppPart.SYNC, LogLevel.DEBUG, SubmitLocalMetadataAndUploadReportsJob.class,
                    "uploadReportAndItsMetadata()", "START: " + report.getFileName());
            // The three status checks run in sequence on the same report, and each sees any change
            // the previous step made, so one pass can carry a report through several stages.
            if (report.getModifiedStatus().contains(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_DRAFT)) {
                uploadReportDraft(report, pathCreator);
            }

            if (report.getModifiedStatus().contains(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_FINAL)) {
                updateDraftStatus(report);
            }

            if (report.getModifiedStatus().contains(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_FINAL_COMPLETE)) {
                completeReport(report);
            }

            L.log(AppPart.SYNC, LogLevel.DEBUG, SubmitLocalMetadataAndUploadReportsJob.class,
                    "uploadReportAndItsMetadata()", "END: " + report.getFileName());
        } finally {
            // The finally block saves the modified status even if a step throws, so the stored
            // flags match what was changed in memory.
            FotoInApplication.getReportDataService().updateReportModifiedStatus(report);
        }
    }

    private void completeReport(final Report report) {
        // Relies on the server id set by a draft sync, done either in an earlier run or earlier in
        // this pass.
        final ReportMetadataIdJson reportMetadataIdJson = new ReportMetadataIdJson(report.getFotoinId());

        try {
            // The render call's result is not used; returning true gives the lambda a value.
            this.makeRestApiCall((FotoInRestClient client) -> {
                        client.renderReport(reportMetadataIdJson);
                        return true;
                    }
            );

            // The status moves to SYNC_RENDERING only after the render request succeeds; on
            // failure the flags stay unchanged and the exception is recorded.
            report.setModifiedStatus(ReportMetadataModifiedStatus.SYNC_RENDERING);
        } catch (final SyncException exception) {
            this.jobResult.addException(exception);
        }
    }

    private void updateDraftStatus(final Report report) {
        // Replaces the status with SYNC_FINAL_COMPLETE; the completion check that follows in
        // uploadReportAndItsMetadata reads this updated status.
        report.setModifiedStatus(ReportMetadataModifiedStatus.SYNC_FINAL_COMPLETE);
    }

    private void uploadReportDraft(final Report report, final PathCreator pathCreator) {
        final ReportMetadata metadata = ReportMetadataMapper.map(report);

        // The remote path is the report folder, a slash and a timestamped PDF name, e.g. folder
        // "reports/site" with file name "Daily" gives "reports/site/Daily_" plus the hour time
        // plus ".pdf".
        final String remotePath = pathCreator.getReportPath() + "/"
                + createNewFilename(pathCreator);

        metadata.setRemotePath(remotePath);

        try {
            final RestResponse<ReportMetadataIdJson> remoteReportMetadataResponse = this.makeRestApiCall((FotoInRestClient client) ->
                            client.syncDraft(metadata));

            // Local fields change only after syncDraft succeeds. The remote path and the returned
            // report id are stored, and the id is persisted. SYNC_DRAFT is then swapped for
            // SYNC_DRAFT_COMPLETE, so the draft is not sent again.
            report.setRemotePath(metadata.getRemotePath());
            report.setFotoinId(remoteReportMetadataResponse.getData().getReportId());
            FotoInApplication.getReportDataService().setFotoInId(report);
            report.getModifiedStatus().remove(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_DRAFT);
            report.getModifiedStatus().add(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_DRAFT_COMPLETE);
        } catch (final SyncException exception) {
            // On failure SYNC_DRAFT stays set, so a later run retries the draft; the remaining
            // stage checks still run in this pass.
            this.jobResult.addException(exception);
        }
    }

    private static String createNewFilename(final PathCreator pathCreator) {
        // The name joins the PathCreator file name and DateHelpers.toHourTime of the current time
        // with an underscore, then appends ".pdf".
        return String.format(Locale.US, "%s_%s.pdf", pathCreator.getFilename(), DateHelpers.toHourTime(new Date()));
    }

    private void deletePdfFileFromDevice(final String pdfFilePath) {
        (new File(pdfFilePath)).delete();
    }

    public final String getCloudId(final CloudProviderFile remoteFile) {
        // The company id is passed as a decimal string, and the id is looked up by the remote
        // file's path within that company.
        final String companyIdAsString = Long.toString(Preferences.getCompanyId());
        return FotoInApplication.getPathIdService().getId(remoteFile.getPath(), companyIdAsString);
    }

    @Override
    protected String getProgressStatusMessage(final Context ignoredContext) {
        return S.get(R.string.sync_message_uploading_reports);
    }
}
