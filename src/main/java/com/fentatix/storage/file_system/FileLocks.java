/*
 * Keeps two independent in-process lock registries in static maps, each guarded by synchronizing
 * on its own map. The first hands out one monitor object per file path and counts its users. Each
 * getSyncLock must be balanced by a releaseSyncLock for the same path, and at zero the entry is
 * dropped, so later callers get a new object. The second records an owner object per photo id:
 * lockFile claims a photo, and unlockFile frees it only for the same owner, compared by identity.
 */
package com.fentatix.storage.file_system;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.util.HashMap;
import java.util.Map;

public class FileLocks {

    /**
     * Maps each path to its monitor and to the number of getSyncLock calls not yet released. It is
     * read and changed only inside synchronized(syncObjectMap).
     */
    private static final Map<String, SyncMapItem> syncObjectMap = new HashMap<String, SyncMapItem>();
    /**
     * Maps a photo id to its current lock owner; an id with no entry is unlocked.
     */
    private static final Map<Long, Object> lockMap = new HashMap<Long, Object>();
    /**
     * Single monitor returned for every null path. It is never counted, so all null-path callers
     * share it.
     */
    private static final Object nullLock = new Object();

    /**
     * count starts at 1 in the constructor because the getSyncLock call that creates the item is
     * its first holder.
     */
    private static class SyncMapItem {
        private Object syncObject = new Object();
        private int count = 0;

        public SyncMapItem() {
            count = 1;
        }

        public Object getSyncObject() {
            return syncObject;
        }

        public int getCount() {
            return count;
        }

        public int incrementCount() {
            ++count;
            return count;
        }

        public int decrementCount() {
            --count;
            return count;
        }

    }

    /**
     * Returns an object to synchronize on; the caller does the synchronizing. For example, two
     * calls for the same path return the same object with count 2, and two releases then remove
     * the entry.
     */
    public static Object getSyncLock(String filePath) {
        if (filePath == null) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, FileLocks.class, "getSyncLock()", "path is null");
            return nullLock;
        }
        SyncMapItem item;
        synchronized (syncObjectMap) {
            item = syncObjectMap.get(filePath);
            if (item == null) {
                item = new SyncMapItem();
                syncObjectMap.put(filePath, item);
                L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FileLocks.class, "getSyncLock()", "Added sync lock for file " + filePath);
            } else {
                item.incrementCount();
                L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FileLocks.class, "getSyncLock()", "Incremented sync lock count for file " + filePath);
            }
        }
        // Read outside the map lock; syncObject is never reassigned, so this is the object stored
        // for the path.
        return item.getSyncObject();
    }

    public static void releaseSyncLock(String filePath) {
        synchronized (syncObjectMap) {
            SyncMapItem item;
            item = syncObjectMap.get(filePath);
            if (item == null) {
                L.log(AppPart.UNDEFINED, LogLevel.ERROR, FileLocks.class, "releaseSyncLock()", "Sync object map doesn't contain an entry for item " + filePath);
            } else {
                L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FileLocks.class, "releaseSyncLock()", "Decremented sync lock count for file " + filePath);
                // The entry is removed when the count reaches zero. A release without a matching
                // get, including one for a null path, which getSyncLock never records, takes the
                // error branch above.
                if (item.decrementCount() <= 0) {
                    syncObjectMap.remove(filePath);
                    L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FileLocks.class, "releaseSyncLock()", "Removed sync lock for file " + filePath);
                }
            }
        }
    }

    public static boolean isFileLocked(PhotoMetadata photoMetadata) {
        synchronized (lockMap) {
            return lockMap.get(photoMetadata.getId()) != null;
        }
    }

    public static boolean isFileLockedByOwner(PhotoMetadata photoMetadata, Object owner) {
        synchronized (lockMap) {
            // Compares by identity. With a null owner this returns true exactly when the photo is
            // unlocked, because get then returns null.
            return owner == lockMap.get(photoMetadata.getId());
        }
    }

    /**
     * Returns true when the photo was free or already held by this owner. Re-locking is not
     * counted, so one unlockFile frees it. Returns false when another owner holds the photo, and
     * the map is left unchanged.
     */
    public static boolean lockFile(PhotoMetadata photoMetadata, Object owner) {
        synchronized (lockMap) {
            Object currentOwner = lockMap.get(photoMetadata.getId());
            if (currentOwner == null) {
                L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FileLocks.class, "lockFile()", "File successfully locked");
                lockMap.put(photoMetadata.getId(), owner);
                return true;
            }
            if (currentOwner == owner) {
                L.log(AppPart.UNDEFINED, LogLevel.WARNING, FileLocks.class, "lockFile()", "File already locked by owner");
                return true;
            }

            L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FileLocks.class, "lockFile()", "File already locked by another owner");
            return false;
        }
    }

    /**
     * Unlocking by a different owner, or unlocking a photo that is not locked, only logs an error
     * and leaves the map unchanged.
     */
    public static void unlockFile(PhotoMetadata photoMetadata, Object owner) {
        synchronized (lockMap) {
            Object currentOwner = lockMap.get(photoMetadata.getId());
            if (currentOwner == owner) {
                lockMap.remove(photoMetadata.getId());
                L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FileLocks.class, "unlockFile()", "Removed lock for photo " + photoMetadata.getId());
            } else {
                L.log(AppPart.UNDEFINED, LogLevel.ERROR, FileLocks.class, "unlockFile()", "File can only be unlocked by the lock owner");
            }
        }
    }
}
