/*
 * Pushes locally changed photos to the cloud storage provider and their metadata to the REST
 * backend as one sync step. execute picks the photos due for sync and checks connectivity. It then
 * fetches target cloud paths for all of them in one call and passes each photo to
 * uploadPhotoAndItsMetadata, which acts on the photo's set of modified flags: photo file,
 * cloud-provider metadata, thumbnail, then REST metadata. Each part that succeeds removes its flag
 * from the in-memory set, and the remaining flags are written back afterwards, so unfinished parts
 * stay pending for a later run. Most failures are collected in jobResult rather than thrown, and
 * the shared byte counters drive percentage progress.
 */
package com.fentatix.sync.job.upload_photos_and_send_metadata;

import android.content.Context;
import android.util.LongSparseArray;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.UpdateGalleryListItemEvent;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.ExceptionReason;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.common.domain.json.entity.UploadPhotoResponseModel;
import com.fentatix.common.domain.pathcreator.PathCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.service.PathService;
import com.fentatix.service.thumbnail.ThumbnailCreationService;
import com.fentatix.storage.cloud.provider.CloudProviderMetadataFactory;
import com.fentatix.storage.file_system.FileLocks;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.sync.NetworkUtil;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.upload_sync.UploadSyncJob;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class SubmitLocalMetadataAndUploadPhotosJob extends UploadSyncJob {

    /**
     * Static, so every instance of this job uses the same owner object when it locks and unlocks
     * photo files through FileLocks.
     */
    private static Object photoLockOwner = new Object();

    /**
     * Collects every exception recorded during a run; execute returns this same object.
     */
    final SubmitLocalMetadataAndUploadPhotosJobResult jobResult = new SubmitLocalMetadataAndUploadPhotosJobResult();
    /**
     * When true, photos are selected without regard to previous attempts and the fast-connection
     * check in checkUploadConnectivity is skipped.
     */
    private boolean manualSync;
    /**
     * Set once per run from the photo and thumbnail files whose flags are pending; it is the
     * denominator for the progress percentage.
     */
    private long totalBytesToUpload;
    /**
     * Grows by each uploaded file's length and is reset to zero at the start of
     * submitLocalMetadataAndUploadPhotos.
     */
    private long bytesAlreadyUploaded;

    public SubmitLocalMetadataAndUploadPhotosJob(SyncContext syncContext, SyncProgressListener progressListener) {
        super(syncContext, progressListener);

        // Read once here, so the rest of the job treats the run as manual or automatic throughout.
        manualSync = syncContext.getSyncSettings().isManualSync();
    }

    @Override
    protected String getProgressStatusMessage(Context context) {
        return S.get(R.string.sync_message_uploading_photos);
    }

    @Override
    public SubmitLocalMetadataAndUploadPhotosJobResult execute() {

        List<PhotoMetadata> photosForUpload;

        // A manual sync requests the photo list ignoring previous sync attempts; an automatic sync
        // uses the ordinary selection.
        if (manualSync) {
            photosForUpload = FotoInApplication.getPhotoService().getPhotosToSyncIgnoringPreviousAttempts(getCompanyId());
        } else {
            photosForUpload = FotoInApplication.getPhotoService().getPhotosToSync(getCompanyId());
        }

        L.log(AppPart.SYNC, LogLevel.DEBUG, SubmitLocalMetadataAndUploadPhotosJob.class, "execute()", "photosForUploadMetadata size: "
                + photosForUpload.size());

        // With nothing to upload, no connectivity check runs and the result is returned with no
        // exceptions.
        if (!photosForUpload.isEmpty()) {
            // Passes false because video is not yet known here; the video restriction is checked
            // per photo in uploadPhoto.
            SyncException.FailureReason failureReason = checkUploadConnectivity(false);

            if (failureReason != null) {
                jobResult.addException(new SyncException(R.string.sync_operation_upload_photos, failureReason));
            } else {
                submitLocalMetadataAndUploadPhotos(photosForUpload);
            }
        }

        return jobResult;
    }

    private void submitLocalMetadataAndUploadPhotos(List<PhotoMetadata> photosToSync) {

        try {
            // One REST call returns paths for all photos, keyed by photo id; a photo with no entry
            // is logged and skipped below.
            LongSparseArray<PathCreator> photoAndThumbnailPaths = PathService.getPhotoAndThumbnailPaths(getRestClient(), photosToSync);

            updateProgress();

            // Reset before the total is computed so progress starts from zero on each run.
            bytesAlreadyUploaded = 0;
            totalBytesToUpload = getLengthOfAllFilesForUploadInBytes(photosToSync);

            for (PhotoMetadata photo : photosToSync) {
                L.log(AppPart.SYNC, LogLevel.DEBUG, SubmitLocalMetadataAndUploadPhotosJob.class, "submitLocalMetadataAndUploadPhotos()",
                        "Sync attempt: " + photo.getSyncAttempts() + " @ " + new Date().toString());

                PathCreator pathCreator = photoAndThumbnailPaths.get(photo.getId());
                if (pathCreator != null) {
                    TaskResult taskResult = uploadPhotoAndItsMetadata(photo, pathCreator);

                    // Only Failed counts as a sync attempt; Skipped (file locked or edited by the
                    // user) and Succeeded leave the counter alone.
                    if (taskResult == TaskResult.Failed) {
                        FotoInApplication.getPhotoService().increaseSyncAttempt(photo);
                    }
                } else {
                    L.log(AppPart.SYNC, LogLevel.ERROR, SubmitLocalMetadataAndUploadPhotosJob.class, "submitLocalMetadataAndUploadPhotos()",
                            "Path for upload not available/generated, skipping upload of: " + photo);
                }
            }
        } catch (FotoInClientException e) {
            // These handlers sit outside the loop, so a client, authentication or I/O exception
            // stops any photos not yet processed.
            jobResult.addException(createSyncException(SyncException.FailureReason.FOTOIN_REST_API_ERROR, e));
        } catch (FotoInAuthenticationException e) {
            jobResult.addException(createSyncException(SyncException.FailureReason.FOTOIN_REST_API_AUTHENTICATION, e));
        } catch (IOException e) {
            jobResult.addException(createSyncException(SyncException.FailureReason.FOTOIN_REST_IO_ERROR, e));
        }
    }

    private TaskResult uploadPhotoAndItsMetadata(PhotoMetadata photo, PathCreator pathCreator) {
        TaskResult result;
        try {
            L.log(AppPart.SYNC, LogLevel.DEBUG, SubmitLocalMetadataAndUploadPhotosJob.class, "uploadPhotoAndItsMetadata()", "START: " + photo.getTitle());
            showProgress();

            // A photo the user has edited since sync began is left untouched; the finally block
            // checks this again before writing anything back.
            if (FotoInApplication.getPhotoService().hasBeenModifiedByUser(photo)) {
                L.log(AppPart.SYNC, LogLevel.INFO, SubmitLocalMetadataAndUploadPhotosJob.class, "uploadPhotoAndItsMetadata()",
                        "Skipping photo (id=" + photo.getId() + ") because user modified after sync started");
                result = TaskResult.Skipped;
            } else {
                // The photo file goes first; if it is Skipped or Failed the method returns at
                // once, but the finally block still writes the flags back.
                if (photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_PHOTO)) {
                    result = uploadPhoto(photo, pathCreator);

                    if (result == TaskResult.Skipped || result == TaskResult.Failed) {
                        return result;
                    }
                }

                // Runs after the file step, once the photo file is uploaded or had no pending
                // change.
                if (photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_CLOUD_PROVIDER_METADATA)
                        && !photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_PHOTO)) {
                    uploadCloudProviderMetadata(photo);
                }

                // uploadThumbnail catches all its own errors, so a failure here only leaves the
                // thumbnail flag in the set.
                if (photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_THUMBNAIL)) {
                    uploadThumbnail(photo, pathCreator);
                }

                // Because a successful thumbnail upload removes its flag, REST metadata is sent
                // only when no thumbnail change is still pending; for example, flags {METADATA,
                // THUMBNAIL} with a failed thumbnail upload send no metadata this run.
                if (photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_METADATA)
                        && !photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_PHOTO)
                        && !photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_THUMBNAIL)) {
                    uploadMetadata(photo);
                }

                L.log(AppPart.SYNC, LogLevel.DEBUG, SubmitLocalMetadataAndUploadPhotosJob.class, "uploadPhotoAndItsMetadata()", "END: " + photo.getTitle());
                // Succeeded even when cloud metadata or the thumbnail failed; those errors are in
                // jobResult and their flags stay set for the next run.
                result = TaskResult.Succeeded;
            }
        } catch (SyncException e) {
            // The local file is gone, so the database record is removed; the exception is still
            // recorded and the result is Failed.
            if (SyncException.FailureReason.LOCAL_FILE_DOES_NOT_EXIST.equals(e.getFailureReason())) {
                L.log(AppPart.SYNC, LogLevel.DEBUG, SubmitLocalMetadataAndUploadPhotosJob.class, "uploadPhotoAndItsMetadata()", "Photo: '" + photo.getTitle() + "' is missing from the file system and will be deleted from the database.");
                FotoInApplication.getPhotoService().delete(photo);
            }
            jobResult.addException(e);
            result = TaskResult.Failed;
        } finally {
            // If the user edited the photo during the upload, their newer state is kept and the
            // flags here are not written back; otherwise the remaining flags are stored and the
            // gallery item is refreshed.
            if (FotoInApplication.getPhotoService().hasBeenModifiedByUser(photo)) {
                L.log(AppPart.SYNC, LogLevel.WARNING, SubmitLocalMetadataAndUploadPhotosJob.class, "uploadPhotoAndItsMetadata()", "Photo (id=" + photo.getId() + ") was modified while it was being synced");
            } else {
                FotoInApplication.getPhotoService().markPhotoAsModified(photo.getId(), photo.getModifiedFlag());
                FotoINEvent.getInstance().post(new UpdateGalleryListItemEvent(photo.getId(), photo.getModifiedFlag(), photo.getSyncAttempts(), photo.getLastSyncAttemptTime()));
            }
        }

        return result;
    }

    /**
     * On failure the exception is recorded and the cloud-provider metadata flag stays set, so it
     * is retried on a later run.
     */
    private void uploadCloudProviderMetadata(PhotoMetadata photo) {
        boolean isUploaded = false;

        CloudProviderMetadata cloudMetadataForUpload = CloudProviderMetadataFactory.getCloudMetadataForUpload(photo);

        try {
            FotoInApplication.getCloudProvider().uploadMetadata(cloudMetadataForUpload);
            isUploaded = true;
        } catch (CloudProviderStorageException e) {
            jobResult.addException(new SyncException(R.string.sync_operation_update_cloud_metadata, e));
        }

        if (isUploaded) {
            photo.getModifiedFlag().remove(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_CLOUD_PROVIDER_METADATA);
        }
    }

    private TaskResult uploadPhoto(PhotoMetadata photo, PathCreator pathCreator) throws SyncException {
        // If another operation holds the file lock, nothing is uploaded and the photo is reported
        // as Skipped.
        if (!FileLocks.lockFile(photo, photoLockOwner)) {
            // Photo file is locked by another operation
            return TaskResult.Skipped;
        }

        try {
            CloudProviderFolder cloudFolder = null;
            String cloudFilePath;
            boolean rename = false;
            CloudProviderFolder originalCloudFolder;
            String originalFileName;

            try {
                // Checked per photo so a video can be refused on a mobile connection even when
                // execute's check passed.
                SyncException.FailureReason syncFailureReason = checkUploadConnectivity(FilePathHelper.isVideoFile(photo.getFilename()));

                if (syncFailureReason != null) {
                    throw createSyncException(syncFailureReason, R.string.sync_operation_upload_photos);
                }

                // The folder is requested with true here, while the lookup of the old folder below
                // passes false.
                cloudFolder = FotoInApplication.getCloudProvider().getFolder(new CloudProviderFolder(pathCreator.getPhotoPath()), true);

                if (cloudFolder == null) {
                    throw new SyncException(R.string.sync_error_accessing_cloud_folder, pathCreator.getPhotoPath(), SyncException.FailureReason.ACCESSING_STORAGE_PROVIDER, SyncException.SyncAction.GET_OR_CREATE_CLOUD_FOLDER);
                }

                File file = new File(photo.getFilePath());
                String fileName = pathCreator.getFilename();
                cloudFilePath = cloudFolder.getPath() + File.separator + fileName;

                // A stored cloud path means the photo was uploaded before; its old folder and name
                // become the source of a rename, e.g. old "A/x.jpg" gives folder A and name x.jpg.
                String oldPhotoCloudFilePath = photo.getCloudPath();
                if (!StringUtils.isEmpty(oldPhotoCloudFilePath)) {
                    String oldPhotoCloudFolderPath = FilePathHelper.getParentFolderPath(oldPhotoCloudFilePath);
                    originalCloudFolder = FotoInApplication.getCloudProvider().getFolder(new CloudProviderFolder(oldPhotoCloudFolderPath), false);
                    originalFileName = FilePathHelper.getFileNameFromFilePath(oldPhotoCloudFilePath);
                    rename = true;
                } else {
                    originalFileName = fileName;
                    originalCloudFolder = cloudFolder;
                }

                String path = file.getPath();
                CloudProviderFile cloudFile;
                // Without move support, the file is uploaded to the new location and the old copy
                // deleted if its location differs; with move support, it is uploaded over the old
                // copy and then moved or renamed.
                if (!providerSupportsFileMove()) {
                    cloudFile = uploadFileToCloud(cloudFolder, path, fileName, photo);
                    if (rename) {
                        deleteFileIfNeeded(originalCloudFolder, originalFileName, cloudFolder, fileName);
                    }
                } else {
                    cloudFile = uploadFileToCloud(originalCloudFolder, path, originalFileName, photo);
                    if (rename) {
                        renameOrMoveCloudFileIfNeeded(cloudFile, cloudFolder, originalCloudFolder, fileName, originalFileName);
                    }
                }

                // Progress counts the local file length only after the upload step has returned.
                incrementAndShowProgress(file);

                // The new cloud path is saved to the database and to the in-memory photo so the
                // later steps and the flag write-back see it.
                FotoInApplication.getPhotoService().setPhotoCloudFilename(photo.getId(), cloudFilePath);

                photo.setCloudPath(cloudFilePath);
                photo.setPhotoCloudId(cloudFile.getCloudId());

                photo.getModifiedFlag().remove(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_PHOTO);
                getSyncReportData().increasePhotoSuccessCount();

                return TaskResult.Succeeded;
            } catch (CloudProviderStorageException e) {
                // Any provider failure becomes ACCESSING_STORAGE_PROVIDER unless the provider
                // reports an authentication failure.
                SyncException.FailureReason failureReason = SyncException.FailureReason.ACCESSING_STORAGE_PROVIDER;

                if (e.getReason().equals(ExceptionReason.AUTH_FAILURE)) {
                    failureReason = SyncException.FailureReason.CLOUD_STORAGE_AUTHENTICATION;
                }

                jobResult.addException(new SyncException(R.string.sync_error_uploading_file,
                        cloudFolder != null ? cloudFolder.getPath() : null, failureReason,
                        SyncException.SyncAction.UPLOAD_FILE_TO_CLOUD, e));
                return TaskResult.Failed;
            } catch (SyncException e) {
                L.log(AppPart.SYNC, LogLevel.WARNING, SubmitLocalMetadataAndUploadPhotosJob.class, "uploadPhoto()", "Upload file error: " + e.getMessage());
                getSyncReportData().increasePhotoFailCount();

                // A missing local file is rethrown so the caller deletes the record; a slow
                // connection is rethrown too after the report's photo fail count is set to zero;
                // anything else is recorded here and returned as Failed.
                if (SyncException.FailureReason.LOCAL_FILE_DOES_NOT_EXIST.equals(e.getFailureReason())) {
                    throw e;
                } else if (SyncException.FailureReason.SLOW_MOBILE_CONNECTION_SPEED.equals(e.getFailureReason())) {
                    getSyncReportData().setPhotoFailCount(0);
                    L.log(AppPart.SYNC, LogLevel.WARNING, SubmitLocalMetadataAndUploadPhotosJob.class, "uploadPhoto()", "Upload file restricted due slow mobile connection speed " + e.getMessage());
                    throw e;
                } else {
                    jobResult.addException(e);
                    return TaskResult.Failed;
                }
            }
        } finally {
            // Runs on every exit, including the early returns and rethrows above, so the lock
            // taken at the start is always released.
            FileLocks.unlockFile(photo, photoLockOwner);
        }
    }

    /**
     * Every exception is caught, logged and recorded with the local path, if known; the thumbnail
     * flag then stays set.
     */
    private void uploadThumbnail(PhotoMetadata photo, PathCreator pathCreator) {
        String path = null;
        try {
            CloudProviderFolder cloudFolder = FotoInApplication.getCloudProvider().getFolder(new CloudProviderFolder(pathCreator.getThumbnailPath()), true);

            if (cloudFolder == null) {
                throw new SyncException(R.string.sync_error_accessing_cloud_folder, pathCreator.getThumbnailPath(), SyncException.FailureReason.ACCESSING_STORAGE_PROVIDER, SyncException.SyncAction.GET_OR_CREATE_CLOUD_FOLDER);
            }

            String cloudPath = photo.getCloudThumbnail();
            // An existing cloud thumbnail keeps its file name; a first upload gets a name from
            // ThumbnailCreationService.
            String fileName = StringUtils.isEmpty(cloudPath) ? ThumbnailCreationService.getThumbnailCloudFilename()
                    : FilePathHelper.getFileNameFromFilePath(cloudPath);
            String originalFileName;
            CloudProviderFolder originalCloudFolder;
            boolean rename = false;

            File file = new File(photo.getThumbnailFilePath());
            // Falls back to the cloud thumbnails directory when the thumbnail file at the recorded
            // path is missing or unreadable.
            if (!file.exists() || !file.canRead()) {
                file = new File(FileStorage.getCloudThumbnailsDir(), photo.getThumbnailFilename());
            }

            if (StringUtils.isEmpty(cloudPath)) {
                originalCloudFolder = cloudFolder;
                originalFileName = fileName;
            } else {
                String originalFolderPath = FilePathHelper.getParentFolderPath(cloudPath);
                originalCloudFolder = FotoInApplication.getCloudProvider().getFolder(new CloudProviderFolder(originalFolderPath), false);
                originalFileName = FilePathHelper.getFileNameFromFilePath(cloudPath);
                rename = true;
            }

            path = file.getPath();
            
            // The new path is built from the thumbnail folder path plus the file name, e.g.
            // "thumbs" and "t.jpg" give "thumbs/t.jpg" once a trailing slash is ensured.
            cloudPath = FilePathHelper.addSlashAtTheEndOfFolderPath(pathCreator.getThumbnailPath()) + fileName;

            CloudProviderFile cloudFile;
            if (!providerSupportsFileMove()) {
                cloudFile = uploadFileToCloud(cloudFolder, path, fileName, photo);
                if (rename) {
                    deleteFileIfNeeded(originalCloudFolder, originalFileName, cloudFolder, fileName);
                }
            } else {
                cloudFile = uploadFileToCloud(originalCloudFolder, path, originalFileName, photo);
                if (rename) {
                    renameOrMoveCloudFileIfNeeded(cloudFile, cloudFolder, originalCloudFolder, fileName, originalFileName);
                }
            }

            incrementAndShowProgress(file);

            FotoInApplication.getPhotoService().setPhotoCloudThumbnail(photo.getId(), cloudPath);

            photo.setCloudThumbnail(cloudPath);
            photo.setThumbnailCloudId(cloudFile.getCloudId());
            photo.getModifiedFlag().remove(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_THUMBNAIL);
            getSyncReportData().increaseThumbnailSuccessCount();
        } catch (Exception e) {
            L.log(AppPart.SYNC, LogLevel.WARNING, SubmitLocalMetadataAndUploadPhotosJob.class, "uploadThumbnail()", "Upload file error: " + e.getMessage());
            getSyncReportData().increaseThumbnailFailCount();
            jobResult.addException(new SyncException(R.string.sync_error_uploading_thumbnail, path, SyncException.FailureReason.ACCESSING_STORAGE_PROVIDER, SyncException.SyncAction.UPLOAD_FILE_TO_CLOUD, e));
        }
    }

    /**
     * Errors are recorded and the metadata flag stays set; on success, a newly created project has
     * its id stored and the returned photo id is saved unless it is -1.
     */
    private void uploadMetadata(PhotoMetadata photo) {
        try {
            UploadPhotoResponseModel response = makeRestApiCall(restClient -> restClient.submitPhotoMetadata(photo));

            if (response.isProjectCreated()) {
                ProjectSettingsStorage.updateProjectId(response.getProjectExternalId(), response.getProjectId());
            }

            if (response.getId() != -1) {
                FotoInApplication.getPhotoService().setPhotoFotoInId(photo.getId(), response.getId());
            }

            photo.getModifiedFlag().remove(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_METADATA);
        } catch (SyncException e) {
            jobResult.addException(e);
        }
    }

    /**
     * Adds the file's current length, so a file that no longer exists adds zero.
     */
    private void incrementAndShowProgress(File file) {
        bytesAlreadyUploaded += file.length();
        showProgress();
    }

    /**
     * Nothing is deleted when either folder is null. Folder paths are compared ignoring case and
     * file names exactly; e.g. "Photos/A" and "photos/a" with the same name count as the same
     * location and nothing is deleted.
     */
    private void deleteFileIfNeeded(CloudProviderFolder originalCloudFolder, String originalFileName, CloudProviderFolder cloudFolder, String fileName) {
        if (originalCloudFolder == null || cloudFolder == null) {
            return;
        }

        if (!originalCloudFolder.getPath().equalsIgnoreCase(cloudFolder.getPath()) || !originalFileName.equals(fileName)) {
            FotoInApplication.getCloudProvider().delete(originalCloudFolder, originalFileName);
        } else {
            L.log(AppPart.SYNC, LogLevel.INFO, SubmitLocalMetadataAndUploadPhotosJob.class, "deleteFileIfNeeded()", "File is on same location, skip delete!");
        }
    }

    /**
     * A different folder leads to a move that also applies the new name; the same folder with a
     * different name leads to a rename; if both match, nothing is done.
     */
    private void renameOrMoveCloudFileIfNeeded(CloudProviderFile cloudFile, CloudProviderFolder cloudFolder, CloudProviderFolder originalCloudFolder, String fileName, String originalFileName) throws CloudProviderStorageException {
        if (originalCloudFolder == null || cloudFolder == null) {
            return;
        }

        if (!originalCloudFolder.getPath().equalsIgnoreCase(cloudFolder.getPath())) {
            FotoInApplication.getCloudProvider().moveFile(cloudFile, cloudFolder, fileName);
        } else if (!originalFileName.equals(fileName)) {
            FotoInApplication.getCloudProvider().renameFile(cloudFile, fileName);
        }
    }

    /**
     * Turns a null result from uploadFile into a SyncException naming the file, so callers always
     * receive a file to take the cloud id from.
     */
    private CloudProviderFile uploadFileToCloud(CloudProviderFolder cloudFolder, String path, String fileName, PhotoMetadata photo) throws SyncException, CloudProviderStorageException {

        CloudProviderFile cloudFile = uploadFile(cloudFolder, path, fileName, photo);

        if (cloudFile == null) {
            throw new SyncException(R.string.sync_error_uploading_photo, fileName, SyncException.FailureReason.ACCESSING_STORAGE_PROVIDER, SyncException.SyncAction.UPLOAD_FILE_TO_CLOUD);
        } else {
            return cloudFile;
        }
    }

    /**
     * Only files whose upload is pending count: the photo file for MODIFIED_PHOTO, the thumbnail
     * for MODIFIED_THUMBNAIL. A missing file adds zero since File.length returns 0.
     */
    private long getLengthOfAllFilesForUploadInBytes(List<PhotoMetadata> photoList) {
        long totalSize = 0;

        for (PhotoMetadata photo : photoList) {

            if (photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_PHOTO)) {
                File photoFile = new File(photo.getFilePath());
                totalSize += photoFile.length();
            }

            if (photo.getModifiedFlag().contains(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_THUMBNAIL)) {
                File thumbFile = new File(photo.getThumbnailFilePath());
                totalSize += thumbFile.length();
            }
        }

        return totalSize;
    }

    private void showProgress() {
        showProgress(bytesAlreadyUploaded);
    }

    /**
     * With a total of zero nothing is shown, which also avoids dividing by zero. The
     * multiplication is done in long, e.g. 30 of 120 bytes gives 3000 / 120 = 25.
     */
    private void showProgress(long bytesUploaded) {
        if (totalBytesToUpload > 0) {
            int progress = (int) (bytesUploaded * 100 / totalBytesToUpload);
            // cap the progress at 100
            progress = Math.min(100, progress);

            updateProgress(S.get(R.string.sync_message_uploading_photos), progress);
        }
    }

    /**
     * Returns null when uploading may proceed. An automatic sync on a slow connection is refused.
     * Otherwise a video without Wi-Fi is refused while video sync on mobile is disabled; e.g. a
     * manual sync on mobile data with that setting off still blocks a video.
     */
    private SyncException.FailureReason checkUploadConnectivity(boolean isVideo) {
        SyncException.FailureReason reason = null;

        if (!manualSync && !NetworkUtil.isConnectedFast(getContext())) {
            reason = SyncException.FailureReason.SLOW_MOBILE_CONNECTION_SPEED; // connection is too slow on mobile to operate
        } else if (!NetworkUtil.isWifiConnected(getContext()) && !Preferences.isSyncVideoOnMobile() && isVideo) {
            reason = SyncException.FailureReason.MOBILE_SYNC_VIDEO_DISABLED;
        }
        return reason;
    }

    /**
     * Outcome of one photo's upload; the caller increases the sync attempt count only for Failed.
     */
    enum TaskResult {
        Succeeded,
        Failed,
        Skipped
    }

}
