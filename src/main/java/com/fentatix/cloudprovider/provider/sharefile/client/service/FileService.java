/*
 * Wraps ShareFile file operations as static calls. Each method builds one request object, runs it
 * through a new executor, and turns the reply into a ShareFileFile or a success flag. Lookups,
 * moves and renames use RequestExecutor and downloads use DownloadExecutor. Uploads take two
 * steps: first ask for an upload URI for the folder, then send the file there with UploadExecutor.
 * Each CloudProviderException is rethrown as a checked CloudProviderStorageException tagged with
 * the failing action, and no state is kept between calls.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.service;

import com.fentatix.cloudprovider.client.request.executor.DownloadExecutor;
import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.client.request.executor.UploadExecutor;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileDownloadItemRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileGetItemByPathRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileGetUploadUriRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileMoveRenameItemRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileUploadItemRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileFile;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileItem;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileUploadUriResponse;

import java.io.File;

public class FileService {

    /**
     * Looks up an item by path and returns it only if it is a file. A null reply and a folder at
     * that path both yield null, so callers cannot tell the two apart from the result.
     */
    public static ShareFileFile get(String key)
            throws CloudProviderStorageException {
        ShareFileItem response = null;

        ShareFileGetItemByPathRequest getItemByPathRequest = new ShareFileGetItemByPathRequest(key);
        try {
            RequestExecutor executor = new RequestExecutor();
            response = (ShareFileItem) executor.execute(getItemByPathRequest);
            if (response == null || response.isFolder()) {
                return null;
            }
            return response.toShareFileFile();

        } catch (CloudProviderException e) {
            throw CloudProviderStorageException.create(e, Action.GETTING_FILE, e);
        }
    }

    /**
     * Sends a move/rename request built from the source id, target id and name. As in get, a
     * folder reply yields null rather than a file.
     */
    public static ShareFileFile move(String fromId, String toId, String name) throws CloudProviderStorageException {
        ShareFileItem response = null;

        ShareFileMoveRenameItemRequest moveItemRequest = new ShareFileMoveRenameItemRequest(fromId, toId, name);
        try {
            RequestExecutor executor = new RequestExecutor();
            response = (ShareFileItem) executor.execute(moveItemRequest);
            if (response == null || response.isFolder()) {
                return null;
            }
            return response.toShareFileFile();

        } catch (CloudProviderException e) {
            throw CloudProviderStorageException.create(e, Action.MOVING_FILE, e);
        }
    }

    public static void delete(String key) { }

    /**
     * Sends the same request type as move with the same arguments, and differs only in tagging
     * failures as RENAMING_FILE.
     */
    public static ShareFileFile rename(String fromId, String toId, String name) throws CloudProviderStorageException {
        ShareFileItem response = null;

        ShareFileMoveRenameItemRequest moveItemRequest = new ShareFileMoveRenameItemRequest(fromId, toId, name);
        try {
            RequestExecutor executor = new RequestExecutor();
            response = (ShareFileItem) executor.execute(moveItemRequest);
            if (response == null || response.isFolder()) {
                return null;
            }
            return response.toShareFileFile();

        } catch (CloudProviderException e) {
            throw CloudProviderStorageException.create(e, Action.RENAMING_FILE, e);
        }
    }

    /**
     * Writes the item named by key into target and reports to progress. It returns true whenever
     * the executor finishes without throwing, and never returns false.
     */
    public static boolean download(String key, File target, TransferProgress progress) throws CloudProviderStorageException {
        ShareFileDownloadItemRequest request = new ShareFileDownloadItemRequest(key, target, progress);
        try {
            DownloadExecutor executor = new DownloadExecutor();
            executor.execute(request);

            return true;
        } catch (CloudProviderException e) {
            throw CloudProviderStorageException.create(e, Action.DOWNLOADING_FILE, e);
        }
    }

    /**
     * Uploads in two round trips: the first request gets the chunk URI for folderId, and the
     * second sends source under name to that URI.
     */
    public static boolean upload(String folderId, File source, String name, TransferProgress progress) throws CloudProviderStorageException {
        ShareFileGetUploadUriRequest request = new ShareFileGetUploadUriRequest(folderId);
        try {
            RequestExecutor executor = new RequestExecutor();
            ShareFileUploadUriResponse response = (ShareFileUploadUriResponse) executor.execute(request);
            // The chunk URI from the first reply is the only link between the two requests, so the
            // file is never sent to the folder id itself.
            String uploadUri = response.getChunkUri();
            ShareFileUploadItemRequest uploadRequest = new ShareFileUploadItemRequest(uploadUri, source, name, progress);

            UploadExecutor uploadExecutor = new UploadExecutor();
            uploadExecutor.execute(uploadRequest);
            return true;
        } catch (CloudProviderException e) {
            throw CloudProviderStorageException.create(e, Action.UPLOADING_FILE, e);
        }
    }
}
