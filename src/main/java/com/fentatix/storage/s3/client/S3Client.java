/*
 * Wraps an AWS S3 client that works on one bucket, with Cognito identity settings read from the
 * storage data the token callback supplies. init must run first: it builds the authentication
 * provider, a caching credentials provider and the S3 client, and the other methods use those
 * fields without a null check. File calls go straight to the bucket. upload and download start a
 * TransferUtility transfer and then block in setTransferListener until it completes, fails, times
 * out or hits an auth error. setToken swaps the token on the existing provider, and logout drops
 * both fields so the next init rebuilds them.
 */
package com.fentatix.storage.s3.client;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CopyObjectResult;
import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.CloudProviderStorageDataText;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataText;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class S3Client {

    /**
     * Upper bound, in milliseconds (15 seconds), on how long setTransferListener waits for a
     * transfer before giving up.
     */
    public static final long RESPONSE_TIMEOUT_THRESHOLD = 15000;

    private final CloudProviderTokenCallback tokenCallback;
    /**
     * Null before init and after logout; init builds a new client only while this is null.
     */
    private AmazonS3 amazonS3Client;
    private S3AuthenticationProvider s3AuthenticationProvider;

    /**
     * Region used both for the Cognito credentials and for the S3 client.
     */
    private static final Regions REGIONS = Regions.US_EAST_1;

    public S3Client(CloudProviderTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    /**
     * Does nothing when a client already exists, so a second call ignores its token argument;
     * setToken replaces the token on a live client.
     */
    public void init(String token) {
        if (amazonS3Client == null) {
            S3StorageDataText s3StorageDataText = (S3StorageDataText)tokenCallback.getStorageDataText();
            s3AuthenticationProvider = new S3AuthenticationProvider(
                    s3StorageDataText.getAwsAccountId(),
                    s3StorageDataText.getIdentityPoolId(),
                    s3StorageDataText.getDefaultIdentityId(),
                    s3StorageDataText.getDeveloperProviderName(),
                    token,
                    REGIONS);
            CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider =
                    new CognitoCachingCredentialsProvider(FotoInApplication.getAppContext(),
                            s3AuthenticationProvider,
                            REGIONS);
            // The S3 client gets its credentials from the caching provider, which asks
            // s3AuthenticationProvider for the identity id and token.
            amazonS3Client = new AmazonS3Client(cognitoCachingCredentialsProvider);
            amazonS3Client.setRegion(Region.getRegion(REGIONS));
        }
    }

    public void logout() {
        amazonS3Client = null;
        s3AuthenticationProvider = null;
    }

    /**
     * Requires init to have run, since it writes into the existing provider; the identity id and
     * provider name are re-read from the current storage data along with the new token.
     */
    public void setToken(String token) {
        S3StorageDataText s3StorageDataText = (S3StorageDataText)tokenCallback.getStorageDataText();
        s3AuthenticationProvider.setToken(s3StorageDataText.getDefaultIdentityId(),
                s3StorageDataText.getDeveloperProviderName(),
                token);
    }

    /**
     * Returns false when the storage data is missing or is not S3 data, and also when the service
     * call fails, after logging the error.
     */
    public boolean doesBucketExist() {
        boolean doesBucketExist = false;
        try {
            CloudProviderStorageDataText cloudProviderStorageDataText
                    = tokenCallback.getStorageDataText();
            if (cloudProviderStorageDataText != null
                    && cloudProviderStorageDataText instanceof S3StorageDataText) {
                S3StorageDataText s3StorageDataText = (S3StorageDataText)cloudProviderStorageDataText;
                doesBucketExist = amazonS3Client.doesBucketExist(s3StorageDataText.getS3Bucket());
            }
        } catch (AmazonServiceException e) {
            L.log(AppPart.S3,
                    LogLevel.ERROR,
                    S3Client.class,
                    "doesBucketExist()",
                    "Error fetching owner info: " + e.getErrorMessage());
        }
        return doesBucketExist;
    }

    /**
     * Builds a folder object from the given path alone, without any S3 request.
     */
    public CloudProviderFolder getFolder(CloudProviderFolder folder, boolean cacheContent) {
        return new CloudProviderFolder(folder.getPath());
    }

    public CloudProviderFile getFile(String filePath) {
        // The metadata result is discarded; the call matters only because a failing request throws
        // here, so no file object is returned.
        amazonS3Client.getObjectMetadata(
                ((S3StorageDataText)tokenCallback.getStorageDataText()).getS3Bucket(),
                filePath);

        return new CloudProviderFile(filePath);
    }

    /**
     * Copies within the single configured bucket, from the source key to the destination key.
     */
    public CopyObjectResult copyFile(CloudProviderFile srcFile, CloudProviderFile destFile) {
        CopyObjectResult copyObjectResult = amazonS3Client.copyObject(
                ((S3StorageDataText)tokenCallback.getStorageDataText()).getS3Bucket(),
                srcFile.getPath(),
                ((S3StorageDataText)tokenCallback.getStorageDataText()).getS3Bucket(),
                destFile.getPath());
        return copyObjectResult;
    }

    /**
     * Blocks the calling thread until the transfer ends or times out. On completion the file is
     * returned; on timeout the transfer is cancelled and null is returned; on a failed or
     * cancelled transfer the storage exception is caught and null is returned. An authorization
     * failure is not caught and reaches the caller as NotAuthorizedException.
     */
    public CloudProviderFile upload(String targetFilePath, File fileToUpload, TransferProgress progressCallback) {
        TransferUtility transferUtility = getTransferUtility();
        TransferObserver observer =
                transferUtility.upload(((S3StorageDataText)tokenCallback.getStorageDataText()).getS3Bucket(),
                        targetFilePath,
                        fileToUpload);

        CloudProviderFile cloudProviderFile = null;
        try {
            if (setTransferListener(observer, progressCallback, Action.UPLOADING_FILE)) {
                cloudProviderFile = new CloudProviderFile(targetFilePath);
            } else {
                transferUtility.cancel(observer.getId());
            }
        } catch (CloudProviderStorageException e) {
        }
        return cloudProviderFile;
    }

    /**
     * Follows the same waiting, cancel and null rules as upload, with the bucket key as source and
     * the local file as target.
     */
    public CloudProviderFile download(String sourceFilePath, File fileToDownload, TransferProgress progressCallback) {
        TransferUtility transferUtility = getTransferUtility();
        TransferObserver observer =
                transferUtility.download(((S3StorageDataText)tokenCallback.getStorageDataText()).getS3Bucket(),
                        sourceFilePath,
                        fileToDownload);

        CloudProviderFile cloudProviderFile = null;
        try {
            if (setTransferListener(observer, progressCallback, Action.DOWNLOADING_FILE)) {
                cloudProviderFile = new CloudProviderFile(sourceFilePath);
            } else {
                transferUtility.cancel(observer.getId());
            }
        } catch (CloudProviderStorageException e) {
        }
        return cloudProviderFile;
    }

    public void deleteFile(String filePath) {
        amazonS3Client.deleteObject(((S3StorageDataText)tokenCallback.getStorageDataText()).getS3Bucket(),
                filePath);
    }

    /**
     * Creates a transfer utility for general purpose upload/download
     */
    private TransferUtility getTransferUtility() {
        TransferUtility transferUtility =
                new TransferUtility(amazonS3Client, FotoInApplication.getAppContext());
        return transferUtility;
    }

    /**
     * Polls every 50 ms until the listener callbacks settle the outcome. It returns true on
     * COMPLETED and false on timeout or interruption. It throws CloudProviderStorageException on
     * CANCELED, FAILED or a non-auth error, and NotAuthorizedException on an auth error.
     */
    private boolean setTransferListener
            (TransferObserver observer, final TransferProgress progressCallback, Action action)
            throws CloudProviderStorageException {
        // Atomic flags carry results from the listener callbacks to the waiting loop, which may
        // run on another thread.
        final AtomicBoolean okResponseChecker = new AtomicBoolean(false),
                errorResponseChecker = new AtomicBoolean(false),
                authExceptionChecker = new AtomicBoolean(false);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                switch (state) {
                    case COMPLETED:
                        okResponseChecker.set(true);
                        break;
                    case CANCELED:
                    case FAILED:
                        errorResponseChecker.set(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                if (progressCallback != null) {
                    progressCallback.onProgress(bytesCurrent, bytesTotal);
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                L.log(AppPart.S3,
                        LogLevel.ERROR,
                        S3Client.class,
                        "onError()",
                        "Transfer listener error: " + ex.getMessage());
                // Authorization errors get their own flag, so a bad token surfaces as a different
                // exception from an ordinary failure.
                if (ex instanceof NotAuthorizedException) {
                    authExceptionChecker.set(true);
                } else {
                    errorResponseChecker.set(true);
                }
            }
        });

        // The timeout is measured from when the listener is attached, not from when the transfer
        // began.
        long start = new Date().getTime();
        // The checks run in priority order: an auth error ends the loop first, then a general
        // error, then success or timeout. For example, a transfer still running at 15001 ms
        // returns false, and the caller then cancels it.
        while (!authExceptionChecker.get()) {
            if (errorResponseChecker.get()) {
                throw CloudProviderStorageException.create(
                        new CloudProviderException("S3 storage exception", null),
                        action,
                        null
                );
            } else if (okResponseChecker.get()
                    || (new Date().getTime() - start) > RESPONSE_TIMEOUT_THRESHOLD) {
                // Returning the flag lets one branch cover both cases: true when completed, false
                // when the time ran out.
                return okResponseChecker.get();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Stop waiting when interrupted
                return okResponseChecker.get();
            }
        }
        throw new NotAuthorizedException("Invalid S3 upload/download token!");
    }
}
