/*
 * Runs one sync pass as a fixed sequence of jobs, each built from the shared SyncContext and
 * progress listener and executed once. A pull phase, enabled by the pull setting, first runs the
 * permissions and settings check. If the check passes, it uploads logs, refreshes the logo, report
 * statuses and templates, marks the initial sync complete, sets geofences, records the pull time,
 * runs the remote metadata chain, purges photos and downloads thumbnails. A push phase, enabled by
 * the push setting and an active device, then uploads thumbnails, photos with metadata, report
 * PDFs and a sync report. Failures that jobs report are appended to one shared list that execute
 * returns, while a failed check or a SyncException from the guarded pull steps posts a failed
 * initial-sync event and is thrown out of execute.
 */
package com.fentatix.sync;

import static com.fentatix.common.logging.domain.AppPart.SYNC;
import static com.fentatix.common.logging.domain.LogLevel.DEBUG;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.InitialSyncCompleteEvent;
import com.fentatix.common.domain.json.entity.ProjectInfoJson;
import com.fentatix.common.domain.json.entity.ReportInfoJson;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.check_permission_and_settings.CheckPermissionsAndSettingsJob;
import com.fentatix.sync.job.check_permission_and_settings.CheckPermissionsAndSettingsJobResult;
import com.fentatix.sync.job.download_thumbnail.DownloadThumbnailJob;
import com.fentatix.sync.job.download_thumbnail.DownloadThumbnailJobResult;
import com.fentatix.sync.job.fetch_company_logo.FetchCompanyLogoJob;
import com.fentatix.sync.job.fetch_company_logo.FetchCompanyLogoJobResult;
import com.fentatix.sync.job.fetch_remote_metadata.FetchRemoteMetadataJob;
import com.fentatix.sync.job.fetch_remote_metadata.FetchRemoteMetadataJobResult;
import com.fentatix.sync.job.geofence.ProjectGeofenceJob;
import com.fentatix.sync.job.geofence.ProjectGeofenceJobResult;
import com.fentatix.sync.job.logging.LoggingJob;
import com.fentatix.sync.job.logging.LoggingJobResult;
import com.fentatix.sync.job.purge_photos.PurgePhotoJob;
import com.fentatix.sync.job.purge_photos.PurgePhotoJobResult;
import com.fentatix.sync.job.remove_updated_photos.RemoveUpdatedPhotosJob;
import com.fentatix.sync.job.remove_updated_photos.RemoveUpdatedPhotosJobResult;
import com.fentatix.sync.job.remove_updated_photos.UpdatePhotosXMPWithUpdatedMetadataJob;
import com.fentatix.sync.job.remove_updated_photos.UpdatePhotosXMPWithUpdatedMetadataJobResult;
import com.fentatix.sync.job.report_status.UpdateReportStatusJob;
import com.fentatix.sync.job.report_status.UpdateReportStatusJobResult;
import com.fentatix.sync.job.send_sync_report.SendSyncReportJob;
import com.fentatix.sync.job.send_sync_report.SendSyncReportJobResult;
import com.fentatix.sync.job.store_remote_metadata.StoreRemoteMetadataJob;
import com.fentatix.sync.job.store_remote_metadata.StoreRemoteMetadataJobResult;
import com.fentatix.sync.job.update_report_templates.UpdateReportTemplatesJob;
import com.fentatix.sync.job.upload_missing_thumbnail.UploadMissingThumbnailsJob;
import com.fentatix.sync.job.upload_missing_thumbnail.UploadMissingThumbnailsJobResult;
import com.fentatix.sync.job.upload_photos_and_send_metadata.SubmitLocalMetadataAndUploadPhotosJob;
import com.fentatix.sync.job.upload_photos_and_send_metadata.SubmitLocalMetadataAndUploadPhotosJobResult;
import com.fentatix.sync.job.upload_report_pdf_and_send_metadata.SubmitLocalMetadataAndUploadReportsJob;
import com.fentatix.sync.job.upload_report_pdf_and_send_metadata.SubmitLocalMetadataAndUploadReportsJobResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link SyncWorkflow} should help you to have an overview of all Sync Jobs
 */
public class SyncWorkflow {

    /**
     * Returns the failures collected from jobs that reported them without throwing, so an empty
     * list means none were reported. An exception that ends the pass is thrown instead, and the
     * failures gathered so far in that pass are then not returned.
     */
    public static List<SyncException> execute(SyncContext syncContext, SyncProgressListener listener) throws SyncException {
        // getSyncSettings() must not be null here, since toString is called on it to build the log
        // line.
        L.log(SYNC, DEBUG, SyncWorkflow.class, "execute()", "START (Settings = " + syncContext.getSyncSettings().toString() + ")");

        // This list is shared by reference with every helper below, and each helper appends to it
        // rather than returning failures of its own.
        List<SyncException> exceptions = new ArrayList<>();

        // Both the pull and the push phase run inside this call, and END is logged only if it
        // returns without throwing.
        checkPermissionsAndSettingsAndCallNextJob(syncContext, listener, exceptions);

        L.log(SYNC, DEBUG, SyncWorkflow.class, "execute()", "END");
        return exceptions;
    }

    /**
     * Runs the pull phase and then the push phase. The push phase is reached only if the pull
     * phase did not throw, so a failed permission check also skips uploads, while a disabled pull
     * setting lets the push phase run on its own.
     */
    private static void checkPermissionsAndSettingsAndCallNextJob(SyncContext syncContext, SyncProgressListener listener, List<SyncException> exceptions) throws SyncException {
        if (syncContext.getSyncSettings().getDoPullSync()) {
            L.log(SYNC, DEBUG, SyncWorkflow.class, "checkPermissionsAndSettingsAndCallNextJob()", "START");

            // The check result carries what later steps need: whether the company logo changed,
            // the reports whose templates to download and the projects to geofence.
            CheckPermissionsAndSettingsJob job = new CheckPermissionsAndSettingsJob(syncContext, listener);
            CheckPermissionsAndSettingsJobResult result = job.execute();
            if (result.hasSucceeded()) {
                try {
                    // Log upload comes first in the try block, so a SyncException from it aborts
                    // every later pull step and posts the failure event.
                    uploadLogFiles(syncContext, listener, exceptions);
                    // The logo is fetched only when the check reported a change; otherwise this
                    // step is skipped and adds nothing to exceptions.
                    if (result.isCompanyLogoChanged()) {
                        downloadNewCompanyLogo(syncContext, listener, exceptions);
                    }

                    updateReportStatus(syncContext, listener, exceptions);
                    updateReportTemplates(syncContext, listener, exceptions, result.getReportsForDownload());

                    // Initial sync is marked complete only after log upload, report status and
                    // template update returned without throwing; failures those jobs merely report
                    // in their results do not prevent it.
                    Preferences.setInitialSyncComplete();
                    FotoINEvent.getInstance().post(new InitialSyncCompleteEvent(true));

                    // Geofences are built from the project list the check returned, not from
                    // metadata fetched later in this pass.
                    setGeofencesJob(syncContext, listener, result.getProjectsForGeofence(), exceptions);
                    // The pull time is saved before remote metadata is fetched, so a pass whose
                    // metadata chain fails still records this time as the last pull.
                    syncContext.getSyncSettings().saveLastPullSync(new Date());

                    // Purging runs once the metadata chain returns, whether or not that chain
                    // succeeded.
                    fetchRemoteMetadataAndCallNextJob(syncContext, listener, exceptions);
                    purgePhotosJob(syncContext, listener, exceptions);
                } catch (SyncException e) {
                    // Listeners learn of the failure before the exception is rethrown, because
                    // execute will not return its list in this case.
                    FotoINEvent.getInstance().post(new InitialSyncCompleteEvent(false));
                    throw e;
                }
                // Thumbnail download is outside the try block, so it is not covered by the catch
                // and does not post the failed initial-sync event; only its reported failures are
                // collected.
                downloadThumbnailsJob(syncContext, listener, exceptions);
            } else {
                FotoINEvent.getInstance().post(new InitialSyncCompleteEvent(false));
                // Only the first exception of the failed check is thrown; any others in its result
                // are not added to the shared list.
                throw result.getExceptions().get(0);
            }

            L.log(SYNC, DEBUG, SyncWorkflow.class, "checkPermissionsAndSettingsAndCallNextJob()", "END");
        } else {
            L.log(SYNC, DEBUG, SyncWorkflow.class, "checkPermissionsAndSettingsAndCallNextJob()", "SKIPPED");
        }

        // Evaluated after the pull branch, so it also runs when pull is disabled; the device check
        // is made only when push is enabled, because && short-circuits.
        if (syncContext.getSyncSettings().getDoPushSync() && DeviceRegistrationInfoStorage.isDeviceActive()) {
            uploadNewAndUpdatedPhotos(syncContext, listener, exceptions);
        }

    }

    /**
     * Reported status-update failures are collected but never stop the pass, and the outcome is
     * logged either way.
     */
    private static void updateReportStatus(SyncContext syncContext, SyncProgressListener listener, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "updateReportStatus()", "START");

        UpdateReportStatusJobResult result = new UpdateReportStatusJob(syncContext, listener).execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "updateReportStatus()", "END: hasSucceeded: " + result.hasSucceeded());
    }

    /**
     * The geofence result is logged. Its failures are added to exceptions, so they reach the
     * caller.
     */
    private static void setGeofencesJob(SyncContext syncContext, SyncProgressListener listener, List<ProjectInfoJson> projectList, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "setGeofencesJob()", "START");

        ProjectGeofenceJobResult r = new ProjectGeofenceJob(syncContext, listener, projectList).execute();
        if (!r.hasSucceeded()) {
            exceptions.addAll(r.getExceptions());
        }
        L.log(SYNC, DEBUG, SyncWorkflow.class, "setGeofencesJob()", "END: hasSucceeded: " + r.hasSucceeded());
    }

    /**
     * Unlike the other helpers, this one writes no START or END log lines. Failures in its result
     * are collected, and only a thrown SyncException reaches the caller's catch.
     */
    private static void uploadLogFiles(SyncContext syncContext, SyncProgressListener listener, List<SyncException> exceptions) throws SyncException {
        LoggingJobResult result = new LoggingJob(syncContext, listener).execute();

        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }
    }

    /**
     * The template result's failures are added to exceptions. A SyncException thrown by the job
     * aborts the rest of the pull phase.
     */
    private static void updateReportTemplates(SyncContext syncContext, SyncProgressListener listener, List<SyncException> exceptions, List<ReportInfoJson> reportList) throws SyncException {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "updateReportTemplates()", "START");

        UpdateReportTemplatesJob job = new UpdateReportTemplatesJob(syncContext, listener, reportList);
        SyncJobResult result = job.execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "updateReportTemplates()", "END: hasSucceeded: " + result.hasSucceeded());
    }

    /**
     * Reached only when the permission check flagged a logo change; its failures are collected,
     * not thrown.
     */
    private static void downloadNewCompanyLogo(SyncContext syncContext, SyncProgressListener listener, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "downloadNewCompanyLogo()", "START");

        FetchCompanyLogoJobResult result = new FetchCompanyLogoJob(syncContext, listener).execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "downloadNewCompanyLogo()", "END");
    }

    // job called from check_permissions_and_settings job
    private static void fetchRemoteMetadataAndCallNextJob(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "fetchRemoteMetadataAndCallNextJob()", "START");

        // Starts a three-step chain of fetch, store and remove updated photos. Each step hands its
        // output list to the next and calls it only on success, so a failure at any step skips the
        // rest and only that step's exceptions are added.
        FetchRemoteMetadataJobResult result = new FetchRemoteMetadataJob(syncContext, progressListener).execute();
        if (result.hasSucceeded()) {
            storeRemoteMetadataJobAndCallNextJob(syncContext, progressListener, exceptions, result.getFetchedPhotoMetadata());
        } else {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "fetchRemoteMetadataAndCallNextJob()", "END");
    }

    // call another job from fetch_remote_metadata
    private static void storeRemoteMetadataJobAndCallNextJob(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions, List<PhotoMetadata> remotePhotoMetadataList) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "storeRemoteMetadataJobAndCallNextJob()", "START");

        // The result of storing the fetched metadata lists the entries that were updated, and that
        // list, not the full fetched one, is what removeUpdatedPhotos receives.
        StoreRemoteMetadataJobResult result = new StoreRemoteMetadataJob(syncContext, progressListener, remotePhotoMetadataList).execute();
        if (result.hasSucceeded()) {
            removeUpdatedPhotos(syncContext, progressListener, exceptions, result.getUpdatedPhotoMetadata());
        } else {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "storeRemoteMetadataJobAndCallNextJob()", "END");
    }

    // call another job from store_remote_metadata
    private static void removeUpdatedPhotos(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions, List<PhotoMetadata> updatedPhotoMetadata) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "removeUpdatedPhotos()", "START");

        // This is the last link of the chain; it receives only the metadata the store step
        // reported as updated, and no further step depends on its outcome.
        RemoveUpdatedPhotosJobResult result = new RemoveUpdatedPhotosJob(syncContext, progressListener, updatedPhotoMetadata).execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "removeUpdatedPhotos()", "END");
    }

    private static void updatePhotosXMPWithUpdatedMetadata(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions, List<PhotoMetadata> updatedPhotoMetadata) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "updatePhotosXMPWithUpdatedMetadata()", "START");

        UpdatePhotosXMPWithUpdatedMetadataJobResult result = new UpdatePhotosXMPWithUpdatedMetadataJob(syncContext, progressListener, updatedPhotoMetadata).execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "updatePhotosXMPWithUpdatedMetadata()", "END");
    }

    /**
     * The push order is missing thumbnails, then photos with their metadata, then report PDFs,
     * then the sync report. No step is conditional on an earlier one, so the sync report is sent
     * even after a failed upload.
     */
    private static void uploadNewAndUpdatedPhotos(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions) {
        // job called independently from check_permissions_and_settings job
        uploadMissingThumbnails(syncContext, progressListener, exceptions);
        submitLocalMetadataAndUploadPhotosAndCallNextJob(syncContext, progressListener, exceptions);
        sendSyncReport(syncContext, progressListener, exceptions);
    }

    private static void uploadMissingThumbnails(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "uploadMissingThumbnails()", "START");

        UploadMissingThumbnailsJobResult result = new UploadMissingThumbnailsJob(syncContext, progressListener).execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "uploadMissingThumbnails()", "END");
    }

    private static void submitLocalMetadataAndUploadPhotosAndCallNextJob(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "submitLocalMetadataAndUploadPhotosAndCallNextJob()", "START");

        SubmitLocalMetadataAndUploadPhotosJobResult result = new SubmitLocalMetadataAndUploadPhotosJob(syncContext, progressListener).execute();
        // Failures are collected here, and the report upload below still runs.
        if (!result.hasSucceeded()) {
            exceptions.addAll(result.getExceptions());
        }
        // Report PDFs are uploaded after the photo upload, whether or not that upload succeeded.
        submitReportMetadataAndUploadPdfFiles(syncContext, progressListener, exceptions);

        L.log(SYNC, DEBUG, SyncWorkflow.class, "submitLocalMetadataAndUploadPhotosAndCallNextJob()", "END");
    }

    // call another job from submit_local_metadata_and_upload_photos
    private static void submitReportMetadataAndUploadPdfFiles(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "submitReportMetadataAndUploadPdfFiles()", "START");

        // Its failures join the shared list before the sync report step runs.
        SubmitLocalMetadataAndUploadReportsJobResult result = new SubmitLocalMetadataAndUploadReportsJob(syncContext, progressListener).execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "submitReportMetadataAndUploadPdfFiles()", "END");
    }

    /**
     * Returns the job result as well as appending its failures to exceptions.
     */
    private static SyncJobResult downloadThumbnailsJob(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "downloadThumbnails()", "START");

        DownloadThumbnailJobResult result = new DownloadThumbnailJob(syncContext, progressListener).execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "downloadThumbnails()", "END");
        return result;
    }

    private static void purgePhotosJob(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "purgePhotosJob()", "START");

        // Runs inside the pull try block after the metadata chain; reported failures are collected
        // without stopping the thumbnail download that follows.
        PurgePhotoJobResult result = new PurgePhotoJob(syncContext, progressListener).execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "purgePhotosJob()", "END");
    }

    private static void sendSyncReport(SyncContext syncContext, SyncProgressListener progressListener, List<SyncException> exceptions) {
        L.log(SYNC, DEBUG, SyncWorkflow.class, "sendSyncReport()", "START");

        // This is the final push step and runs after every upload, so its failures are the last
        // ones appended before execute returns the list.
        SendSyncReportJobResult result = new SendSyncReportJob(syncContext, progressListener).execute();
        if (result.hasFailed()) {
            exceptions.addAll(result.getExceptions());
        }

        L.log(SYNC, DEBUG, SyncWorkflow.class, "sendSyncReport()", "END");
    }
}
