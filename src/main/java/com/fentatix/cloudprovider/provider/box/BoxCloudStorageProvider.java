/*
 * Adapts the generic cloud-provider interface to Box. Each file and folder operation is delegated
 * to a static BoxV2Decorator call that receives the shared cache, and most operations are wrapped
 * in DEBUG START/END records sent to the injected logging sink. Authentication runs through static
 * BoxClient and BoxV2Decorator calls, so an instance keeps no session itself. setAccessToken
 * pushes an OAuth token in directly. isAuthenticated can trigger init, which authenticates on a
 * background thread with the stored token and blocks the caller until that succeeds, fails or
 * times out. Refreshed tokens from Box flow back to the token callback, and upload metadata is
 * exposed to Box through an adapter view.
 */
package com.fentatix.cloudprovider.provider.box;

import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.cache.CacheDatabase;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.EnvironmentCallback;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.ExceptionReason;
import com.fentatix.cloudprovider.logging.CloudProviderLog;
import com.fentatix.cloudprovider.logging.CloudProviderLogLevel;
import com.fentatix.cloudprovider.logging.CloudProviderLogging;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadataAnnotation;
import com.fentatix.cloudprovider.provider.CloudProviderConfiguration;
import com.fentatix.cloudprovider.provider.box.client.BoxClient;
import com.fentatix.cloudprovider.provider.box.client.metadata.BoxMetadata;
import com.fentatix.cloudprovider.provider.box.client.metadata.BoxMetadataAnnotationsJson;
import com.fentatix.cloudprovider.provider.box.client.metadata.BoxMetadataJson;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFile;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFolder;
import com.fentatix.cloudprovider.provider.box.client.security.AuthRefreshListener;
import com.fentatix.cloudprovider.provider.box.client.security.BoxTokenMapper;
import com.fentatix.cloudprovider.provider.box.decorator.BoxV2Decorator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BoxCloudStorageProvider implements CloudProviderAdapter {
    private static final int LOGIN_TIMEOUT = 5000;

    private final AtomicBoolean validUser = new AtomicBoolean(); // false;
    /**
     * Written by the background authentication thread and polled by the waiting thread in init;
     * the AtomicBoolean makes the value visible across the two threads.
     */
    private final AtomicBoolean initSuccessful = new AtomicBoolean(); // false;

    /**
     * The cache is passed to every BoxV2Decorator call made by this class.
     */
    private volatile CacheDatabase cache;
    private volatile CloudProviderLogging boxLog;
    private volatile CloudProviderTokenCallback boxTokenCallback;
    private volatile EnvironmentCallback environmentCallback;
    private volatile String storageUsername;

    /**
     * Nothing is checked for null. boxLog is dereferenced by logout and by each file operation, so
     * a null sink fails there with a NullPointerException.
     */
    public BoxCloudStorageProvider(CloudProviderLogging boxLog, CacheDatabase cache, CloudProviderTokenCallback boxTokenCallback, EnvironmentCallback environmentCallback) {
        this.cache = cache;
        this.boxLog = boxLog;
        this.boxTokenCallback = boxTokenCallback;
        this.environmentCallback = environmentCallback;
    }

    @Override
    public void setAccessToken(CloudProviderToken accessToken) {
        // Only OAuthToken is handled, and any other token type is ignored without error. The token
        // is combined with the client id and secret supplied by environmentCallback before being
        // given to BoxClient.
        if (accessToken instanceof OAuthToken) {
            BoxClient.authenticate(BoxTokenMapper.mapToBoxToken((OAuthToken) accessToken, environmentCallback.getClientId(), environmentCallback.getClientSecret()));
        }
    }

    @Override
    public boolean isAuthenticated(boolean isOffline, String expectedUserId) {
        // Three outcomes are possible. An existing session returns true at once. When the
        // decorator asks for reinitialization, init runs synchronously and the session is
        // re-checked. Otherwise the result is false. isOffline and expectedUserId are not read.
        if (BoxV2Decorator.isAuthenticated()) {
            return true;
        } else if (BoxV2Decorator.shouldReinitialize()) {
            boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "isAuthenticated()", "shouldReinitialize is true"));
            // Blocks the caller; if the background authentication never reports, this waits out
            // INIT_TIMEOUT, roughly 34 sleeps of 300 ms, about 10.2 s.
            init();
            return BoxV2Decorator.isAuthenticated();
        } else {
            return false;
        }
    }

    @Override
    public boolean verifyAccess() {
        // Only queries the current state; unlike isAuthenticated, this never triggers init.
        return BoxV2Decorator.isAuthenticated();
    }

    @Override
    public void logout() {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "logout()", "START"));
        // The stored token is removed before BoxClient.logout, so it is gone even if that call
        // throws.
        boxTokenCallback.removeToken();
        BoxClient.logout();
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "logout()", "END"));
    }

    @Override
    public CloudProviderFolder getFolder(final CloudProviderFolder location, boolean createFolderIfMissing) throws CloudProviderStorageException {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "getFolder()", "START"));
        // A null location is treated as the empty path.
        final String path = location != null ? location.getPath() : "";
        CloudProviderFolder cloudProviderFolder = null;

        // Try to get folder
        BoxFolder boxFolder = BoxV2Decorator.getFolder(path, cache);
        // When the folder is missing and createFolderIfMissing is false, null is returned.
        if (boxFolder != null) {
            cloudProviderFolder = new CloudProviderFolder(path);
            // If folder doesn't exist and createFolderIfMissing is set to true, create a folder.
        } else if (boxFolder == null && createFolderIfMissing) {
            boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "getFolder()", "Creating folder: '" + path + "'"));
            // Create the missing folder inside its parent folder.
            final CloudProviderFolder parentFolder = new CloudProviderFolder(FilePathHelper.getParentFolderPath(path));
            final String childPath = FilePathHelper.getFileNameFromFilePath(path);
            cloudProviderFolder = createFolder(parentFolder, childPath);
        }

        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "getFolder()", "END"));
        return cloudProviderFolder;
    }

    @Override
    public CloudProviderFile getFile(String cloudFilePath) throws CloudProviderStorageException {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "getFile()", "START"));
        // A null BoxFile from the decorator makes this method return null.
        BoxFile boxFile = BoxV2Decorator.getFile(cloudFilePath, cache);
        CloudProviderFile cloudProviderFile = null;
        if (boxFile != null) {
            // The result uses the requested path rather than one reported by Box; getSize must be
            // non-null or longValue throws.
            cloudProviderFile = new CloudProviderFile(cloudFilePath, boxFile.getSize().longValue());
        }
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "getFile()", "END"));
        return cloudProviderFile;
    }

    /***
     * Renames the specified file
     * @param cloudProviderFile
     * @param newName new file/folder name
     * @return boolean
     * @throws CloudProviderStorageException
     */
    @Override
    public boolean renameFile(CloudProviderFile cloudProviderFile, String newName) throws CloudProviderStorageException {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "renameFile()", "START"));
        final String path = cloudProviderFile.getPath();
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "renameFile()", "Path: '" + path + "', newName: '" + newName + "'"));
        // The decorator's boolean is returned unchanged; cloudProviderFile must be non-null.
        boolean boxResult = BoxV2Decorator.renameFile(path, newName, cache);
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "renameFile()", "END"));
        return boxResult;
    }

    /***
     * Moves the specified file to the new location
     * @param cloudProviderFile
     * @param destinationCloudProviderFolder    new folder name where file should be moved to.
     * @param newName new file/folder name
     * @return boolean
     * @throws CloudProviderStorageException
     */
    @Override
    public boolean moveFile(CloudProviderFile cloudProviderFile, CloudProviderFolder destinationCloudProviderFolder, String newName) throws CloudProviderStorageException {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "moveFile()", "START"));
        final String path = cloudProviderFile.getPath();
        final String destinationPath = destinationCloudProviderFolder.getPath();
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "moveFile()", "Path: '" + path + "', destinationPath: '" + destinationPath + "', newName: '" + newName + "'"));
        // Moving and renaming are two separate calls. If the move fails, no rename is attempted
        // and false is returned. If the move succeeds but the rename fails, false is returned even
        // though the file already sits in the destination folder under its old name.
        boolean boxResult = BoxV2Decorator.moveFile(path, destinationPath, cache);
        if (boxResult) {
            // After the move, the file is addressed as the destination path with a trailing slash
            // from FilePathHelper plus its original name, and is then renamed to newName.
            boxResult = BoxV2Decorator.renameFile(FilePathHelper.addSlashAtTheEndOfFolderPath(destinationPath) + cloudProviderFile.getName(), newName, cache);
            boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "moveFile()", "RenameFile - succsess: " + boxResult));
        }
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "moveFile()", "MoveFile - succsess: " + boxResult));
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "moveFile()", "END"));
        return boxResult;
    }

    /**
     * Always returns a folder for fullPath, even when creation failed. Failures show only in the
     * log. On AUTH_FAILURE the token is refreshed and the creation is repeated once.
     */
    private CloudProviderFolder createFolder(CloudProviderFolder location, String folderName) {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "createFolder()", "START"));
        // fullPath is both the path sent to Box and the path of the returned folder, whatever the
        // outcome.
        final String fullPath = FilePathHelper.addSlashAtTheEndOfFolderPath(location.getPath()) + folderName;
        try {
            BoxV2Decorator.createFolder(fullPath, cache);
        } catch (CloudProviderStorageException e) {
            // Only AUTH_FAILURE triggers a refresh and retry; every other reason goes straight to
            // the DEBUG record below.
            if (ExceptionReason.AUTH_FAILURE.equals(e.getReason())) {
                try {
                    boxTokenCallback.refreshToken();
                    BoxV2Decorator.createFolder(fullPath, cache);
                    // Returning here skips the END log record.
                    return new CloudProviderFolder(fullPath);
                } catch (CloudProviderStorageException e1) {
                    // If refreshing or the repeated creation fails, this is logged at WTF. The
                    // original error is then logged below as well.
                    boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.WTF, BoxCloudStorageProvider.class, "createFolder()", e1.getMessage()));
                }
            }

            // Failures are logged only at DEBUG and then fall through to return the folder as if
            // it had been created.
            boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "createFolder()", "Error creating folder on path: " + fullPath + " with reason " + e.getMessage()));
        }

        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "createFolder()", "END"));
        return new CloudProviderFolder(fullPath);
    }

    @Override
    public CloudProviderFile upload(File localFile, CloudProviderFolder location, String remoteFileName, TransferProgress listener, CloudProviderMetadata metadata) throws CloudProviderStorageException {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "upload()", "START"));
        // The remote path is the location path with a trailing slash added, followed by the file
        // name with its leading and trailing backslashes stripped; location must be non-null.
        String remoteFilePath = FilePathHelper.addSlashAtTheEndOfFolderPath(location.getPath()) + FilePathHelper.removeAllLeadingAndTrailingBackslashes(remoteFileName);
        // A null metadata argument becomes a null BoxMetadata passed to the decorator.
        CloudProviderFile fmFile = BoxV2Decorator.upload(remoteFilePath, localFile, listener, getBoxMetadata(metadata), cache);
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "upload()", "END"));
        return fmFile;
    }

    /**
     * The returned view reads cloudMetadata each time one of its getters is called, so nothing is
     * copied up front. The annotation list is rebuilt on every call to getAnnotations.
     */
    private BoxMetadata getBoxMetadata(final CloudProviderMetadata cloudMetadata) {
        if (cloudMetadata == null) return null;
        return new BoxMetadata() {
            @Override
            public BoxMetadataJson getBaseMetadata() {
                // Only the project name, device name, location name, comments and orientation go
                // into the base record. Address, coordinates, title, date and the other metadata
                // fields are not passed to Box here.
                return new BoxMetadataJson(cloudMetadata.getProjectName(), cloudMetadata.getDeviceName(), cloudMetadata.getLocationName(), cloudMetadata.getComments(), cloudMetadata.getOrientation());
            }

            @Override
            public List<BoxMetadataAnnotationsJson> getAnnotations() {
                // getAnnotations on the source must not return null, or size() throws a
                // NullPointerException; the new list is presized to the source's length.
                List<CloudProviderMetadataAnnotation> cloudProviderMetadataAnnotations = cloudMetadata.getAnnotations();
                List<BoxMetadataAnnotationsJson> boxMetadataAnnotationsJsons = new ArrayList<>(cloudProviderMetadataAnnotations.size());
                for (CloudProviderMetadataAnnotation annotation : cloudProviderMetadataAnnotations) {
                    boxMetadataAnnotationsJsons.add(new BoxMetadataAnnotationsJson(annotation.getX(), annotation.getY(), annotation.getMessage()));
                }
                return boxMetadataAnnotationsJsons;
            }

            @Override
            public Map<String, List<String>> getCustomTags() {
                // Custom tags are passed through as the source map itself, without conversion.
                return cloudMetadata.getCustomTags();
            }
        };
    }

    @Override
    public CloudProviderFile download(String cloudFilePath, File localFile, TransferProgress listener) throws CloudProviderStorageException {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "download()", "START"));
        // Path-based download; the result comes straight from the decorator.
        CloudProviderFile cloudProviderFile = BoxV2Decorator.download(cloudFilePath, localFile, listener, cache);
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "download()", "END"));
        return cloudProviderFile;
    }

    @Override
    public CloudProviderFile downloadByCloudId(String fileName, String cloudId, File localFile, TransferProgress listener) throws CloudProviderStorageException {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "download()", "START"));
        // The log records use the "download()" label, so entries from this method and from
        // download cannot be told apart by method name.
        CloudProviderFile cloudProviderFile = BoxV2Decorator.downloadByCloudId(fileName, cloudId, localFile, listener, cache);
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "download()", "END"));
        return cloudProviderFile;
    }

    @Override
    public void delete(CloudProviderFolder location, String cloudProviderName) {
        throw new IllegalArgumentException("Method not implemented!");
    }

    @Override
    public void deleteByCloudId(String cloudProviderFileId) {
        throw new IllegalArgumentException("Method not implemented!");
    }

    private void init() {
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "init()", "START"));
        // Cleared before the thread starts, so a true value left by an earlier init cannot end the
        // wait loop immediately.
        initSuccessful.set(false);
        // Local to this call and captured by the thread; lets the wait end early when
        // authentication throws.
        AtomicBoolean authFailed = new AtomicBoolean(false);
        new Thread(() -> {
            // Runs outside the try, so an exception here, such as a failed cast, ends the thread
            // without setting authFailed, and the caller then waits out the full timeout.
            BoxAuthData token = (BoxAuthData) boxTokenCallback.getToken(BoxAuthData.class);
            AuthRefreshListener refreshListener = createOAuthRefreshListener();
            try {
                // A false result sets neither flag to true, so the caller also waits until the
                // timeout in that case.
                boolean retVal = BoxClient.authenticate(token, refreshListener);
                initSuccessful.set(retVal);
            } catch (Exception e) {
                boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.ERROR, BoxCloudStorageProvider.class, "init()", "Error authenticating: " + e.getMessage()));
                authFailed.set(true);
            }
            // Logged after both success and failure.
            boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "init()", "authenticated with token from box web"));
        }).start();
        // The thread is never joined. If it finishes after the timeout, it can still set
        // initSuccessful and authenticate later.
        long start = new Date().getTime();
        do {
            try {
                // Each flag is checked only after a 300 ms sleep, so even an instant success costs
                // at least 300 ms.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "init()", "Error thread sleep: " + e.getMessage()));
                // The interrupt flag is restored so the caller's thread can still see it, and
                // waiting stops at once.
                Thread.currentThread().interrupt();
                break;
            }
        } while (!initSuccessful.get() && !authFailed.get() && ((new Date().getTime() - start) <= CloudProviderConfiguration.INIT_TIMEOUT));
        boxLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, BoxCloudStorageProvider.class, "init()", "END"));
    }

    private AuthRefreshListener createOAuthRefreshListener() {
        // Persists each refreshed BoxAuthData through the token callback.
        return boxAuthData -> boxTokenCallback.saveToken(boxAuthData);
    }

    @Override
    public boolean uploadMetadata(CloudProviderMetadata metadata) throws CloudProviderStorageException {
        // Returns true without making any call; metadata reaches Box only with upload, through
        // getBoxMetadata.
        return true;
    }
}
