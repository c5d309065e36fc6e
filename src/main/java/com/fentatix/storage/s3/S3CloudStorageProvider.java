/*
 * Implements the cloud provider adapter for S3 by delegating to S3Client. Its
 * AmazonServiceException failures become CloudProviderStorageException, marked AUTH_FAILURE or
 * API_ERROR by isAuthenticationError. The constructor builds the client and initializes it with
 * the access token of the stored OAuthToken, so a token must be stored first. Paths are built by
 * joining a folder path, File.separator and a name. Rename and move copy the object to the new
 * path, then delete the source only once the copy reports an ETag.
 */
package com.fentatix.storage.s3;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.amazonaws.services.s3.model.CopyObjectResult;
import com.amazonaws.services.securitytoken.model.ExpiredTokenException;
import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.cache.CacheDatabase;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.EnvironmentCallback;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.ExceptionReason;
import com.fentatix.cloudprovider.logging.CloudProviderLogging;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataText;
import com.fentatix.storage.s3.client.S3Client;

import java.io.File;

public class S3CloudStorageProvider implements CloudProviderAdapter {

    private CacheDatabase cache;

    private CloudProviderLogging log;

    private CloudProviderTokenCallback tokenCallback;

    private EnvironmentCallback environmentCallback;

    /**
     * Built in the constructor and shared by the delegating methods.
     */
    private S3Client s3Client;

    public S3CloudStorageProvider(CloudProviderLogging log,
                                  CacheDatabase cache,
                                  CloudProviderTokenCallback tokenCallback,
                                  EnvironmentCallback environmentCallback) {
        this.cache = cache;
        this.log = log;
        this.tokenCallback = tokenCallback;
        this.environmentCallback = environmentCallback;
        // getToken must return a non-null OAuthToken here, or construction throws
        // NullPointerException.
        this.s3Client = new S3Client(this.tokenCallback);
        this.s3Client.init(this.tokenCallback.getToken(OAuthToken.class).getAccessToken());
    }

    @Override
    public boolean verifyAccess() {
        // Access counts as verified when the client reports that its bucket exists.
        return s3Client.doesBucketExist();
    }

    @Override
    public void logout() {
        // The client is logged out before the stored token is removed from the callback.
        s3Client.logout();
        tokenCallback.removeToken();
    }

    @Override
    public boolean isAuthenticated(boolean requireOffline, String offlineUserId) {
        // Both parameters are unused; the result needs valid S3 storage data and a non-empty
        // stored access token.
        return isStorageDataTextExist() && isTokenExist(tokenCallback.getToken(OAuthToken.class));
    }

    private boolean isStorageDataTextExist() {
        // Storage data of any other provider type, or S3 data that reports itself invalid, counts
        // as missing.
        return tokenCallback.getStorageDataText() != null &&
                tokenCallback.getStorageDataText() instanceof S3StorageDataText &&
                ((S3StorageDataText) tokenCallback.getStorageDataText()).isValid();
    }

    private boolean isTokenExist(CloudProviderToken token) {
        // A null token and an empty access token both count as absent.
        return token != null && !StringUtils.isEmpty(token.getAccessToken());
    }

    @Override
    public void setAccessToken(CloudProviderToken accessToken) {
        // Null or non-OAuth tokens are ignored, which leaves the client's current token in place.
        if (accessToken != null) {
            if (accessToken instanceof OAuthToken) {
                s3Client.setToken(accessToken.getAccessToken());
            }
        }
    }

    @Override
    public CloudProviderFolder getFolder(CloudProviderFolder folder, boolean forceFileLoading) throws CloudProviderStorageException {
        // An AmazonServiceException from the client passes through here unwrapped.
        return s3Client.getFolder(folder, forceFileLoading);
    }

    @Override
    public CloudProviderFile getFile(String path) throws CloudProviderStorageException {
        try {
            return s3Client.getFile(path);
        } catch (AmazonServiceException exception) {
            // Expired or unauthorized tokens and HTTP 403 become AUTH_FAILURE; every other service
            // error becomes API_ERROR.
            if (isAuthenticationError(exception)) {
                throw new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, Action.GETTING_FILE, exception);
            } else {
                throw new CloudProviderStorageException(ExceptionReason.API_ERROR, Action.GETTING_FILE, exception);
            }
        }
    }

    @Override
    public void deleteByCloudId(String cloudId) {
    }

    @Override
    public boolean renameFile(CloudProviderFile file, String newName) throws CloudProviderStorageException {
        // The target keeps the source's parent folder and changes only the last path component to
        // newName.
        String dir = FilePathHelper.getParentFolderPath(file.getPath());
        CloudProviderFile target = new CloudProviderFile(dir + File.separator + newName);
        try {
            CopyObjectResult result = s3Client.copyFile(file, target);
            // Without an ETag the copy is not treated as done: the source is kept and the method
            // returns false.
            if (!StringUtils.isEmpty(result.getETag())) {
                // If this delete fails, the new copy already exists alongside the source.
                deleteFile(file);
                return true;
            }
        } catch (AmazonServiceException exception) {
            if (isAuthenticationError(exception)) {
                throw new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, Action.GETTING_FILE, exception);
            } else {
                throw new CloudProviderStorageException(ExceptionReason.API_ERROR, Action.GETTING_FILE, exception);
            }
        }

        return false;
    }

    @Override
    public boolean moveFile(CloudProviderFile sourceFile, CloudProviderFolder targetFolder, String targetFileName) throws CloudProviderStorageException {
        // The target is the folder path, File.separator and targetFileName; the source's own name
        // is not reused.
        CloudProviderFile target = new CloudProviderFile(targetFolder.getPath() + File.separator + targetFileName);
        try {
            CopyObjectResult result = s3Client.copyFile(sourceFile, target);
            // Same copy-then-delete rule as renameFile.
            if (!StringUtils.isEmpty(result.getETag())) {
                deleteFile(sourceFile);
                return true;
            }
        } catch (AmazonServiceException exception) {
            if (isAuthenticationError(exception)) {
                throw new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, Action.GETTING_FILE, exception);
            } else {
                throw new CloudProviderStorageException(ExceptionReason.API_ERROR, Action.GETTING_FILE, exception);
            }
        }

        return false;
    }

    @Override
    public void delete(CloudProviderFolder folder, String folderName) {
        throw new IllegalArgumentException("Method not implemented!");
    }

    private void deleteFile(CloudProviderFile file) throws CloudProviderStorageException {
        try {
            // S3 objects are deleted by their path, and service errors are mapped the same way as
            // in the public methods.
            s3Client.deleteFile(file.getPath());
        } catch (AmazonServiceException exception) {
            if (isAuthenticationError(exception)) {
                throw new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, Action.GETTING_FILE, exception);
            } else {
                throw new CloudProviderStorageException(ExceptionReason.API_ERROR, Action.GETTING_FILE, exception);
            }
        }
    }

    @Override
    public CloudProviderFile upload(File localFile, CloudProviderFolder parentFolder, String fileName, TransferProgress progress, CloudProviderMetadata metadata) throws CloudProviderStorageException {
        try {
            // For example, parent "docs" and name "a.pdf" give "docs/a.pdf" where File.separator
            // is "/"; metadata is not passed to the client.
            String path = parentFolder.getPath() + File.separator + fileName;
            return s3Client.upload(path, localFile, progress);
        } catch (AmazonServiceException exception) {
            if (isAuthenticationError(exception)) {
                throw new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, Action.GETTING_FILE, exception);
            } else {
                throw new CloudProviderStorageException(ExceptionReason.API_ERROR, Action.GETTING_FILE, exception);
            }
        }
    }

    @Override
    public boolean uploadMetadata(CloudProviderMetadata metadata) {
        return true;
    }

    @Override
    public CloudProviderFile download(String cloudPath, File localFile, TransferProgress progress) throws CloudProviderStorageException {
        try {
            // Transfers to localFile with progress reporting; service errors are mapped as in
            // getFile.
            return s3Client.download(cloudPath, localFile, progress);
        } catch (AmazonServiceException exception) {
            if (isAuthenticationError(exception)) {
                throw new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, Action.GETTING_FILE, exception);
            } else {
                throw new CloudProviderStorageException(ExceptionReason.API_ERROR, Action.GETTING_FILE, exception);
            }
        }
    }

    @Override
    public CloudProviderFile downloadByCloudId(String cloudPath, String cloudId, File localFile, TransferProgress progress) throws CloudProviderStorageException {
        return null;
    }

    private boolean isAuthenticationError(AmazonServiceException exception) {
        // Expired and not-authorized exceptions match by type, and other service exceptions by
        // HTTP status. For example, a 404 returns false and so maps to API_ERROR.
        if (exception instanceof ExpiredTokenException) {
            return true;
        }

        if (exception instanceof NotAuthorizedException) {
            return true;
        }

        // HTTP status code 403: Forbidden
        if (exception.getStatusCode() == 403) {
            return true;
        }

        return false;
    }
}
