/*
 * Adapts the ShareFile backend to the CloudProviderAdapter contract by turning calls into static
 * ShareFileDecorator operations on path strings and wrapping the results in CloudProviderFile or
 * CloudProviderFolder objects. Credentials come from two places: setAccessToken maps an OAuthToken
 * pushed in by the caller, and init pulls a stored token from tokenCallback when isAuthenticated
 * finds no session and the decorator asks to reinitialize. Refreshed credentials are written back
 * through tokenCallback by the listener passed in init, so a later init reads the newer token.
 * Every file operation logs START and END at DEBUG level around the decorator call.
 */
package com.fentatix.cloudprovider.provider.sharefile;

import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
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
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileFile;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileFolder;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthRefreshListener;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileTokenMapper;
import com.fentatix.cloudprovider.provider.sharefile.decorator.ShareFileDecorator;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareFileCloudStorageProvider implements CloudProviderAdapter {

	/**
	 * Set by init's worker thread once its authentication attempt finishes, whether or not it
	 * succeeded, and polled by the waiting thread; AtomicBoolean makes the write visible across
	 * the two threads.
	 */
	private final AtomicBoolean initSuccessful = new AtomicBoolean();

	private final CloudProviderTokenCallback tokenCallback;
	private final EnvironmentCallback environmentCallback;
	private final CloudProviderLogging shareFileLog;

	public ShareFileCloudStorageProvider(CloudProviderLogging authAppLogging, CloudProviderTokenCallback tokenCallback, EnvironmentCallback environmentCallback) {
		this.shareFileLog = authAppLogging;
		this.tokenCallback = tokenCallback;
		this.environmentCallback = environmentCallback;
	}

	@Override
	public void setAccessToken(CloudProviderToken cloudProviderToken) {
		// Only OAuthToken instances are handled; any other token type leaves the decorator
		// unchanged without an error.
		if (cloudProviderToken instanceof OAuthToken) {
			OAuthToken oAuthToken = (OAuthToken) cloudProviderToken;
			// The token is combined with the cloud username and the environment's client id and
			// secret; unlike init, no refresh listener is registered here.
			ShareFileDecorator.authenticate(ShareFileTokenMapper.mapToShareFileToken(oAuthToken, tokenCallback.getCloudUsername(), environmentCallback.getClientId(), environmentCallback.getClientSecret()));

		}
	}

	@Override
	public boolean isAuthenticated(boolean force, String callerTag) {
		boolean authenticated = ShareFileDecorator.isAuthenticated();
		// init runs only when the session is missing and the decorator reports that reinitializing
		// is needed, and it blocks the caller for up to about ten seconds.
		if (!authenticated && ShareFileDecorator.shouldReinitialize()) {
			shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "isAuthenticated()", "shouldReinitialize is true"));
			init();
			// Read again because init only waits for the attempt and returns nothing, so the
			// decorator is the sole source of the outcome.
			authenticated = ShareFileDecorator.isAuthenticated();
		}
		return authenticated;
	}

	@Override
	public boolean verifyAccess() {
		return isAuthenticated(false, ShareFileCloudStorageProvider.class.getSimpleName());
	}

	@Override
	public void logout() {
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "logout()", "START"));
		// The stored token is cleared along with the decorator session; init reads its token from
		// tokenCallback, so clearing only the decorator would leave that source for a later
		// reinitialize.
		tokenCallback.removeToken();
		ShareFileDecorator.logout();
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "logout()", "END"));
	}

	@Override
	public CloudProviderFolder getFolder(CloudProviderFolder folder, boolean createMissingIntermediateFolder) throws CloudProviderStorageException {
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "getFolder()", "START"));
		// A null folder or one with an empty path becomes "", so the lookup is made with an empty
		// path.
		final String path = constructPath(folder);

		final CloudProviderFolder resultFolder;
		final ShareFileFolder shareFileFolder = ShareFileDecorator.getFolder(path);
		// Returns a folder holding only the path if it exists, or if creation is allowed and the
		// decorator returns a non-null result; otherwise null, and exceptions from the decorator
		// propagate.
		if (shareFileFolder != null) {
			resultFolder = new CloudProviderFolder(path);
		} else if (shareFileFolder == null && createMissingIntermediateFolder && ShareFileDecorator.createFolder(path) != null) {
			resultFolder = new CloudProviderFolder(path);
		} else {
			resultFolder = null;
		}
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "getFolder()", "END"));
		return resultFolder;
	}

	@Override
	public CloudProviderFile getFile(String path) throws CloudProviderStorageException {
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "getFile()", "START"));
		final CloudProviderFile ifile;
		final ShareFileFile file = ShareFileDecorator.getFile(path);
		if (file != null) {
			// Only the path and the size reported by ShareFile are copied; a missing file gives
			// null rather than an exception.
			ifile = new CloudProviderFile(path, file.getFileSize());
		} else {
			ifile = null;
		}
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "getFile()", "END"));
		return ifile;
	}

	@Override
	public CloudProviderFile downloadByCloudId(String cloudId, String fileName, File downloadFile, TransferProgress transferCallback) throws CloudProviderStorageException {
		return null;
	}

	@Override
	public void delete(CloudProviderFolder folder, String fileName) {
		throw new IllegalArgumentException("Method not implemented!");
	}

	@Override
	public boolean moveFile(CloudProviderFile file, CloudProviderFolder destinationFolder, String fileName) throws CloudProviderStorageException {
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "moveFile()", "START"));
		final String path = file.getPath();
		final String destinationPath = destinationFolder.getPath();
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "moveFile()",
				"Path: '" + path + "', destinationPath: '" + destinationPath + "', newName: '" + fileName + "'"));
		// The file is moved under its current name first, and a rename runs afterward only if the
		// move succeeded.
		boolean moveFile = ShareFileDecorator.moveFile(path, destinationPath);
		// For "/a/b/report.pdf", lastIndexOf('/') is 4, so the substring from 5 is "report.pdf"; a
		// path with no slash gives -1 + 1 = 0 and keeps the whole path.
		final String currentName = path.substring(path.lastIndexOf('/') + 1);
		if (moveFile && !StringUtils.isEmpty(fileName) && !fileName.equals(currentName)) {
			// The rename targets the file at its new location, destination folder plus old name,
			// and its result replaces the move result, so a failed rename makes the method return
			// false even though the move happened.
			moveFile = ShareFileDecorator.renameFile(FilePathHelper.addSlashAtTheEndOfFolderPath(destinationPath) + currentName, fileName);
		}
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "moveFile()", "MoveFile - succsess: " + moveFile));
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "moveFile()", "END"));
		return moveFile;
	}

	@Override
	public boolean renameFile(CloudProviderFile file, String newName) throws CloudProviderStorageException {
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "renameFile()", "START"));
		final String path = file.getPath();
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "renameFile()", "Path: '" + path + "', newName: '" + newName + "'"));
		// The decorator result is returned as is; the file object passed in keeps its old path.
		boolean renameFile = ShareFileDecorator.renameFile(path, newName);
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "renameFile()", "END"));
		return renameFile;
	}

	/**
	 * Unlike getFolder, this never throws a storage exception: every failure ends in null.
	 */
	public CloudProviderFolder createFolder(CloudProviderFolder destinationFolder, String folderName) {
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "createFolder()", "START"));
		final String path = constructPath(destinationFolder, folderName);
		CloudProviderFolder folder = null;
		try {
			// A null result from the decorator also yields null, without logging an error.
			if (ShareFileDecorator.createFolder(path) != null) {
				folder = new CloudProviderFolder(path);
			}
		} catch (CloudProviderStorageException se) {
			// On an auth failure the token is refreshed and the folder creation is retried once.
			// If the refresh or retry fails, or any other storage error occurs, it is logged and
			// null is returned instead of throwing.
			if (ExceptionReason.AUTH_FAILURE.equals(se.getReason())) {
				try {
					tokenCallback.refreshToken();
					// The retry result is returned directly, so the END log below is skipped on
					// this path.
					return ShareFileDecorator.createFolder(path) != null ? new CloudProviderFolder(path) : null;
				} catch (CloudProviderStorageException ex) {
					shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.WTF, ShareFileCloudStorageProvider.class, "createFolder()", "Error refreshing token internal and external!!!"));
				}
			}
			shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "createFolder()", "Error creating folder on path: " + path + " with reason " + se.getMessage()));
		}
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "createFolder()", "END"));
		return folder;
	}

	@Override
	public CloudProviderFile upload(File file, CloudProviderFolder destinationFolder, String fileName, TransferProgress transferCallback, CloudProviderMetadata metadata) throws CloudProviderStorageException {
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "upload()", "START"));
		// The trimmed file name is appended to the destination path joined by
		// addSlashAtTheEndOfFolderPath; the metadata argument is not used here.
		final String remotePath = FilePathHelper.addSlashAtTheEndOfFolderPath(destinationFolder.getPath()) + FilePathHelper.removeAllLeadingAndTrailingBackslashes(fileName);
		// A failed upload returns the CloudProviderFile.EMPTY sentinel rather than null, so
		// callers must check against it.
		final CloudProviderFile result = ShareFileDecorator.upload(remotePath, file, transferCallback) ? new CloudProviderFile(remotePath) : CloudProviderFile.EMPTY;
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "upload()", "END"));
		return result;
	}

	@Override
	public CloudProviderFile download(String path, File downloadFile, TransferProgress transferCallback) throws CloudProviderStorageException {
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "download()", "START"));
		// The result carries only the path, with no size, and CloudProviderFile.EMPTY marks
		// failure.
		final CloudProviderFile result = ShareFileDecorator.download(path, downloadFile, transferCallback) ? new CloudProviderFile(path) : CloudProviderFile.EMPTY;
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "download()", "END"));
		return result;
	}

	@Override
	public boolean uploadMetadata(CloudProviderMetadata metadata) {
		return true;
	}

	@Override
	public void deleteByCloudId(String cloudId) {
	}

	// Authenticates on a background thread and waits up to 10 seconds for it to finish
	private void init() {
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "init()", "START"));
		// Reset before starting so a true left by an earlier run cannot end the wait at once.
		initSuccessful.set(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any failure here, including a missing token or one of another type failing
					// the cast, is caught below and only logged at ERROR level.
					ShareFileAuthData tokenFromWeb = (ShareFileAuthData) tokenCallback.getToken(ShareFileAuthData.class);
					// Client id and secret come from the environment, not from the stored token,
					// and must be set before authenticate uses the data.
					tokenFromWeb.setClientId(environmentCallback.getClientId());
					tokenFromWeb.setClientSecret(environmentCallback.getClientSecret());
					ShareFileDecorator.authenticate(tokenFromWeb, createOAuthRefreshListener());
					shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "init()", "authenticated with token from web"));
				} catch (Exception e) {
					shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.ERROR, ShareFileCloudStorageProvider.class, "init()", "Error: " + e.getMessage()));
				}
				// Set after the try/catch so the waiting loop ends early on failure too, not only
				// on success.
				initSuccessful.set(true);
			}
		}).start();

		final long startTime = new Date().getTime();
		// The loop sleeps before its first check, so init always takes at least 300 ms; the
		// elapsed test runs after each sleep, so the wait can run a little past 10000 ms, after
		// which init returns while the worker may still be running.
		do {
			try {
				Thread.sleep(300);
			} catch (InterruptedException ex) {
				shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "init()", "Error thread sleep: " + ex.getMessage()));
				// Restores the interrupt flag for the caller and stops waiting; the worker thread
				// keeps going.
				Thread.currentThread().interrupt();
				break;
			}
		} while (!initSuccessful.get() && (new Date().getTime() - startTime) <= 10000L);
		shareFileLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, ShareFileCloudStorageProvider.class, "init()", "END"));
	}

	private ShareFileAuthRefreshListener createOAuthRefreshListener() {
		return new ShareFileAuthRefreshListener() {
			@Override
			public void onRefresh(ShareFileAuthData data) {
				// Persisting each refreshed token keeps the stored copy current, since init
				// reloads from this store.
				tokenCallback.saveToken(data);
			}
		};
	}

	/**
	 * For parent "/docs" and name "reports" this gives "/docs/" plus "reports"; a null or empty
	 * parent yields the bare name.
	 */
	private String constructPath(CloudProviderFolder parent, String folderName) {
		if (parent != null && !StringUtils.isEmpty(parent.getPath())) {
			return FilePathHelper.addSlashAtTheEndOfFolderPath(parent.getPath()) + folderName;
		} else {
			return folderName;
		}
	}

	/**
	 * Returns the parent's path unchanged, or "" when the parent is null or its path is empty.
	 */
	private String constructPath(CloudProviderFolder parent) {
		if (parent != null && !StringUtils.isEmpty(parent.getPath())) {
			return parent.getPath();
		} else {
			return "";
		}
	}

}
