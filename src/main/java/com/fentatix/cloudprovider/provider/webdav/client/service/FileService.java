/*
 * Static WebDAV file operations that all follow one shape: take the shared auth from Service,
 * build the root URL from the storage data, wrap one request object, and run it on a new
 * WebDavHttpClient. A CloudProviderException from the client is rethrown as a checked
 * CloudProviderStorageException tagged with the Action for that operation. Service.init must have
 * stored auth beforehand, otherwise getAuthData hands each request null. get finds a file by
 * listing its parent folder, and rename builds its target path from the source path's folder.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service;

import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.webdav.client.http.WebDavHttpClient;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavDeleteRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavDownloadFileRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavListFolderRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavMoveFileRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavRenameFileRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavUploadFileRequest;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavCollection;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavFile;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.io.File;

public class FileService extends Service {

    /**
     * Splits path with FilePathHelper into a file name and a parent folder, lists that parent
     * folder, and returns the listed entry whose name matches, instead of asking the server for
     * the file directly.
     */
    public static WebDavFile get(final WebDavStorageDataText storageDataText, final String path) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        final String filename = FilePathHelper.getFileNameFromFilePath(path);
        final String parentFolderPath = FilePathHelper.getParentFolderPath(path);
        final WebDavListFolderRequest request = new WebDavListFolderRequest(storageDataText, auth, rootUrl, parentFolderPath);
        try {
            // The cast expects the listing request to produce a WebDavCollection. A
            // ClassCastException is not a CloudProviderException, so it would pass through this
            // catch unwrapped.
            final WebDavCollection response = (WebDavCollection) new WebDavHttpClient(request).execute();
            return response.getFileByName(filename);
        } catch (CloudProviderException exception) {
            throw CloudProviderStorageException.create(exception, Action.GETTING_FILE, exception);
        }
    }

    public static void move(final WebDavStorageDataText storageDataText, final String from, final String to) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        // Both paths are passed to the request exactly as given, with no rewriting, unlike rename.
        final WebDavMoveFileRequest request = new WebDavMoveFileRequest(storageDataText, auth, rootUrl, from, to);
        try {
            final WebDavHttpClient client = new WebDavHttpClient(request);
            // The response is discarded, so success is only the absence of an exception.
            client.execute();
        } catch (CloudProviderException exception) {
            throw CloudProviderStorageException.create(exception, Action.MOVING_FILE, exception);
        }
    }

    public static String rename(final WebDavStorageDataText storageDataText, final String from, final String toFileName) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        // The target keeps the source's folder and swaps only the name. For example, if the folder
        // part of /docs/a.txt is /docs, it gets a trailing slash and b.txt is appended, giving
        // /docs/b.txt.
        final String to = FilePathHelper.addSlashAtTheEndOfFolderPath(FilePathHelper.getPathWithoutTheFilename(from)) + toFileName;
        final WebDavRenameFileRequest request = new WebDavRenameFileRequest(storageDataText, auth, rootUrl, from, to);
        try {
            final WebDavHttpClient client = new WebDavHttpClient(request);
            client.execute();
            // The computed path is returned only after execute succeeds, so callers learn the new
            // location of the file.
            return to;
        } catch (CloudProviderException exception) {
            throw CloudProviderStorageException.create(exception, Action.RENAMING_FILE, exception);
        }
    }

    /**
     * Uses the client's download call rather than execute, writing the remote file into the local
     * File and reporting through progress. Every failure path throws, so the method only ever
     * returns true.
     */
    public static boolean download(final WebDavStorageDataText storageDataText, final String from, final File to,
                                   final TransferProgress progress) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        final WebDavDownloadFileRequest request = new WebDavDownloadFileRequest(storageDataText, auth, rootUrl, from, to, progress);
        try {
            final WebDavHttpClient client = new WebDavHttpClient(request);
            client.download();
            return true;
        } catch (CloudProviderException exception) {
            throw CloudProviderStorageException.create(exception, Action.DOWNLOADING_FILE, exception);
        }
    }

    /**
     * Sends the local file to path through the client's upload call, reporting through progress.
     * As with download, false is never returned and any failure throws.
     */
    public static boolean upload(final WebDavStorageDataText storageDataText, final String path, final File file,
                                 final TransferProgress progress) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        final WebDavUploadFileRequest request = new WebDavUploadFileRequest(storageDataText, auth, rootUrl, path, file, progress);
        try {
            final WebDavHttpClient client = new WebDavHttpClient(request);
            client.upload();
            return true;
        } catch (CloudProviderException exception) {
            throw CloudProviderStorageException.create(exception, Action.UPLOADING_FILE, exception);
        }
    }

    /**
     * Unlike the other methods here, delete has no catch, so a CloudProviderException from the
     * client propagates unchecked and unwrapped, without an Action.
     */
    public static void delete(final WebDavStorageDataText storageDataText, final String path) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        final WebDavDeleteRequest request = new WebDavDeleteRequest(storageDataText, auth, rootUrl, path);
        final WebDavHttpClient client = new WebDavHttpClient(request);
        client.execute();
    }
}
