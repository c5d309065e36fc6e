/*
 * Static helpers that take slash-separated paths and translate them into the id-based calls of
 * ShareFileClient and FolderService. Authentication calls pass straight through to the client.
 * Path-based operations first resolve a path to an item id with getId, which searches by path, and
 * then call the client with that id. createFolder and createParentFoldersIfNeeded call each other,
 * so missing ancestors are created from the outermost one inward. An unresolved id makes most
 * operations return null or false instead of throwing, while exceptions raised by the client still
 * propagate.
 */
package com.fentatix.cloudprovider.provider.sharefile.decorator;

import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.provider.sharefile.client.ShareFileClient;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileCollectionItems;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileFile;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileFolder;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileItem;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthRefreshListener;
import com.fentatix.cloudprovider.provider.sharefile.client.service.FolderService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFileDecorator {

    public static void logout() {
        ShareFileClient.logout();
    }

    public static boolean isAuthenticated() {
        return ShareFileClient.isAuthenticated();
    }

    public static boolean shouldReinitialize() {
        return ShareFileClient.shouldReinitialize();
    }

    public static void authenticate(ShareFileAuthData shareFileAuthData) {
        ShareFileClient.authenticate(shareFileAuthData);
    }

    public static void authenticate(ShareFileAuthData shareFileAuthData, ShareFileAuthRefreshListener listener) {
        ShareFileClient.authenticate(shareFileAuthData, listener);
    }

    public static ShareFileFolder getFolder(String path) throws CloudProviderStorageException {
        return ShareFileClient.getFolder(path);
    }

    /**
     * The parent is ensured before its id is looked up. For a path whose parent P is missing, P is
     * created first, and P's own missing parent before that, so the recursion ends at a path with
     * an empty parent. Returns null when the parent id still cannot be resolved.
     */
    public static ShareFileFolder createFolder(String path) throws CloudProviderStorageException {

        String name = FilePathHelper.getFilenameFromPath(path);
        String parentFolderPath = FilePathHelper.getParentFolderPath(path);
        if (!StringUtils.isEmpty(parentFolderPath))
            createParentFoldersIfNeeded(parentFolderPath);
        String folderId = getId(parentFolderPath);

        ShareFileFolder createdFolder = null;
        if (folderId != null)
            createdFolder = FolderService.create(folderId, name);

        return createdFolder;
    }

    /**
     * A failed lookup is printed and treated as "not found", so a lookup error leads to a create
     * attempt. Exceptions from that createFolder call are not caught here.
     */
    private static void createParentFoldersIfNeeded(String filePath) throws CloudProviderStorageException {
        ShareFileFolder folder = null;
        try {
            folder = ShareFileClient.getFolder(filePath);
        } catch (CloudProviderStorageException e) {
            e.printStackTrace();
        }
        if (folder == null) {
            createFolder(filePath);
        }
    }

    public static ShareFileFile getFile(String path) throws CloudProviderStorageException {
        return ShareFileClient.getFile(path);
    }

    /**
     * Returns an empty list when the client returns no collection for the path.
     */
    public static List<ShareFileFile> getFiles(String path) throws CloudProviderStorageException {
        List<ShareFileFile> files = new ArrayList<>();
        ShareFileCollectionItems items = ShareFileClient.getFolderItems(path);
        if (items != null) {
            files = items.getFiles();
        }
        return files;
    }

    /**
     * The moved file keeps the last segment of sourcePath as its name. Returns false when the
     * source id is empty or the target folder id cannot be resolved.
     */
    public static boolean moveFile(String sourcePath, String targetPath) throws CloudProviderStorageException {
        String name = FilePathHelper.getFilenameFromPath(sourcePath);
        ShareFileFile result = null;
        String sourceFileId = getId(sourcePath);
        if (!StringUtils.isEmpty(sourceFileId)) {
            String targetFolderId = getId(targetPath);
            // When the target is not found, getFolder is called and the search is repeated. Only
            // the second search result is used; the returned folder is discarded.
            if(targetFolderId == null){
                getFolder(targetPath);
                targetFolderId = getId(targetPath);
            }

            if (targetFolderId != null)
                result = ShareFileClient.moveFile(sourceFileId, targetFolderId, name);
        }
        return result != null;
    }

    /**
     * Both the file id and its parent folder id are needed; if either is empty or null, no rename
     * is sent and false is returned.
     */
    public static boolean renameFile(String sourcePath, String fileName) throws CloudProviderStorageException {
        ShareFileFile result = null;
        String fileId = getId(sourcePath);
        if (!StringUtils.isEmpty(fileId)) {
            String parentFolderId = getId(FilePathHelper.getParentFolderPath(sourcePath));
            if (!StringUtils.isEmpty(parentFolderId))
                result = ShareFileClient.renameFile(fileId, parentFolderId, fileName);
        }
        return result != null;
    }

    public static boolean upload(String path, File data, TransferProgress callback) throws CloudProviderStorageException {
        // filePath holds only the last path segment, which becomes the uploaded item's name.
        String filePath = FilePathHelper.getFilenameFromPath(path);
        String parentFolderPath = FilePathHelper.getParentFolderPath(path);
        String folderId = getId(parentFolderPath);
        // A missing parent folder is created on demand. If creation returns null, folderId stays
        // null and is passed to uploadFile unchanged.
        if (folderId == null) {
            ShareFileFolder createdFolder = createFolder(parentFolderPath);
            if (createdFolder != null)
                folderId = createdFolder.getId();
        }
        return ShareFileClient.uploadFile(folderId, data, filePath, callback);
    }

    public static boolean download(String path, File file, TransferProgress callback) throws CloudProviderStorageException {
        // The id comes from a path search and is null when nothing matches; it is passed to the
        // client as-is.
        return ShareFileClient.downloadFile(getId(path), path, file, callback);
    }

    /**
     * Returns null when the search finds no item for the path.
     */
    private static String getId(String path) throws CloudProviderStorageException {
        String id = null;
        ShareFileItem item = ShareFileClient.searchItemByPath(path);
        if (item != null)
            id = item.getId();
        return id;
    }
}
