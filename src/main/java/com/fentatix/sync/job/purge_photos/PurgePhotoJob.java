/*
 * Marks each photo the photo service lists for purging as purged, deleting its local file where
 * allowed, then clears the purged flag on each photo listed for un-purging. A file is deleted only
 * when the photo is not used in reports, the file exists and FileLocks does not report it locked.
 * The remote-metadata notification fires only if either list was non-empty. Failures are only
 * logged; nothing is added to the result.
 */
package com.fentatix.sync.job.purge_photos;

import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.file_system.FileLocks;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.io.File;
import java.util.List;

public class PurgePhotoJob extends AbstractSyncJob {
    final PurgePhotoJobResult jobResult = new PurgePhotoJobResult();

    public PurgePhotoJob(final SyncContext syncContext, final SyncProgressListener syncProgressListener) {
        super(syncContext, syncProgressListener);
    }

    @Override public PurgePhotoJobResult execute() {
        // Both lists are fetched for the job's company; purging finishes before the un-purge list
        // is read.
        List<PhotoSummary> photoSummaries = FotoInApplication.getPhotoService().getPhotosToPurge(this.getCompanyId());

        L.log(AppPart.SYNC, LogLevel.INFO, PurgePhotoJob.class, "execute()", "Photos to purge: " + photoSummaries.size());

        if (!photoSummaries.isEmpty()) {
            for (PhotoSummary photoSummary : photoSummaries) {
                purgePhoto(photoSummary);
            }
        }
        List<PhotoSummary> photosToUnPurge = FotoInApplication.getPhotoService().getPhotosToUnPurge(this.getCompanyId());
        L.log(AppPart.SYNC, LogLevel.INFO, PurgePhotoJob.class, "execute()", "Photos to un-purge: " + photosToUnPurge.size());

        if (!photosToUnPurge.isEmpty()) {
            for (PhotoSummary photoSummary : photosToUnPurge) {
                unPurgePhoto(photoSummary);
            }
        }

        // Example: two photos to purge and none to un-purge still trigger the notification, even
        // if both files were skipped.
        if (!photoSummaries.isEmpty() || !photosToUnPurge.isEmpty()) {
            notifyThatRemoteMetadataIsUpdated();
        }
        return jobResult;
    }

    private void purgePhoto(final PhotoSummary photoSummary) {
        // Never delete photos used in reports
        if (!photoSummary.isUsedInReports()) {
            File photoFile = new File(FileStorage.getPhotosDirPath(), photoSummary.getFilename());
            if (photoFile.exists()) {
                // A locked file stays on disk, yet the photo is still marked purged just below.
                if (!FileLocks.isFileLocked(FotoInApplication.getPhotoService().getPhotoById(photoSummary.getId()))) {
                    boolean fileSuccessfullyRemoved = photoFile.delete();
                    if (!fileSuccessfullyRemoved) {
                        L.log(AppPart.SYNC, LogLevel.ERROR, PurgePhotoJob.class, "purgePhoto()", "Error while deleting file: " + photoSummary.getFilename());
                    }
                }
                //mark the photo as purged even if there's an error while deleting the file
                FotoInApplication.getPhotoService().markPhotoAsPurged(photoSummary.getId(), true);
            } else {
                // Reached when the file does not exist on disk; the photo is not marked purged in
                // this case.
                L.log(AppPart.SYNC, LogLevel.INFO, PurgePhotoJob.class, "purgePhoto()", "Photo file to purge is locked (uploading or saving file): " + photoSummary.getFilename());
            }
        } else {
            // Photos used in reports keep their file and are not marked purged.
            L.log(AppPart.SYNC, LogLevel.INFO, PurgePhotoJob.class, "purgePhoto()", "Photo file to purge is used in reports: " + photoSummary.getFilename());
        }
    }

    private void unPurgePhoto(final PhotoSummary photoSummary) {
        // Un-purging only clears the flag; no file is restored here.
        FotoInApplication.getPhotoService().markPhotoAsPurged(photoSummary.getId(), false);
    }

    @Override protected String getProgressStatusMessage(final Context context) {
        return null;
    }
}
