/*
 * Static file operations against Egnyte. Each builds a request from the shared credentials in
 * Service and runs it on a newly created executor. Any CloudProviderException is rewrapped as a
 * CloudProviderStorageException tagged with the matching Action. Service.setAuthData must run
 * first, since every method reads the stored credentials before building its request. Plain calls
 * use RequestExecutor, while transfers use DownloadExecutor or UploadExecutor and pass the
 * caller's TransferProgress through to the request.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.service;

import com.fentatix.cloudprovider.client.request.executor.DownloadExecutor;
import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.client.request.executor.UploadExecutor;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteDownloadFileByIdRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteDownloadFileRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteGetFileRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteMoveFileRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteRenameFileRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteUploadFileRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteFile;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteFileUploadResponse;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;

import java.io.File;

public class FileService extends Service {

	/**
	 * The executor result is cast to EgnyteFile; a ClassCastException is not a
	 * CloudProviderException, so it passes through unwrapped.
	 */
	public static EgnyteFile get(String path) throws CloudProviderStorageException {
		EgnyteAuth auth = getAuthData();
		EgnyteGetFileRequest request = new EgnyteGetFileRequest(auth, path);
		try {
			RequestExecutor executor = new RequestExecutor();
			return (EgnyteFile) executor.execute(request);
		} catch (CloudProviderException e) {
			throw CloudProviderStorageException.create(e, Action.GETTING_FILE, e);
		}
	}

	/**
	 * Same flow as rename but with a move request and MOVING_FILE, so errors from the two can be
	 * told apart by their Action.
	 */
	public static void move(String source, String target) throws CloudProviderStorageException {
		EgnyteAuth auth = getAuthData();
		EgnyteMoveFileRequest request = new EgnyteMoveFileRequest(auth, source, target);
		try {
			RequestExecutor executor = new RequestExecutor();
			executor.execute(request);
		} catch (CloudProviderException e) {
			throw CloudProviderStorageException.create(e, Action.MOVING_FILE, e);
		}
	}

	public static void rename(String source, String target) throws CloudProviderStorageException {
		EgnyteAuth auth = getAuthData();
		EgnyteRenameFileRequest request = new EgnyteRenameFileRequest(auth, source, target);
		try {
			RequestExecutor executor = new RequestExecutor();
			executor.execute(request);
		} catch (CloudProviderException e) {
			throw CloudProviderStorageException.create(e, Action.RENAMING_FILE, e);
		}
	}

	/**
	 * Returns true only on success; any failure throws, so false is never returned.
	 */
	public static boolean download(String source, File destination, TransferProgress progress)
			throws CloudProviderStorageException {
		EgnyteAuth auth = getAuthData();
		EgnyteDownloadFileRequest request = new EgnyteDownloadFileRequest(auth, source, destination, progress);
		try {
			DownloadExecutor executor = new DownloadExecutor();
			executor.execute(request);
			return true;
		} catch (CloudProviderException e) {
			throw CloudProviderStorageException.create(e, Action.DOWNLOADING_FILE, e);
		}
	}

	/**
	 * Same as download except that the request is an EgnyteDownloadFileByIdRequest. Failures carry
	 * the same DOWNLOADING_FILE action, so the two methods cannot be told apart by Action.
	 */
	public static boolean downloadByFileId(String source, File destination, TransferProgress progress)
			throws CloudProviderStorageException {
		EgnyteAuth auth = getAuthData();
		EgnyteDownloadFileByIdRequest request = new EgnyteDownloadFileByIdRequest(auth, source, destination, progress);
		try {
			DownloadExecutor executor = new DownloadExecutor();
			executor.execute(request);
			return true;
		} catch (CloudProviderException e) {
			throw CloudProviderStorageException.create(e, Action.DOWNLOADING_FILE, e);
		}
	}

	/**
	 * The result is the upload response's group_id, not its entry_id, path or checksum.
	 */
	public static String upload(String destination, File source, TransferProgress progress)
			throws CloudProviderStorageException {
		EgnyteAuth auth = getAuthData();
		EgnyteUploadFileRequest request = new EgnyteUploadFileRequest(auth, destination, source, progress);
		try {
			UploadExecutor executor = new UploadExecutor();
			EgnyteFileUploadResponse response = (EgnyteFileUploadResponse) executor.execute(request);
			return response.group_id;
		} catch (CloudProviderException e) {
			throw CloudProviderStorageException.create(e, Action.UPLOADING_FILE, e);
		}
	}
}
