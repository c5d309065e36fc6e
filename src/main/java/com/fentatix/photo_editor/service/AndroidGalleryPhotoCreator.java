/*
 * The static copy method checks that the path names an existing file and uses its extension to
 * choose photo or video. It then picks a route by Android version. From Android 10 it inserts a
 * pending MediaStore item, streams the bytes into it and then clears the pending flag. On older
 * versions it copies the file into the album folder and asks the media scanner to index it. Each
 * IOException or RuntimeException from either route ends in copy's catch.
 */
package com.fentatix.photo_editor.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.file_system.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a copy of a newly taken photo or video into the device's own gallery, in the album
 * "FotoIN" of Pictures (videos: Movies). The app's file stays where it is. Failures are logged only.
 */
public class AndroidGalleryPhotoCreator {

    static final String ALBUM = "FotoIN";

    /**
     * Only static methods, so no instances are made.
     */
    private AndroidGalleryPhotoCreator() {
    }

    public static void copy(String filePath) {
        final File source = filePath == null ? null : new File(filePath);
        // isFile is false for a missing path and for a directory, and a null path gives a null
        // source. In every one of these cases the method logs and returns without copying.
        if (source == null || !source.isFile()) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, AndroidGalleryPhotoCreator.class, "copy()",
                    "No file to copy into the Android gallery: " + filePath);
            return;
        }

        // Only ".mp4", in any letter case, counts as video. Every other extension is stored as a
        // photo, with the MIME type image/jpeg on the MediaStore route.
        final boolean video = ".mp4".equalsIgnoreCase(FilePathHelper.getFileExtension(filePath));
        final Context context = FotoInApplication.getAppContext();
        try {
            // Build.VERSION_CODES.Q is API level 29, Android 10.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                copyToMediaStore(context, source, video);
            } else {
                copyToPublicDirectory(context, source, video);
            }
        } catch (IOException | RuntimeException e) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, AndroidGalleryPhotoCreator.class, "copy()",
                    "Error copying into the Android gallery: " + filePath + " " + e.getMessage());
        }
    }

    /**
     * Android 10 and later: a new MediaStore item, kept pending until its bytes are written.
     */
    private static void copyToMediaStore(Context context, File source, boolean video) throws IOException {
        final ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                (video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) + File.separator + ALBUM);
        // While IS_PENDING is 1, other apps do not see the item. It is set to 0 at the end, after
        // the bytes are written.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        final Uri collection = video
                ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                : MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        final Uri item = resolver.insert(collection, values);
        // ContentResolver.insert returns null when the provider adds no row.
        if (item == null) {
            throw new IOException("MediaStore refused the new item");
        }

        // Try-with-resources closes both streams before the catch below runs.
        try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(item)) {
            if (out == null) {
                throw new IOException("No output stream for " + item);
            }
            FileStorage.copyStream(in, out);
        } catch (IOException e) {
            // The half-written item is deleted so no broken entry stays in the gallery. The
            // exception is then rethrown for copy() to log.
            resolver.delete(item, null, null);
            throw e;
        }

        // The same ContentValues is reused. Clearing it means the update only changes IS_PENDING
        // and does not write the name and path again.
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(item, values, null, null);
    }

    /**
     * Before Android 10: a file in the public folder, then a media scan so the gallery lists it.
     */
    private static void copyToPublicDirectory(Context context, File source, boolean video) throws IOException {
        final File album = new File(Environment.getExternalStoragePublicDirectory(
                video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), ALBUM);
        // An album folder that already exists is not an error. Only a failed mkdirs throws.
        if (!album.isDirectory() && !album.mkdirs()) {
            throw new IOException("Cannot create " + album);
        }
        final File target = new File(album, source.getName());
        FileStorage.copyFile(source, target);
        // With null MIME types the scanner works from the file extension. With a null callback the
        // copy does not wait for the scan to finish.
        MediaScannerConnection.scanFile(context, new String[] {target.getPath()}, null, null);
    }
}
