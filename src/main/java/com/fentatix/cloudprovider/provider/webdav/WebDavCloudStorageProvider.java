/*
 * Implements CloudProviderAdapter by delegating to the static WebDavClient, re-reading storage
 * settings and tokens from the injected CloudProviderTokenCallback on each call. When the client
 * reports that it should reinitialize, init restores authentication from the stored token.
 * getRootFolder runs an optional forms login and a root-folder check on a background thread, and
 * waits up to about 15 seconds for it. Folder creation, existence checks and delete handle an auth
 * failure by calling attemptTokenRefresh and retrying once; only the OKTA auth type is refreshed,
 * and any other type rethrows the original error. Item paths are built by ensuring the folder path
 * ends in a slash and appending the name.
 */
package com.fentatix.cloudprovider.provider.webdav;

import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.ExceptionReason;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.cloudprovider.provider.webdav.client.WebDavClient;
import com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata.SharepointMetadata;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavFile;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavFolder;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataSharepoint;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebDavCloudStorageProvider implements CloudProviderAdapter {
    private final Logger log = LoggerFactory.getLogger(WebDavCloudStorageProvider.class);
    /**
     * Holds the last answer returned by getRootFolder.
     */
    private volatile boolean rootFolderResult;
    /**
     * Not used by getRootFolder, which gives each check its own completion flag.
     */
    private final AtomicBoolean rootFolderChecker = new AtomicBoolean();
    /**
     * Supplies storage data, tokens and the metadata config. It is also used to save storage data
     * and to remove or refresh the token.
     */
    private final CloudProviderTokenCallback tokenListener;

    public WebDavCloudStorageProvider(CloudProviderTokenCallback tokenListener) {
        this.tokenListener = tokenListener;
    }

    /**
     * Read fresh on each call, so data saved after a form login is seen by later calls. The cast
     * fails with ClassCastException if the callback holds another storage data type.
     */
    private WebDavStorageDataText getStorageDataText() {
        return (WebDavStorageDataText) tokenListener.getStorageDataText();
    }

    /**
     * Both parameters are ignored. init runs at most once per call, only when the first check
     * fails and the client asks to reinitialize.
     */
    @Override
    public boolean isAuthenticated(boolean fromStorage, String cloudId) {
        boolean authenticated = WebDavClient.isAuthenticated(getStorageDataText());
        if (!authenticated && WebDavClient.shouldReinitialize()) {
            init();
            authenticated = WebDavClient.isAuthenticated(getStorageDataText());
        }
        return authenticated;
    }

    @Override
    public boolean verifyAccess() {
        // The check short-circuits, so the root-folder check, which can block for up to about 15
        // seconds, only runs when authentication succeeds.
        return isAuthenticated(true, null) && getRootFolder();
    }

    private void init() {
        WebDavAuth token = (WebDavAuth) tokenListener.getToken(WebDavAuth.class);
        WebDavStorageDataText text = getStorageDataText();
        // Authentication needs a stored WebDavAuth token and an auth type that is neither null nor
        // UNKNOWN; otherwise an error is only logged and nothing is thrown.
        if (token != null && text.getAuthType() != null && !WebDavStorageDataText.WebDavAuthType.UNKNOWN.equals(text.getAuthType())) {
            WebDavClient.authenticate(getStorageDataText(), token);
        } else {
            log.error("Init exception, token or storage data missing or storage data auth type is UNKNOWN");
        }
    }

    /**
     * The caller sleeps in 300 ms steps until the worker sets done or 15000 ms have passed, then
     * returns whatever result holds. For example, a check that takes 20 seconds makes this return
     * false after about 15 seconds, while the worker keeps running. An interrupt restores the
     * interrupt flag and stops the wait early.
     */
    public boolean getRootFolder() {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicBoolean result = new AtomicBoolean();
        new Thread() {
            @Override
            public void run() {
                super.run();
                result.set(false);
                WebDavStorageDataText storageDataText = getStorageDataText();
                // A form login runs only for FORMS auth when no session cookies are stored yet.
                if (WebDavStorageDataText.WebDavAuthType.FORMS.equals(storageDataText.getAuthType())
                        && storageDataText.getForm().getSessionCookies().isEmpty()) {
                    if (thirdPartyLogin()) {
                        WebDavStorageDataText storageData = getStorageDataText();
                        if (storageData != null) {
                            // Persists the current storage data through the callback, then
                            // re-authenticates the client with init.
                            tokenListener.saveStorageDataText(storageData);
                            init();
                            log.info("Form login successful!");
                        } else {
                            // Setting done here lets the waiting caller stop with result false,
                            // even though the worker still goes on to the root check below.
                            done.set(true);
                            log.warn("Storage data text is NULL so we can not save it, failed form login...!");
                        }
                    } else {
                        done.set(true);
                        log.warn("Form login failed, cookie not returned!");
                    }
                }
                boolean rootFolderAccessible = false;
                // A check error is logged and counts as an inaccessible root folder.
                // storageDataText is the object read before any login step above.
                try {
                    rootFolderAccessible = WebDavClient.rootFolderAccessible(storageDataText);
                } catch (CloudProviderStorageException e) {
                    log.error("Error checking root folder", e);
                }
                if (rootFolderAccessible) {
                    result.set(true);
                }
                done.set(true);
            }
        }.start();
        // Elapsed time is measured on the wall clock in milliseconds.
        long start = new Date().getTime();
        do {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                log.error("Error on thread sleep while waiting root folder check", e);
                Thread.currentThread().interrupt();
                break;
            }
        } while (!done.get() && ((new Date().getTime()) - start <= 15000));
        rootFolderResult = result.get();
        log.debug("Is root folder available: {}", rootFolderResult);
        return rootFolderResult;
    }

    @Override
    public void logout() {
        log.debug("START logout method");
        // The stored token is removed before the client session is cleared.
        tokenListener.removeToken();
        WebDavClient.logout();
        log.debug("END logout method");
    }

    public boolean thirdPartyLogin() {
        log.debug("START thirdPartyLogin");
        boolean success;
        try {
            // Any storage exception is logged and turned into false; only a call that returns
            // normally counts as success.
            WebDavClient.thirdPartyLogin(getStorageDataText());
            success = true;
        } catch (CloudProviderStorageException e) {
            log.error("Form login error", e);
            success = false;
        }
        log.debug("END thirdPartyLogin");
        return success;
    }

    @Override
    public CloudProviderFolder getFolder(CloudProviderFolder cloudProviderFolder, boolean createIfNotPresent) throws CloudProviderStorageException {
        log.debug("START getFolder()");
        CloudProviderFolder result = null;
        String path = cloudProviderFolder.getPath();
        WebDavFolder folder = WebDavClient.getFolder(getStorageDataText(), path);
        if (folder == null && createIfNotPresent) {
            log.debug("Creating folder", cloudProviderFolder);
            if (createNestedParentFolders(path)) {
                folder = WebDavClient.getFolder(getStorageDataText(), path);
            }
            if (folder != null) {
                log.debug("Folder created: {}", folder);
                result = new CloudProviderFolder(path);
            }
        } else if (folder != null)
            result = new CloudProviderFolder(cloudProviderFolder.getPath());
        log.debug("END getFolder()");
        return result;
    }

    /**
     * Walks cumulative prefixes, each ending in a slash. For "a/b/c" it checks "a/", then "a/b/",
     * then "a/b/c/", and creates only the missing ones. After a successful token refresh the failed
     * prefix is created once more. A failed segment does not stop
     * the loop, but the method then returns false.
     */
    private boolean createNestedParentFolders(String filePath) {
        String nestingFolders[] = FilePathHelper.removeSlashAtTheEndOfFolderPath(filePath).split("/");
        String pathToCheck = "";
        boolean createFolderPathSuccess = true;
        for (String path : nestingFolders) {
            pathToCheck += FilePathHelper.addSlashAtTheEndOfFolderPath(path);
            // A lookup error here counts as "missing", so a create request is still attempted for
            // that prefix.
            if (ifFileOrFolderExists(pathToCheck)) {
                continue;
            }
            try {
                WebDavClient.createFolder(getStorageDataText(), pathToCheck);
            } catch (CloudProviderStorageException e) {
                if (ExceptionReason.AUTH_FAILURE.equals(e.getReason())) {
                    try {
                        attemptTokenRefresh(e);
                        WebDavClient.createFolder(getStorageDataText(), pathToCheck);
                        // Skips the failure flag, because the retry after a refresh succeeded.
                        continue;
                    } catch (CloudProviderStorageException ex) {
                        log.error("Auth Failure Exception", ex);
                    }
                }
                // Reached for errors that are not auth failures, and also for auth failures whose
                // refresh or retry failed.
                log.error("Error cretaing nested parent folders", e);
                createFolderPathSuccess = false;
            }
        }
        return createFolderPathSuccess;
    }

    @Override
    public CloudProviderFile getFile(String path) throws CloudProviderStorageException {
        log.debug("START getFile()");
        CloudProviderFile file = null;
        WebDavFile webDavFile = WebDavClient.getFile(getStorageDataText(), path);
        if (webDavFile != null) {
            file = new CloudProviderFile(path, webDavFile.getSize());
        }
        log.debug("END getFile()");
        return file;
    }

    @Override
    public boolean renameFile(CloudProviderFile cloudProviderFile, String newName) throws CloudProviderStorageException {
        log.debug("START renameFile()");
        boolean success = false;
        String path = cloudProviderFile.getPath();
        log.debug("Rename file on path {} with new name {}", path, newName);
        // Success means only that the client returned a file object; exceptions propagate to the
        // caller.
        WebDavFile webDavFile = WebDavClient.renameFile(getStorageDataText(), path, newName);
        if (webDavFile != null) {
            success = true;
        }
        log.debug("END renameFile()");
        return success;
    }

    @Override
    public boolean moveFile(CloudProviderFile cloudProviderFile, CloudProviderFolder destination, String newName) throws CloudProviderStorageException {
        log.debug("START moveFile()");
        boolean success = false;
        String path = cloudProviderFile.getPath();
        // The destination is the destination folder path, ending in a slash, followed by newName.
        // For example, "docs" and "a.txt" give "docs/a.txt".
        String destinationPath = FilePathHelper.addSlashAtTheEndOfFolderPath(destination.getPath()) + newName;
        log.debug("Move file on path {} in destination path {} with name {}", path, destinationPath, newName);
        WebDavFile webDavFile = WebDavClient.moveFile(getStorageDataText(), path, destinationPath);
        if (webDavFile != null) {
            success = true;
        }
        log.error("Moving file successful {}", success);
        log.debug("END moveFile()");
        return success;
    }

    /**
     * Returns null on any failure. On an auth failure it retries once after a successful token
     * refresh.
     */
    public CloudProviderFolder createFolder(CloudProviderFolder parent, String folderName) {
        log.debug("START createFolder()");
        // Unlike the prefixes in createNestedParentFolders, the child path gets no trailing slash.
        String path = FilePathHelper.addSlashAtTheEndOfFolderPath(parent.getPath()) + folderName;
        CloudProviderFolder childFolder = null;
        try {
            WebDavFolder folder = WebDavClient.createFolder(getStorageDataText(), path);
            if (folder != null) {
                childFolder = new CloudProviderFolder(path);
            }
        } catch (CloudProviderStorageException e) {
            if (ExceptionReason.AUTH_FAILURE.equals(e.getReason())) {
                try {
                    attemptTokenRefresh(e);
                    WebDavFolder folder = WebDavClient.createFolder(getStorageDataText(), path);
                    return folder != null ? new CloudProviderFolder(path) : null;
                } catch (CloudProviderStorageException ex) {
                    log.error("Auth failure exception", ex);
                }
            }
            log.error("Error creating folder", e);
        }
        log.debug("END createFolder()");
        return childFolder;
    }

    @Override
    public CloudProviderFile upload(File file, CloudProviderFolder parentFolder, String fileName, TransferProgress callback, CloudProviderMetadata metadata) throws CloudProviderStorageException {
        log.debug("START upload()");
        String path = FilePathHelper.addSlashAtTheEndOfFolderPath(parentFolder.getPath());
        String itemPath = path + fileName;
        CloudProviderFile cloudProviderFile = CloudProviderFile.EMPTY;
        boolean success = WebDavClient.upload(getStorageDataText(), itemPath, file, callback);
        if (success) {
            cloudProviderFile = new CloudProviderFile(itemPath);
        }
        log.debug("END upload()");
        return cloudProviderFile;
    }

    @Override
    public boolean uploadMetadata(CloudProviderMetadata metadata) {
        log.debug("START uploadMetadata()");
        // Stays true when nothing is sent: no metadata config and no SharePoint "2013" settings,
        // or a builder that returns null.
        boolean success = true;
        WebDavStorageDataSharepoint sharepoint = ((WebDavStorageDataText) tokenListener.getStorageDataText()).getSharePoint();
        CloudProviderMetadataConfig cloudProviderMetadataConfig = tokenListener.getCloudProviderMetadataConfig();
        // A metadata config from the callback takes priority; only without one are the SharePoint
        // settings from storage data used.
        if (cloudProviderMetadataConfig != null) {
            SharepointMetadata<String, Object> metadataData = SharepointMetadata.SharePointMetadataBuilder.build(metadata, cloudProviderMetadataConfig);
            if (metadataData != null) {
                try {
                    WebDavClient.uploadMetadata(getStorageDataText(), metadata.getRemotePath(), metadataData);
                } catch (CloudProviderStorageException e) {
                    log.error("Error uploading cloud provider metadata", e);
                    success = false;
                }
            }
        } else if (sharepoint != null && sharepoint.getVersion().equals("2013")) {
            SharepointMetadata<String, Object> metadataData = SharepointMetadata.SharePointMetadataBuilder.build(metadata, sharepoint);
            if (metadataData != null) {
                try {
                    WebDavClient.uploadMetadata(getStorageDataText(), metadata.getRemotePath(), metadataData);
                } catch (CloudProviderStorageException e) {
                    log.error("Error uploading cloud provider metadata", e);
                    success = false;
                }
            }
        }
        log.debug("END uploadMetadata()");
        return success;
    }

    @Override
    public void deleteByCloudId(String cloudId) {
    }

    @Override
    public CloudProviderFile download(String cloudId, File file, TransferProgress callback) throws CloudProviderStorageException {
        log.debug("START download()");
        CloudProviderFile cloudProviderFile = CloudProviderFile.EMPTY;
        boolean success = WebDavClient.download(getStorageDataText(), cloudId, file, callback);
        if (success) {
            cloudProviderFile = new CloudProviderFile(cloudId);
        }
        log.debug("END download()");
        return cloudProviderFile;
    }

    @Override
    public CloudProviderFile downloadByCloudId(String cloudId, String downloadUrl, File file, TransferProgress callback) {
        return null;
    }

    /**
     * FilePathHelper.isFile picks a file or a folder lookup. After an auth failure, a successful
     * refresh returns the retry's answer directly. Other errors, and failed retries, give false.
     */
    private boolean ifFileOrFolderExists(String pathToCheck) {
        boolean result = false;
        if (FilePathHelper.isFile(pathToCheck)) {
            try {
                result = WebDavClient.getFile(getStorageDataText(), pathToCheck) != null;
            } catch (CloudProviderStorageException e) {
                if (ExceptionReason.AUTH_FAILURE.equals(e.getReason())) {
                    try {
                        attemptTokenRefresh(e);
                        return WebDavClient.getFile(getStorageDataText(), pathToCheck) != null;
                    } catch (CloudProviderStorageException ex) {
                        log.error("Auth failure exception", ex);
                    }
                }
                log.error("Error checking if file exists", e);
            }
        } else {
            try {
                result = WebDavClient.getFolder(getStorageDataText(), pathToCheck) != null;
            } catch (CloudProviderStorageException e) {
                if (ExceptionReason.AUTH_FAILURE.equals(e.getReason())) {
                    try {
                        attemptTokenRefresh(e);
                        return WebDavClient.getFolder(getStorageDataText(), pathToCheck) != null;
                    } catch (CloudProviderStorageException ex) {
                        log.error("Auth failure exception", ex);
                    }
                }
                log.error("Error checking if folder exists", e);
            }
        }
        return result;
    }

    @Override
    public void setAccessToken(CloudProviderToken accessToken) {
        // Tokens of any other type are ignored without an error.
        if (accessToken instanceof WebDavAuth) {
            WebDavClient.authenticate(getStorageDataText(), (WebDavAuth) accessToken);
        }
    }

    /**
     * An auth failure triggers a token refresh and one retry. The original error is still logged
     * afterwards.
     */
    @Override
    public void delete(CloudProviderFolder cloudProviderFolder, String fileNameToDelete) {
        // No exception reaches the caller: both the first failure and a failed retry are caught
        // and logged.
        String itemPath = FilePathHelper.addSlashAtTheEndOfFolderPath(cloudProviderFolder.getPath()) + fileNameToDelete;
        try {
            WebDavClient.delete(getStorageDataText(), itemPath);
        } catch (CloudProviderStorageException e) {
            if (ExceptionReason.AUTH_FAILURE.equals(e.getReason())) {
                try {
                    attemptTokenRefresh(e);
                    WebDavClient.delete(getStorageDataText(), itemPath);
                } catch (CloudProviderStorageException ex) {
                    log.error("Auth failure exception", ex);
                }
            }
            log.error("Error deleting file: " + itemPath, e);
        }
    }

    /**
     * Returns normally only when the auth type is OKTA and the refresh succeeds. Otherwise the
     * caller's original exception is rethrown, which skips the caller's retry. A refresh failure
     * is logged but not rethrown.
     */
    private void attemptTokenRefresh(CloudProviderStorageException e) throws CloudProviderStorageException {
        if (getStorageDataText().getAuthType().equals(WebDavStorageDataText.WebDavAuthType.OKTA)) {
            try {
                tokenListener.refreshToken();
                return;
            } catch (CloudProviderStorageException ex) {
                log.error("Failed to refresh auth token", ex);
            }
        }
        throw e;
    }
}
