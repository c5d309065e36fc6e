/*
 * Uploads local files to the active cloud provider for a sync job and turns every failure into a
 * SyncException tagged with the UPLOAD_FILE_TO_CLOUD action. An upload checks the local file,
 * builds provider metadata from optional photo metadata, and calls the provider from
 * FotoInApplication, treating an EMPTY result as a storage failure. When the local file is missing
 * or unreadable, makeLog writes warnings about the file and its parent folder before the exception
 * is thrown. Subclasses can also ask whether the configured provider allows moving files.
 */
package com.fentatix.sync.job.upload_sync;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.storage.cloud.provider.CloudProviderMetadataFactory;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.io.File;

public abstract class UploadSyncJob extends AbstractSyncJob {

    public UploadSyncJob(SyncContext syncContext, SyncProgressListener syncProgressListener) {
        super(syncContext, syncProgressListener);
    }

    /**
     * Passes null as the photo metadata to the four-argument form.
     */
    public CloudProviderFile uploadFile(CloudProviderFolder dirToUploadTo, String fullFilePath, String destFileName) throws SyncException, CloudProviderStorageException {
        return uploadFile(dirToUploadTo, fullFilePath, destFileName, null);
    }

    /**
     * Returns the provider's record of the uploaded file. It throws with LOCAL_FILE_DOES_NOT_EXIST
     * when the path is absent or unreadable, and with ACCESSING_STORAGE_PROVIDER when the provider
     * returns the EMPTY sentinel. A CloudProviderStorageException thrown by the provider passes
     * through unchanged.
     */
    public CloudProviderFile uploadFile(CloudProviderFolder dirToUploadTo, String fullFilePath, String destFileName, PhotoMetadata photoMetadata) throws SyncException, CloudProviderStorageException {
        File fileToUpload = new File(fullFilePath);

        // A file that exists but cannot be read takes the same branch as a missing one, so both
        // cases report LOCAL_FILE_DOES_NOT_EXIST.
        if (fileToUpload.exists() && fileToUpload.canRead()) {
            CloudProviderMetadata cloudProviderMetadata = CloudProviderMetadataFactory.getCloudMetadataForUpload(photoMetadata);

            CloudProviderFile uploadedFile = FotoInApplication.getCloudProvider().upload(fileToUpload, dirToUploadTo, destFileName, null, cloudProviderMetadata);

            // An EMPTY result is logged and turned into an exception, so callers never receive the
            // EMPTY sentinel from this method.
            if (CloudProviderFile.EMPTY.equals(uploadedFile)) {
                L.log(
                        AppPart.SYNC,
                        LogLevel.WARNING,
                        UploadSyncJob.class,
                        "uploadFile()",
                        "Sync error uploading file. " +
                                "Path: '" + fullFilePath + "', " +
                                "Name: '" + destFileName + "'. " +
                                "FailureReason: ACCESSING_STORAGE_PROVIDER"
                );

                throw new SyncException(R.string.sync_error_uploading_file, destFileName, SyncException.FailureReason.ACCESSING_STORAGE_PROVIDER, SyncException.SyncAction.UPLOAD_FILE_TO_CLOUD);
            }

            return uploadedFile;
        } else {
            makeLog(fullFilePath, destFileName, fileToUpload);

            throw new SyncException(R.string.sync_error_uploading_file, destFileName, SyncException.FailureReason.LOCAL_FILE_DOES_NOT_EXIST, SyncException.SyncAction.UPLOAD_FILE_TO_CLOUD);
        }
    }

    /**
     * Logs why a local file could not be uploaded. It first writes the path, the target name and
     * the file's exists and readable flags. It then lists the parent folder, so the log shows what
     * that folder held at the time, or notes that the folder is missing or unreadable.
     */
    protected void makeLog(String fullFilePath, String destFileName, File fileToUpload) {
        String errorMessage = "Sync error uploading file. " +
                "Path: '" + fullFilePath + "', " +
                "Name: '" + destFileName + "'. " +
                "FailureReason: FILE_DOES_NOT_EXIST" +
                " e:'" + fileToUpload.exists() + "'" +
                " r:'" + fileToUpload.canRead() + "'";

        L.log(
                AppPart.SYNC,
                LogLevel.WARNING,
                UploadSyncJob.class,
                "makeLog()",
                errorMessage
        );


        String parentFolderPath = FilePathHelper.getParentFolderPath(fullFilePath);
        File parentFolderFile = new File(parentFolderPath);

        if (parentFolderFile.exists() && parentFolderFile.canRead()) {
            StringBuilder arrayString = new StringBuilder();
            int fileCount = 0;

            // listFiles returns null on an I/O error or when the path is not a directory, and then
            // the count stays 0 and the name list stays empty. Each name is quoted and followed by
            // a comma: a.jpg and b.jpg give 'a.jpg', 'b.jpg', .
            File[] files = parentFolderFile.listFiles();
            if (files != null) {
                fileCount = files.length;
                for (File file : files) {
                    arrayString.append("'")
                            .append(file.getName())
                            .append("', ");
                }
            }

            L.log(
                    AppPart.SYNC,
                    LogLevel.WARNING,
                    UploadSyncJob.class,
                    "makeLog()",
                    "Sync error uploading file. " +
                            "Folder: '" + parentFolderPath + "'" +
                            " has '" + fileCount + "'" +
                            " files. " + arrayString.toString()
            );
        } else {
            L.log(
                    AppPart.SYNC,
                    LogLevel.WARNING,
                    UploadSyncJob.class,
                    "makeLog()",
                    "Sync error uploading file. " +
                            "Folder: '" + parentFolderPath + "' does not exist."
            );
        }
    }

    /**
     * Returns false for WEBDAV, MSGRAPH and GOOGLE_DRIVE, compared case-insensitively with the
     * stored provider name. Every other value returns true, including a null name, because
     * equalsIgnoreCase(null) is false.
     */
    protected boolean providerSupportsFileMove() {
        String cloudProvider = DeviceRegistrationInfoStorage.getCloudProvider();

        return !(CloudProvider.WEBDAV.toString().equalsIgnoreCase(cloudProvider) ||
                CloudProvider.MSGRAPH.toString().equalsIgnoreCase(cloudProvider) ||
                CloudProvider.GOOGLE_DRIVE.toString().equalsIgnoreCase(cloudProvider));
    }
}
