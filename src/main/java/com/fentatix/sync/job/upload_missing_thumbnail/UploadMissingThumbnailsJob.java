/*
 * Uploads locally stored thumbnails for photos that the photo service reports as having no cloud
 * thumbnail, then records each new cloud path on the server and locally. execute fetches those
 * photos and gets a PathCreator for every photo id in one batch call. It then walks the list: for
 * each photo whose thumbnail file exists, uploadThumbnailJob sends the file to the folder the
 * PathCreator names. On success, uploadMetadata submits the photo metadata with the new path and
 * saves that path locally. Failures are either logged or collected as SyncExceptions in jobResult,
 * which execute returns, and progress advances once per photo.
 */
package com.fentatix.sync.job.upload_missing_thumbnail;

import android.content.Context;
import android.util.LongSparseArray;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.common.domain.pathcreator.PathCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.service.PathService;
import com.fentatix.service.thumbnail.ThumbnailCreationService;
import com.fentatix.storage.cloud.UploadThumbnailResult;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.upload_photos_and_send_metadata.SubmitLocalMetadataAndUploadPhotosJob;
import com.fentatix.sync.job.upload_sync.UploadSyncJob;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UploadMissingThumbnailsJob extends UploadSyncJob {

    /**
     * Collects SyncExceptions from REST, I/O and metadata failures, and is the object execute
     * returns.
     */
    final UploadMissingThumbnailsJobResult jobResult;

    public UploadMissingThumbnailsJob(final SyncContext context, final SyncProgressListener progressListener) {
        super(context, progressListener);

        this.jobResult = new UploadMissingThumbnailsJobResult();
    }

    @Override
    public UploadMissingThumbnailsJobResult execute() {
        // Photos are looked up for this job's company; an empty list skips all work and returns
        // the result with nothing added by this call.
        final List<PhotoMetadata> photos = FotoInApplication.getPhotoService().
                getPhotosWithMissingCloudThumbnails(this.getCompanyId());

        if (!photos.isEmpty()) {
            // The total is the photo count, so each incrementWork in the loop advances progress by
            // exactly one photo.
            this.setWorkTotal(photos.size());
            this.updateProgress();

            try {
                // Paths for all photos come from one batch call, keyed by photo id, before any
                // upload starts.
                final LongSparseArray<PathCreator> pathCreators = PathService.getPhotoAndThumbnailPaths(
                        this.getRestClient(), photos);

                final File thumbnailFolder = FileStorage.getThumbnailsDir();

                for (final PhotoMetadata photo : photos) {
                    final PathCreator pathCreator = pathCreators.get(photo.getId());

                    if (pathCreator != null) {
                        this.uploadThumbnailAndUploadMetadata(thumbnailFolder, photo, pathCreator);
                    } else {
                        throw new FotoInClientException("Error generating path for missing thumbnail upload!");
                    }

                    // Work is counted for every photo handled in the loop, including ones skipped
                    // because no local thumbnail file exists.
                    this.incrementWork();
                    this.updateProgressWithPercentage(S.get(R.string.sync_message_uploading_thumbs));
                }

            } catch (final FileStorageException exception) {
                // If the thumbnails dir cannot be obtained, the job only logs a warning and adds
                // nothing to jobResult.
                L.log(AppPart.SYNC, LogLevel.WARNING, UploadMissingThumbnailsJob.class, "execute()",
                        "Thumbnails dir unavailable: " + exception.getMessage());
            } catch (final FotoInClientException exception) {
                // Each client-side failure ends the loop and is wrapped in a SyncException whose
                // failure reason matches the exception type.
                this.jobResult.addException(this.createSyncException(SyncException.FailureReason.FOTOIN_REST_API_ERROR, exception));
            } catch (final FotoInAuthenticationException exception) {
                this.jobResult.addException(this.createSyncException(SyncException.FailureReason.FOTOIN_REST_API_AUTHENTICATION,
                        exception));
            } catch (final IOException exception) {
                this.jobResult.addException(this.createSyncException(SyncException.FailureReason.FOTOIN_REST_IO_ERROR, exception));
            }
        }

        return this.jobResult;
    }

    private void uploadThumbnailAndUploadMetadata(final File thumbnailFolder, final PhotoMetadata photo,
            final PathCreator pathCreator) {

        // Thumbnails are stored under the photo id as the file name, e.g. photo 42 maps to a file
        // named 42 in the thumbnails dir; a photo without such a file is skipped with no log
        // entry.
        final File file = new File(thumbnailFolder, String.valueOf(photo.getId()));

        if (file.exists()) {
            final UploadThumbnailResult uploadThumbnailResult = this.uploadThumbnailJob(photo, pathCreator, this);

            if (uploadThumbnailResult.isSuccessfull()) {
                // Metadata is submitted only after a successful upload, using the cloud path built
                // by uploadThumbnailJob.
                this.uploadMetadata(photo, uploadThumbnailResult.getThumbnailPath());

            } else {
                L.log(AppPart.SYNC, LogLevel.WARNING, UploadMissingThumbnailsJob.class,
                        "uploadThumbnailAndUploadMetadata()",
                        "Uploading thumbnail for " + photo.getTitle() + " failed");
            }
        }
    }

    /**
     * Reports failure through the returned result instead of throwing: a missing file, an empty
     * folder path, a null return from uploadFile or any of the caught exceptions gives
     * isSuccessfull false.
     */
    private UploadThumbnailResult uploadThumbnailJob(final PhotoMetadata photo, final PathCreator pathCreator,
            final UploadSyncJob job) {

        UploadThumbnailResult result;

        try {
            // The thumbnails dir and file are resolved again here, so this method does not rely on
            // the caller having checked the file.
            final File thumbnailFolder = FileStorage.getThumbnailsDir();
            final File file = new File(thumbnailFolder, String.valueOf(photo.getId()));

            if (!file.exists()) {
                L.log(AppPart.STORAGE_PROVIDER_BOX, LogLevel.ERROR, SubmitLocalMetadataAndUploadPhotosJob.class, "uploadThumbnail()",
                        "Thumbnail " + file.toString() + " doesn't exist");

                return new UploadThumbnailResult(false, String.valueOf(photo.getId()));
            }

            final String thumbnailName = ThumbnailCreationService.getThumbnailCloudFilename();

            final CloudProviderFolder cloudProviderFolder = new CloudProviderFolder(pathCreator.getThumbnailPath());

            // The && short-circuits, so with an empty thumbnail folder path no upload is attempted
            // and uploaded is false.
            final boolean uploaded = !StringUtils.isEmpty(cloudProviderFolder.getPath()) &&
                    job.uploadFile(cloudProviderFolder, file.getPath(), thumbnailName) != null;

            // The path is the folder path passed through addSlashAtTheEndOfFolderPath followed by
            // the cloud thumbnail filename; it is built even when uploaded is false.
            result = new UploadThumbnailResult(uploaded,
                    FilePathHelper.addSlashAtTheEndOfFolderPath(cloudProviderFolder.getPath()) + thumbnailName);
        } catch (final FileStorageException exception) {
            L.log(AppPart.SYNC, LogLevel.ERROR, UploadMissingThumbnailsJob.class,
                    "uploadThumbnailJob()", exception.getMessage());
            // On failure the result carries the PathCreator's thumbnail folder path rather than a
            // file path; the caller in this class reads the path only on success.
            result = new UploadThumbnailResult(false, pathCreator.getThumbnailPath());

        } catch (final SyncException exception) {
            L.log(AppPart.SYNC, LogLevel.ERROR, UploadMissingThumbnailsJob.class,
                    "uploadThumbnailJob()", exception.getMessage());
            result = new UploadThumbnailResult(false, pathCreator.getThumbnailPath());

        } catch (final CloudProviderStorageException exception) {
            L.log(AppPart.SYNC, LogLevel.ERROR, UploadMissingThumbnailsJob.class,
                    "uploadThumbnailJob()", exception.getMessage());
            result = new UploadThumbnailResult(false, pathCreator.getThumbnailPath());
        }

        return result;
    }

    private void uploadMetadata(final PhotoMetadata metadata, final String thumbnailRemotePath) {
        // The path is set on the metadata object first so the submitted metadata already contains
        // it.
        metadata.setCloudThumbnail(thumbnailRemotePath);

        try {
            this.makeRestApiCall((FotoInRestClient client) -> client.submitPhotoMetadata(metadata));
        } catch (final SyncException exception) {
            L.log(AppPart.SYNC, LogLevel.WARNING, UploadMissingThumbnailsJob.class,
                    "uploadMetadata()", "Submitting metadata for " + metadata.getTitle() + " failed");
            // A failed submission is recorded but does not stop the local update below.
            this.jobResult.addException(exception);
        }

        // The local photo record gets the cloud thumbnail path whether or not the server accepted
        // the metadata.
        FotoInApplication.getPhotoService().setPhotoCloudThumbnail(metadata.getId(), thumbnailRemotePath);
    }

    @Override
    protected String getProgressStatusMessage(final Context context) {
        return S.get(R.string.sync_message_uploading_thumbs);
    }
}
