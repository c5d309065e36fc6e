/*
 * Serves stored photos and videos to other apps through a content provider keyed by each photo's
 * database id. Every entry point first checks the URI against the single "photo/#" pattern.
 * getFilePath then asks the photo service for the stored filename and resolves it inside the
 * photos directory. query reports a display name and byte size, openFile returns a descriptor for
 * the file, and getType returns one fixed MIME type. delete and update throw, and insert returns
 * null.
 */
package com.fentatix.photo_editor.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;

import java.io.File;
import java.io.FileNotFoundException;

public class PhotoProvider extends ContentProvider {

    public static final String AUTHORITY = "com.fentatix.construction.provider";
    private static final String CONTENT_TYPE_ITEM = "application/fotoin";

    private static final String FOTOIN_EXT = ".fotoin";
    /**
     * Match code 1 is the only one registered. The '#' wildcard restricts the last segment to
     * digits, which is what lets the handlers pass it straight to Long.parseLong.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "photo/#", 1);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unmatched URIs and ids the photo service does not know both yield a null cursor rather
        // than an exception.
        if (sUriMatcher.match(uri) != 1) {
            return null;
        }

        long id = Long.parseLong(uri.getLastPathSegment());
        String fullPath = getFilePath(id);
        if (fullPath == null) {
            return null;
        }
        String filename = FilePathHelper.getFileNameFromFilePath(fullPath);

        // Photos are exposed with the .fotoin extension; videos keep their own name
        if (!FilePathHelper.isVideoFile(filename)) {
            // Only the last extension is swapped: "IMG_5.jpg" becomes "IMG_5.fotoin", "a.b.jpg"
            // becomes "a.b.fotoin", and a name without a dot such as "scan" becomes "scan.fotoin".
            int dot = filename.lastIndexOf('.');
            if (dot != -1) {
                filename = filename.substring(0, dot) + FOTOIN_EXT;
            } else {
                filename += FOTOIN_EXT;
            }
        }

        String size = OpenableColumns.SIZE;
        String name = OpenableColumns.DISPLAY_NAME;
        String[] columns = {name, size};

        MatrixCursor cursor = new MatrixCursor(columns);

        // The size comes from File.length(), which reports 0 for a missing file, so a row is still
        // returned when the id resolves to a path whose file is gone.
        Object[] values = {filename, new File(fullPath).length()};

        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (sUriMatcher.match(uri) != 1) {
            return null;
        } else {
            return CONTENT_TYPE_ITEM;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (sUriMatcher.match(uri) != 1) {
            throw new FileNotFoundException();
        } else {
            long photoId = Long.parseLong(uri.getLastPathSegment());
            String path = this.getFilePath(photoId);
            if (path == null) {
                throw new FileNotFoundException();
            } else {
                File file = new File(path);
                // Unlike query, openFile reports a missing or unreadable file as
                // FileNotFoundException before any descriptor is opened.
                if (!file.exists() || !file.canRead()) {
                    throw new FileNotFoundException("File not readable");
                } else {
                    // The caller's mode string is not consulted, and the file is opened with this
                    // fixed flag value on every call.
                    return ParcelFileDescriptor.open(file, 268435456);
                }
            }
        }
    }

    /**
     * Returns null when the service has no filename for the id or when the photos directory cannot
     * be obtained (FileStorageException). Both callers treat null as not found.
     */
    private String getFilePath(long photoId) {
        String filename = FotoInApplication.getPhotoService().getPhotoFilename(photoId);
        if (filename != null) {
            try {
                return new File(FileStorage.getPhotosDir(), filename).getPath();
            } catch (FileStorageException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete operation is not supported");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update operation is not supported");
    }
}
