/*
 * Adapts the library's folder and file operations to the static EgnyteClient calls. Before any
 * remote call, each path is prefixed with EgnyteConstants.BASE_DIR. Paths handed back in
 * CloudProviderFile and CloudProviderFolder results leave that prefix off. Login state lives in
 * EgnyteClient rather than in this instance: setAccessToken sets it directly, and isAuthenticated
 * may rebuild it through init from the token callback. createFolder and moveFile refresh the token
 * and retry once after an auth failure, then report failure by returning null or false, while the
 * other remote operations let CloudProviderStorageException reach the caller.
 */
package com.fentatix.cloudprovider.provider.egnyte;

import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.ExceptionReason;
import com.fentatix.cloudprovider.logging.CloudProviderLog;
import com.fentatix.cloudprovider.logging.CloudProviderLogLevel;
import com.fentatix.cloudprovider.logging.CloudProviderLogging;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.cloudprovider.provider.egnyte.client.EgnyteClient;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteCollection;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteFile;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteFolder;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteTokenMapper;

import java.io.File;

public class EgnyteCloudStorageProvider implements CloudProviderAdapter
{
	/**
	 * Source of the OAuth token and cloud username, and the target of refreshToken and removeToken
	 * requests.
	 */
	private final CloudProviderTokenCallback tokenListener;
	private final CloudProviderLogging egnyteLog;

	public EgnyteCloudStorageProvider(CloudProviderLogging log, CloudProviderTokenCallback tokenListener) {
		this.tokenListener = tokenListener;
		egnyteLog = log;
	}

	private void init() {

		// The result is cast to OAuthToken, so a callback returning another token type makes this
		// throw ClassCastException.
		OAuthToken token = (OAuthToken) tokenListener.getToken(OAuthToken.class);

		final EgnyteAuth auth = EgnyteTokenMapper.mapToEgnyteToken(token, tokenListener.getCloudUsername());

		// A null mapping leaves EgnyteClient unauthenticated and only logs, so the isAuthenticated
		// check that follows still reports false.
		if (auth != null) {
			EgnyteClient.authenticate(auth);

		} else {
			egnyteLog.sendLog(
					CloudProviderLog.create(CloudProviderLogLevel.WTF, EgnyteCloudStorageProvider.class, "init()", "Token or Root URL are not set!"));
		}
	}

	@Override
	public void setAccessToken(CloudProviderToken token)
	{
		// Tokens of any other type are ignored without logging, leaving the current client
		// authentication unchanged.
		if (token instanceof OAuthToken) {
			EgnyteAuth egnyteAuthToken = EgnyteTokenMapper.mapToEgnyteToken((OAuthToken) token, tokenListener.getCloudUsername());
			EgnyteClient.authenticate(egnyteAuthToken);
		}
	}

	@Override
	public boolean verifyAccess()
	{
		return isAuthenticated(false, EgnyteCloudStorageProvider.class.getSimpleName());
	}

	@Override
	public boolean isAuthenticated(boolean deferred, String source)
	{
		boolean res = EgnyteClient.isAuthenticated();
		// init runs only when the client is unauthenticated and EgnyteClient.shouldReinitialize
		// agrees; after it runs, the state is read again.
		if (!res && EgnyteClient.shouldReinitialize()) {
			init();
			res = EgnyteClient.isAuthenticated();
		}

		egnyteLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.DEBUG, EgnyteCloudStorageProvider.class, "isAuthenticated()",
				"END: isAuthenticated() : " + res + " called by: '" + source + "'"));

		return res;

	}

	public CloudProviderFolder createFolder(CloudProviderFolder folder, String subFolder)
	{
		// The remote path is the prefixed parent plus the new name: for parent "a" and subFolder
		// "b" it is "/Shared/" + "a" + "/" + "b".
		final String path = FilePathHelper.addSlashAtTheEndOfFolderPath(constructPath(folder)) + subFolder;
		// Has a trailing slash, or is empty for a null folder, so the returned folder path ("a/b"
		// in the example) omits BASE_DIR.
		String egnyteCloudFolderBasePath = getEgnyteCloudFolderBasePath(folder);

		CloudProviderFolder res;

		try {

			EgnyteClient.createFolder(path);
			res = new CloudProviderFolder(egnyteCloudFolderBasePath + subFolder);

		} catch (CloudProviderStorageException e) {

			// On an auth failure, the token is refreshed and the request is repeated once. If the
			// refresh or the repeated request throws, execution falls through to the debug
			// log and null is returned.
			if (ExceptionReason.AUTH_FAILURE.equals(e.getReason())) {
				try {
					tokenListener.refreshToken();
					EgnyteClient.createFolder(path);
					return new CloudProviderFolder(egnyteCloudFolderBasePath + subFolder);
				} catch (CloudProviderStorageException ex) {
					egnyteLog.sendLog(CloudProviderLog
							.create(CloudProviderLogLevel.WTF, EgnyteCloudStorageProvider.class, "createFolder()", "Egnyte error: " + e.getMessage()));
				}
			}
			egnyteLog.sendLog(
					CloudProviderLog.create(CloudProviderLogLevel.DEBUG, EgnyteCloudStorageProvider.class, "createFolder()", "Exception: " + e
							.getMessage()));
			// Callers see null rather than an exception when creation fails, including after a
			// failed retry.
			res = null;
		}
		return res;
	}

	@Override
	public CloudProviderFolder getFolder(CloudProviderFolder folder, boolean createIfMissing) throws CloudProviderStorageException
	{
		String egnytePath = constructPath(folder);
		String egnyteCloudFolderBasePath = getEgnyteCloudFolderBasePath(folder);

		// A null result means the folder was not found; exceptions from the lookup propagate
		// unchanged.
		EgnyteFolder egnyteFolder = EgnyteClient.getFolder(egnytePath);

		if (egnyteFolder != null) {
			// The returned path is the caller's path without its trailing slash and without
			// BASE_DIR.
			return new CloudProviderFolder(FilePathHelper.removeSlashAtTheEndOfFolderPath(egnyteCloudFolderBasePath));
		} else if (egnyteFolder == null && createIfMissing) {

			egnyteLog.sendLog(CloudProviderLog.create(CloudProviderLogLevel.WARNING, EgnyteCloudStorageProvider.class, "getFolder()",
					"creating folder on path : " + egnyteCloudFolderBasePath));

			// The path is split so createFolder can be reused: "a/b/" becomes "a/b", with name "b"
			// and parent "a". Its null-on-failure result is returned as is.
			String folderPath = FilePathHelper.removeSlashAtTheEndOfFolderPath(egnyteCloudFolderBasePath);
			String folderName = FilePathHelper.getFilenameFromPath(folderPath);
			String parentFolderPath = FilePathHelper.getParentFolderPath(folderPath);

			return createFolder(new CloudProviderFolder(parentFolderPath), folderName);

		} else {
			egnyteLog.sendLog(
					CloudProviderLog.create(CloudProviderLogLevel.WARNING, EgnyteCloudStorageProvider.class, "getFolder()", egnyteFolder + " is null"));
			// Reached only when the folder is missing and createIfMissing is false.
			return null;
		}
	}

	@Override
	public CloudProviderFile getFile(String path) throws CloudProviderStorageException
	{
		// The file is found by listing its parent folder and comparing names; no single-file
		// lookup is used.
		String fileNameFromPath = FilePathHelper.getFilenameFromPath(path);

		final String parentFolderPath = FilePathHelper.getParentFolderPath(path);

		CloudProviderFolder folder = new CloudProviderFolder(parentFolderPath);

		String folderPath = constructPath(folder);
		String egnyteCloudFolderBasePath = getEgnyteCloudFolderBasePath(folder);

		EgnyteCollection egnyteCollection = EgnyteClient.listFolder(folderPath);

		if (egnyteCollection != null) {
			for (EgnyteFile efile : egnyteCollection.getFiles()) {
				// The match is an exact, case-sensitive String.equals, and the first matching
				// entry wins; subfolders in the listing are not checked.
				if (efile.getName().equals(fileNameFromPath)) {
					return new CloudProviderFile(
							FilePathHelper.addSlashAtTheEndOfFolderPath(egnyteCloudFolderBasePath) + fileNameFromPath, efile.getGroupId(),
							efile.getSize());
				}
			}
		}

		// Null covers both a null listing and a listing with no file of that name.
		return null;
	}

	@Override
	public boolean renameFile(CloudProviderFile src, String newName) throws CloudProviderStorageException
	{
		// The new name is placed in the source's own parent folder, so the file is only renamed,
		// not moved.
		final String parentFolderPath = FilePathHelper.getParentFolderPath(src.getPath());
		CloudProviderFolder folder = new CloudProviderFolder(parentFolderPath);

		EgnyteClient.rename(constructPath(src), constructPath(folder, newName));
		// Failures surface only as exceptions from EgnyteClient.rename, so a normal return is
		// always true.
		return true;
	}

	@Override
	public boolean moveFile(CloudProviderFile source, CloudProviderFolder dest, String sourceFileName)
	{
		String src = constructPath(source);
		// The destination keeps sourceFileName inside dest; with a null dest it resolves to
		// BASE_DIR plus the name.
		String dst = constructPath(dest, sourceFileName);

		boolean res;

		try {

			EgnyteClient.move(src, dst);
			res = true;

		} catch (CloudProviderStorageException e) {

			if (ExceptionReason.AUTH_FAILURE.equals(e.getReason())) {
				try {
					tokenListener.refreshToken();
					EgnyteClient.move(src, dst);
					return true;
				} catch (CloudProviderStorageException ex) {
					egnyteLog.sendLog(CloudProviderLog
							.create(CloudProviderLogLevel.WTF, EgnyteCloudStorageProvider.class, "moveFile()", "Egnyte error: " + e.getMessage()));
				}
			}
			egnyteLog.sendLog(
					CloudProviderLog.create(CloudProviderLogLevel.ERROR, EgnyteCloudStorageProvider.class, "moveFile()", "Egnyte error: " + e
							.getMessage()));
			// Both a plain failure and a failed retry after a token refresh end here with false.
			res = false;
		}
		return res;
	}

	@Override
	public CloudProviderFile upload(File file, CloudProviderFolder destinationFolder, String fileName, TransferProgress progressReporter,
			CloudProviderMetadata metadata) throws CloudProviderStorageException
	{
		// The prefixed path is used only for the transfer; the returned file uses
		// constructCleanPath together with the id EgnyteClient reports.
		String fullfileName = constructPath(destinationFolder, fileName);

		String egnyteFileId = EgnyteClient.upload(fullfileName, file, progressReporter);

		return new CloudProviderFile(constructCleanPath(destinationFolder, fileName), egnyteFileId);
	}

	@Override
	public CloudProviderFile download(String sourcePath, File destinationFile, TransferProgress progressReporter)
			throws CloudProviderStorageException
	{
		String fullfileName = constructPath(sourcePath);

		// CloudProviderFile.EMPTY signals that the client reported an unsuccessful download
		// without throwing.
		CloudProviderFile result = CloudProviderFile.EMPTY;
		if (EgnyteClient.download(fullfileName, destinationFile, progressReporter)) {
			// The result keeps sourcePath exactly as the caller passed it, not the prefixed form.
			result = new CloudProviderFile(sourcePath);
		}

		return result;
	}

	@Override
	public CloudProviderFile downloadByCloudId(String cloudId, String cloudPath, File destinationFile, TransferProgress progressReporter)
			throws CloudProviderStorageException
	{
		CloudProviderFile result = CloudProviderFile.EMPTY;
		// The transfer uses only cloudId; cloudPath is just copied into the returned file.
		if (EgnyteClient.downloadByFileId(cloudId, destinationFile, progressReporter)) {

			result = new CloudProviderFile(cloudPath, cloudId);
		}
		return result;
	}

	@Override
	public boolean uploadMetadata(CloudProviderMetadata metadata)
	{
		//TODO: implement
		return true;
	}

	@Override
	public void delete(CloudProviderFolder folder, String fileName)
	{
		throw new IllegalArgumentException("Method not implemented!");
	}

	@Override
	public void deleteByCloudId(String cloudId)
	{
		throw new IllegalArgumentException("Method not implemented!");
	}

	@Override
	public void logout()
	{
		// Only the stored token is cleared, through the callback.
		tokenListener.removeToken();
	}

	/**
	 * Builds the remote path of a named entry inside a folder; with a null folder the name sits
	 * directly under BASE_DIR.
	 */
	private String constructPath(final CloudProviderFolder folder, final String fileNameWithoutPath)
	{
		String result;
		if (folder != null) {
			result = EgnyteConstants.BASE_DIR + FilePathHelper
					.addSlashAtTheEndOfFolderPath(FilePathHelper.removeAllLeadingAndTrailingBackslashes(folder.getPath())) + fileNameWithoutPath;
		} else {
			result = EgnyteConstants.BASE_DIR + fileNameWithoutPath;
		}
		return result;
	}

	/**
	 * Mirrors constructPath(folder, name) without BASE_DIR, giving the paths that upload returns
	 * to callers.
	 */
	private String constructCleanPath(final CloudProviderFolder folder, final String fileNameWithoutPath)
	{
		String result;
		if (folder != null) {
			result = FilePathHelper
					.addSlashAtTheEndOfFolderPath(FilePathHelper.removeAllLeadingAndTrailingBackslashes(folder.getPath())) + fileNameWithoutPath;
		} else {
			result = fileNameWithoutPath;
		}
		return result;
	}

	private String constructPath(String relativePath)
	{
		// The path is normalized before prefixing so that BASE_DIR's trailing slash is the only
		// separator at the join.
		return EgnyteConstants.BASE_DIR + FilePathHelper.removeAllLeadingAndTrailingBackslashes(relativePath);
	}

	private String constructPath(CloudProviderFile file)
	{
		return EgnyteConstants.BASE_DIR + FilePathHelper.removeAllLeadingAndTrailingBackslashes(file.getPath());
	}

	private String constructPath(CloudProviderFolder folder)
	{
		// A null folder maps to BASE_DIR itself, so operations on it act on the base directory.
		if (folder != null) {
			return EgnyteConstants.BASE_DIR + FilePathHelper.removeAllLeadingAndTrailingBackslashes(folder.getPath());
		}
		return EgnyteConstants.BASE_DIR;
	}

	private String getEgnyteCloudFolderBasePath(CloudProviderFolder folder)
	{
		// The trailing slash lets callers append a child name directly; a null folder yields "" so
		// the name becomes the whole path.
		return folder != null ? FilePathHelper.addSlashAtTheEndOfFolderPath(folder.getPath()) : "";
	}
}
