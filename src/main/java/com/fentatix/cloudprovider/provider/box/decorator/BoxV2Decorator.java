/*
 * Maps path-based file and folder operations onto Box ids, using a CacheDatabase of path-to-id
 * pairs to avoid looking paths up remotely. Most operations first ask getId for a cached id. They
 * call the id-based File or Folder method when an id is found and the path-based method otherwise.
 * After a call succeeds, the affected path is saved to or removed from the cache. On a cache miss,
 * getFolder and getFile load the parent folder, which caches all its children, and then retry
 * once. This walks up toward the root, whose path is the empty string and whose id getId fixes at
 * "0".
 */
package com.fentatix.cloudprovider.provider.box.decorator;

import com.fentatix.cloudprovider.cache.CacheDatabase;
import com.fentatix.cloudprovider.cache.PathAndId;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.provider.box.client.BoxClient;
import com.fentatix.cloudprovider.provider.box.client.metadata.BoxMetadata;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollection;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollectionItem;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFile;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFolder;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFile;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFolder;
import com.fentatix.cloudprovider.provider.box.decorator.services.File;
import com.fentatix.cloudprovider.provider.box.decorator.services.Folder;
import com.fentatix.cloudprovider.provider.box.decorator.services.User;

import java.util.ArrayList;
import java.util.List;

public final class BoxV2Decorator
{
    private BoxV2Decorator()
    {
        //DO NOT IMPLEMENT
    }

    public synchronized static boolean shouldReinitialize()
    {
        return BoxClient.shouldReinitialize();
    }

    private static void addRootFolderToFolderCache(CacheDatabase cacheDatabase)
    {
        cacheDatabase.savePath(new PathAndId(getRootFolderPath(), "0"));
    }

    public static boolean isAuthenticated()
    {
        return BoxClient.isAuthenticated();
    }

    public static String getUsername() throws CloudProviderStorageException
    {
        return User.getUsername();
    }

    /**
     * Ensures every ancestor exists before the new folder is created: createParentFoldersIfNeeded
     * calls back into createFolder for a missing parent, so creating "a/b/c" when only "a" exists
     * first creates "a/b". The recursion stops once the parent is the root path.
     */
    public static BoxFolder createFolder(String newFolderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        BoxFolder result = null;
        String parentFolderPath;
        parentFolderPath = Folder.getParentFolderPath(newFolderPath);
        if (!getRootFolderPath().equals(parentFolderPath))
        {
            createParentFoldersIfNeeded(parentFolderPath, cacheDatabase);
        }
        String parentFolderId = getId(parentFolderPath, cacheDatabase);
        // With no id known for the parent, the path-based create is used instead.
        if (parentFolderId != null)
        {
            result = Folder.create(newFolderPath, parentFolderId);
        }
        else
        {
            result = Folder.create(newFolderPath);
        }
        if (result != null)
        {
            // Caches the new folder so that later operations under it can use its id.
            cacheDatabase.savePath(new PathAndId(newFolderPath, result.getId()));
        }
        return result;
    }

    private static void createParentFoldersIfNeededUsingSearch(String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        BoxFolder currentFolder = getFolderUsingSearch(folderPath, cacheDatabase);
        if (currentFolder == null)
        {
            createFolder(folderPath, cacheDatabase);
        }
    }

    private static void createParentFoldersIfNeeded(String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        BoxFolder currentFolder = getFolder(folderPath, cacheDatabase);
        if (currentFolder == null)
        {
            createFolder(folderPath, cacheDatabase);
        }
    }

    /**
     * Unlike getFolder, a cache miss here is resolved by a direct path lookup rather than by
     * loading the parent folder.
     */
    public static BoxFolder getFolderUsingSearch(String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        BoxFolder result = null;
        String boxFolderId = getId(folderPath, cacheDatabase);
        if (boxFolderId == null)
        {
            result = Folder.get(folderPath);
            if (result != null)
            {
                cacheDatabase.savePath(new PathAndId(folderPath, result.getId()));
            }
        }
        else
        {
            result = Folder.get(boxFolderId, folderPath);
            // A cached id that no longer resolves is dropped, so the next lookup goes by path; the
            // root entry is kept, as getId restores it as "0" anyway.
            if (result == null && !getRootFolderPath().equals(folderPath))
            {
                cacheDatabase.deletePath(new PathAndId(folderPath, boxFolderId));
            }
        }
        return result;
    }

    public static List<BoxMiniFolder> getFoldersUsingSearch(String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        List<BoxMiniFolder> boxMiniFolders;
        boxMiniFolders = Folder.getFolders(folderPath);
        List<PathAndId> templateCacheItems = new ArrayList<PathAndId>();
        // Every child folder returned is cached under its child path in a single savePaths call.
        for (BoxMiniFolder currentBoxMiniFolder : boxMiniFolders)
        {
            templateCacheItems.add(new PathAndId(Folder.getChildPath(folderPath, currentBoxMiniFolder), currentBoxMiniFolder.getId()));
        }
        cacheDatabase.savePaths(templateCacheItems);

        return boxMiniFolders;
    }

    public static List<BoxMiniFile> getFilesUsingSearch(String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        List<BoxMiniFile> boxMiniFiles = Folder.getFiles(folderPath);
        List<PathAndId> templateCacheItems = new ArrayList<PathAndId>();
        for (BoxMiniFile currentBoxMiniFile : boxMiniFiles)
        {
            templateCacheItems.add(new PathAndId(Folder.getChildPath(folderPath, currentBoxMiniFile), currentBoxMiniFile.getId()));
        }
        cacheDatabase.savePaths(templateCacheItems);
        return boxMiniFiles;
    }

    public static BoxFile getFileUsingSearch(String filePath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        BoxFile file = null;
        String fileId = getId(filePath, cacheDatabase);
        if (fileId == null)
        {
            file = File.get(filePath);
            if (file != null)
            {
                cacheDatabase.savePath(new PathAndId(filePath, file.getId()));
            }
        }
        else
        {
            file = File.get(fileId, filePath);
            // Drops a cached id that no longer resolves to a file.
            if (file == null)
            {
                cacheDatabase.deletePath(new PathAndId(filePath, fileId));
            }
        }
        return file;
    }

    public static boolean deleteFile(String sourcePath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        boolean result = false;
        String sourceFileId = getId(sourcePath, cacheDatabase);
        if (sourceFileId == null)
        {
            // A path-based delete has no cache entry to remove, since getId found none for this
            // path.
            result = File.delete(sourcePath);
        }
        else
        {
            result = File.delete(sourceFileId, sourcePath);
            if (result)
            {
                cacheDatabase.deletePath(new PathAndId(sourcePath, sourceFileId));
            }
        }
        return result;
    }

    public static boolean moveFile(String sourcePath, String targetPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        boolean result;
        BoxMiniFile currentBoxMiniFile;
        String sourceFileId = getId(sourcePath, cacheDatabase);
        String targetFolderId = getId(targetPath, cacheDatabase);
        // The id-based move needs both ids from the cache; if either is missing, the whole move
        // goes by path.
        if (sourceFileId != null && targetFolderId != null)
        {
            currentBoxMiniFile = File.move(sourceFileId, sourcePath, targetFolderId, targetPath);
        }
        else
        {
            currentBoxMiniFile = File.move(sourcePath, targetPath);
        }
        result = currentBoxMiniFile != null;
        if (result)
        {
            cacheDatabase.deletePath(new PathAndId(sourcePath, sourceFileId));
            // The new cache key is the target folder plus the source file name: moving "a/b.txt"
            // to "c" gives "c/b.txt", and moving it to the root "" gives just "b.txt".
            String currentFolderKey = (getRootFolderPath().equals(targetPath) ? "" : targetPath + "/") + File.getName(sourcePath);
            cacheDatabase.savePath(new PathAndId(currentFolderKey, currentBoxMiniFile.getId()));
        }
        return result;
    }

    public static boolean renameFile(String sourcePath, String targetName, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        boolean result;
        BoxFile currentBoxMiniFile;
        String sourceFileId = getId(sourcePath, cacheDatabase);
        if (sourceFileId == null)
        {
            currentBoxMiniFile = File.rename(sourcePath, targetName);
        }
        else
        {
            currentBoxMiniFile = File.rename(sourceFileId, sourcePath, targetName);
        }
        result = currentBoxMiniFile != null;
        if (result)
        {
            cacheDatabase.deletePath(new PathAndId(sourcePath, sourceFileId));
            String parentFolderPath = File.getParentFolderPath(sourcePath);
            // Keeps the source's folder and swaps in the new name: renaming "a/b.txt" to "d.txt"
            // caches "a/d.txt", and at the root it caches "d.txt".
            String currentFilePath = (getRootFolderPath().equals(parentFolderPath) ? "" : parentFolderPath + "/") + targetName;
            cacheDatabase.savePath(new PathAndId(currentFilePath, currentBoxMiniFile.getId()));
        }
        return result;
    }

    public static CloudProviderFile download(String filePath, java.io.File file, TransferProgress progressCallback, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        CloudProviderFile result;
        String fileId;
        fileId = getId(filePath, cacheDatabase);
        if (fileId == null)
        {
            // On a miss, getFile loads the parent folder into the cache; if the id is still
            // unknown afterwards, the download goes by path.
            getFile(filePath, cacheDatabase);
            fileId = getId(filePath, cacheDatabase);
        }
        if (fileId == null)
        {
            result = File.download(filePath, file, progressCallback);
        }
        else
        {
            result = File.download(fileId, filePath, file, progressCallback);
        }
        return result;
    }

    public static CloudProviderFile downloadByCloudId(String fileId, String filePath, java.io.File file, TransferProgress progressCallback, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        // Bypasses the cache and uses the caller's id directly.
        return File.download(fileId, filePath, file, progressCallback);
    }

    public static CloudProviderFile upload(String filePath, java.io.File file, TransferProgress progressCallback, BoxMetadata boxMetadata, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        String parentBoxFolderId;
        CloudProviderFile result;
        String parentFolderPath = File.getParentFolderPath(filePath);
        // Holds the parent folder's cached id at first, and the file's id later in the catch
        // block.
        String currentFileId = getId(parentFolderPath, cacheDatabase);
        BoxFolder currentBoxFolder = null;
        if (currentFileId == null)
        {
            currentBoxFolder = getFolder(parentFolderPath, cacheDatabase);
        }
        else
        {
            currentBoxFolder = Folder.get(currentFileId, parentFolderPath);
        }

        // A parent folder that cannot be found is created, along with any missing ancestors,
        // before the upload.
        parentBoxFolderId = (currentBoxFolder == null ? createFolder(parentFolderPath, cacheDatabase) : currentBoxFolder).getId();
        BoxMiniFile currentBoxMiniFile = null;
        try
        {
            // The first attempt passes no file id. If it throws for any reason, the file's id is
            // looked up, first in the cache and then by loading the parent folder, and the upload
            // is repeated with that id. An exception from the second attempt propagates to the
            // caller.
            currentBoxMiniFile = File.upload(null, filePath, parentBoxFolderId, file, progressCallback, boxMetadata);
        }
        catch (Exception ex)
        {
            currentFileId = getId(filePath, cacheDatabase);
            if (currentFileId == null)
            {
                getFile(filePath, cacheDatabase);
                currentFileId = getId(filePath, cacheDatabase);
            }
            currentBoxMiniFile = File.upload(currentFileId, filePath, parentBoxFolderId, file, progressCallback, boxMetadata);
        }
        if (currentBoxMiniFile != null)
        {
            cacheDatabase.savePath(new PathAndId(filePath, currentBoxMiniFile.getId()));
            result = new CloudProviderFile(filePath, -1.0);
        }
        else
        {
            result = CloudProviderFile.EMPTY;
        }
        return result;
    }

    public static String getPath(BoxFolder boxFolder)
    {
        return Folder.getPath(boxFolder);
    }

    public static String getPath(BoxFile boxFile)
    {
        return File.getPath(boxFile);
    }

    public static BoxFile getFile(String filePath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        return getFileInternal(filePath, 0, cacheDatabase);
    }

    /**
     * The call counter limits the work to one parent-folder load: on the first miss the parent is
     * loaded and the lookup repeated with call 1, and a second miss returns null without loading
     * again.
     */
    public static BoxFile getFileInternal(String filePath, int call, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        BoxFile result = null;
        String currentFileId = getId(filePath, cacheDatabase);
        if (currentFileId == null && call == 0)
        {
            fetchAndCacheTheParentFolderAndItsItems(filePath, cacheDatabase);
            result = getFileInternal(filePath, ++call, cacheDatabase);
        }
        else if (currentFileId == null && call != 0)
        {
            //DO NOTHING
        }
        else
        {
            result = File.get(currentFileId, filePath);
            if (result == null)
            {
                // Drops the stale cached id so a later lookup reloads the parent folder.
                cacheDatabase.deletePath(new PathAndId(filePath, currentFileId));
            }
        }
        Boolean.valueOf(result != null);
        return result;
    }

    public static List<BoxMiniFile> getFiles(String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        List<BoxMiniFile> result = new ArrayList<BoxMiniFile>();
        BoxFolder currentBoxFolder = getFolder(folderPath, cacheDatabase);
        if (currentBoxFolder != null)
        {
            BoxCollection currentBoxCollection = currentBoxFolder.getItemCollection();
            List<BoxCollectionItem> currentEntries = currentBoxCollection.getEntries();
            // The entries embedded in the folder response are used only when they cover the total
            // count; for example, 100 entries out of 250 triggers a separate request for all files
            // by folder id.
            if (currentEntries.size() >= currentBoxCollection.getTotalCount())
            {
                for (BoxCollectionItem currentBoxCollectionItem : currentEntries)
                {
                    if (currentBoxCollectionItem.isFile())
                    {
                        result.add(currentBoxCollectionItem.toMiniFile());
                    }
                }
            }
            else
            {
                result.addAll(Folder.getFilesById(currentBoxFolder.getId()));
            }
        }
        return result;
    }

    public static BoxFolder getFolder(String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        return getFolderInternal(folderPath, Call.FIRST_CALL, cacheDatabase);
    }

    /**
     * A missing folder id is resolved by loading the parent through getFolder, which may in turn
     * load the grandparent, so a deep uncached path resolves back from the root. SECOND_CALL stops
     * each level from loading its parent more than once.
     */
    public static BoxFolder getFolderInternal(String folderPath, Call call, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        BoxFolder result = null;
        String boxFolderId = getId(folderPath, cacheDatabase);
        if (boxFolderId == null && Call.FIRST_CALL.equals(call))
        {
            fetchAndCacheTheParentFolderAndItsItems(folderPath, cacheDatabase);
            result = getFolderInternal(folderPath, Call.SECOND_CALL, cacheDatabase);
        }
        else if (boxFolderId == null && !Call.FIRST_CALL.equals(call))
        {
            //DO NOTHING
        }
        else
        {
            result = Folder.get(boxFolderId, folderPath);
            if (result == null && !getRootFolderPath().equals(folderPath))
            {
                cacheDatabase.deletePath(new PathAndId(folderPath, boxFolderId));
            }
            else if (result != null || !getRootFolderPath().equals(folderPath))
            {
                putAllFolderItemsCache(result, folderPath, cacheDatabase);
            }
        }
        Boolean.valueOf(result != null);
        return result;
    }

    public static String getRootFolderPath()
    {
        return "";
    }

    public static List<BoxMiniFolder> getFolders(String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        List<BoxMiniFolder> result = new ArrayList<BoxMiniFolder>();
        BoxFolder currentBoxFolder = getFolder(folderPath, cacheDatabase);
        // A folder that cannot be found yields an empty list; only the entries embedded in the
        // folder response are read here.
        List<BoxCollectionItem> currentBoxCollectionItems = currentBoxFolder == null ? new ArrayList<BoxCollectionItem>() : currentBoxFolder.getItemCollection().getEntries();
        for (BoxCollectionItem currentBoxCollectionItem : currentBoxCollectionItems)
        {
            if (currentBoxCollectionItem.isFolder())
            {
                result.add(currentBoxCollectionItem.toMiniFolder());
            }
        }
        return result;
    }

    private static void fetchAndCacheTheParentFolderAndItsItems(String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        // Loading the parent through getFolder caches all of the parent's children, including the
        // wanted entry if it exists.
        String parentFolderPath = Folder.getParentFolderPath(folderPath);
        getFolder(parentFolderPath, cacheDatabase);
    }

    private static void putAllFolderItemsCache(BoxFolder boxFolder, String folderPath, CacheDatabase cacheDatabase) throws CloudProviderStorageException
    {
        List<BoxCollectionItem> items = boxFolder.getItemCollection().getEntries();
        // Same completeness rule as getFiles: when the embedded entries fall short of the total
        // count, all items are fetched by folder id and cached in one savePaths call.
        if (items.size() >= boxFolder.getItemCollection().getTotalCount())
        {
            for (BoxCollectionItem currentBoxCollectionItem : items)
            {
                cacheDatabase.savePath(new PathAndId(Folder.getChildPath(folderPath, currentBoxCollectionItem), currentBoxCollectionItem.getId()));
            }
        }
        else
        {
            List<BoxCollectionItem> entireBoxCollectionItemList = Folder.getItemsById(boxFolder.getId());
            List<PathAndId> templateCacheItems = new ArrayList<PathAndId>();
            for (BoxCollectionItem currentBoxCollectionItem : entireBoxCollectionItemList)
            {
                templateCacheItems.add(new PathAndId(Folder.getChildPath(folderPath, currentBoxCollectionItem), currentBoxCollectionItem.getId()));
            }
            cacheDatabase.savePaths(templateCacheItems);
        }
    }

    private static String getId(String path, CacheDatabase cacheDatabase)
    {
        String result = cacheDatabase.getId(path);
        // The root path always resolves to "0": if the cache holds no entry or a different id for
        // it, the root is saved with "0" and "0" is returned, so lookups never miss at the root.
        if (getRootFolderPath().equals(path) && !"0".equals(result))
        {
            addRootFolderToFolderCache(cacheDatabase);
            result = "0";
        }
        return result;
    }

    /**
     * Tells getFolderInternal whether it may still load the parent folder on a cache miss.
     */
    private enum Call
    {
        FIRST_CALL(), SECOND_CALL()
    }
}
