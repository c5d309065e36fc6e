/*
 * Persists a photo's or video's metadata. For photos it maps annotation points through the inverse
 * of the image's EXIF orientation and writes XMP and EXIF into the file. It then saves the record
 * through the photo service and starts thumbnail creation when no thumbnail exists yet. start
 * hands the work to a background queue whose handler broadcasts the file path and new id on
 * success, while save runs the same steps on the calling thread with no notification. A per-path
 * lock from FileLocks is held for the whole save, and the file writes run inside a synchronized
 * block on it.
 */
package com.fentatix.photo_editor.service;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageDecoder;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.image.ImageOrientation;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.xmp.ExifUtil;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.service.FotoInIntentService;
import com.fentatix.service.thumbnail.ThumbnailCreationService;
import com.fentatix.storage.file_system.FileLocks;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;

import java.io.File;

public class PhotoMetadataSaveService extends FotoInIntentService {

    /**
     * Passed to enqueueWork on every request made by start.
     */
    public static final int JOB_ID = 1002;

    private static final String TAG = PhotoMetadataSaveService.class.getSimpleName();

    private static final String KEY_METADATA = "com.fentatix.service.PhotoUpdateService.metadata";

    public PhotoMetadataSaveService() {
        super(TAG);
    }

    public static void start(final Context context, final PhotoMetadata metadata) {
        // The temporary record in TemporaryDataStorage is cleared as soon as the save is queued,
        // before the background work runs.
        TemporaryDataStorage.clearTemporaryMetadata();
        Intent intent = new Intent(context, PhotoMetadataSaveService.class);
        intent.putExtra(KEY_METADATA, metadata);
        enqueueWork(context, PhotoMetadataSaveService.class, JOB_ID, intent);
    }

    /**
     * Synchronous variant that reports only through its boolean. The VOID notifier drops both
     * success and failure callbacks.
     */
    public static boolean save(final PhotoMetadata metadata) {
        return save(metadata, CompleteActionNotifier.VOID);
    }

    private static boolean save(PhotoMetadata metadata, final CompleteActionNotifier completeActionNotifier) {
        // The lock is obtained before the try and released in finally on every path, including
        // when a Throwable is caught.
        Object syncToken = FileLocks.getSyncLock(metadata.getFilePath());

        try {
            File photoFile = new File(metadata.getFilePath());
            // The copy is taken before updateAnnotationCoordinatesIfNeeded rewrites the
            // annotations. The database save below is given this copy, while XMP and EXIF are
            // written from the converted object.
            PhotoMetadata originalMetadata = metadata.copy();

            // Videos skip annotation conversion and all embedded-metadata writes, so only the
            // database record and a video thumbnail are handled for them.
            if (!FilePathHelper.isVideoFile(photoFile.toString())) {
                updateAnnotationCoordinatesIfNeeded(metadata);

                synchronized (syncToken) {
                    FotoInXmp.writePhotoXmpMetadata(metadata.getFilePath(), metadata);
                    ExifUtil.writeExifMetadata(metadata);
                }
            }

            // saveOriginalMetadata throws IllegalStateException on a -1 id, which the catch below
            // turns into a warning and onFail. Otherwise the returned id is set on the converted
            // metadata passed to the notifier.
            long id = saveOriginalMetadata(originalMetadata);
            metadata.setId(id);
            completeActionNotifier.onSuccess(metadata, id);

            // Both directories are checked by thumbnail filename, and a null filename becomes the
            // literal "null" through String.valueOf. Because onSuccess has already run, a throw
            // from here on is still reported as success to the notifier even though false is
            // returned.
            File cloudThumbnail = new File(FileStorage.getCloudThumbnailsDir(), String.valueOf(metadata.getThumbnailFilename()));
            File localThumbnail = new File(FileStorage.getThumbnailsDir(), String.valueOf(metadata.getThumbnailFilename()));

            // Thumbnail work starts only when neither the cloud copy nor the local copy exists.
            if (!cloudThumbnail.exists() && !localThumbnail.exists()) {
                if (!FilePathHelper.isVideoFile(photoFile.toString())) {
                    ThumbnailCreationService.start(metadata);
                } else {
                    ThumbnailCreationService.createVideoThumbnail(metadata);
                }
            }

            return true;
        } catch (XmpException e) {
            L.log(AppPart.PHOTO, LogLevel.ERROR, PhotoMetadataSaveService.class, "save", "Error writing XMP metadata: " + e.getMessage());
            completeActionNotifier.onFail(metadata);
        } catch (IllegalStateException ise) {
            L.log(AppPart.PHOTO, LogLevel.WARNING, PhotoMetadataSaveService.class, "save", "Database insert/update returned -1");
            completeActionNotifier.onFail(metadata);
        } catch (Throwable e) {
            L.log(AppPart.PHOTO, LogLevel.ERROR, PhotoMetadataSaveService.class, "save", "Failed: " + e.getMessage());
        } finally {
            FileLocks.releaseSyncLock(metadata.getFilePath());
        }

        return false;
    }


    /**
     * Turns the service's -1 failure value into an IllegalStateException, so save can tell a
     * database failure apart from an XMP error.
     */
    private static long saveOriginalMetadata(PhotoMetadata metadata) {
        long id = FotoInApplication.getPhotoService().save(Preferences.getCompanyId(), metadata);

        if (id == -1) {
            throw new IllegalStateException();
        }
        return id;
    }

    private static void updateAnnotationCoordinatesIfNeeded(PhotoMetadata photo) {
        ImageDimensions imageDimensions = ImageDecoder.getImageDimensions(photo.getFilePath());

        int orientation = imageDimensions.getOrientation();

        // With ORIENTATION_NORMAL nothing changes. Otherwise each annotation point is replaced in
        // place by its inverse-converted coordinates, and a null annotation list is skipped.
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            AnnotationList annotationList = photo.getAnnotations();
            if (annotationList != null) {
                for (Annotation annotation : annotationList) {
                    int[] p = ImageOrientation.convertPointsInverse(imageDimensions, annotation.getX(), annotation.getY());
                    annotation.setX(p[0]);
                    annotation.setY(p[1]);
                }
            }
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Work queued without metadata is dropped with a warning, and no save or broadcast
        // happens.
        if (!intent.hasExtra(KEY_METADATA)) {
            L.log(AppPart.PHOTO, LogLevel.WARNING, PhotoMetadataSaveService.class,
                    "onHandleIntent", "Photo metadata not set");
            return;
        }

        final PhotoMetadata photo = intent.getParcelableExtra(KEY_METADATA);

        save(photo, new CompleteActionNotifier() {
            @Override
            public void onSuccess(PhotoMetadata photoMetadata, long id) {
                // The broadcast carries the file path and the database id under these action and
                // extra strings, so receivers must use exactly the same keys.
                Intent intent = new Intent("com.fentatix.sync.SyncService.REMOTE_METADATA_UPDATED");
                intent.putExtra("com.fentatix.activity.PhotoActivity.filename", photoMetadata.getFilePath());
                intent.putExtra("com.fentatix.activity.PhotoActivity.id", id);
                sendBroadcast(intent);
            }

            @Override
            public void onFail(PhotoMetadata photoMetadata) {
            }
        });
    }

    /**
     * Callback that save reports to: onSuccess after the database save with the new id, and onFail
     * only for XMP and database failures.
     */
    private interface CompleteActionNotifier {

        void onSuccess(PhotoMetadata photoMetadata, long id);

        void onFail(PhotoMetadata photoMetadata);

        /**
         * No-op implementation used by the public save, which reports through its return value
         * instead.
         */
        CompleteActionNotifier VOID = new CompleteActionNotifier() {

            @Override
            public void onSuccess(PhotoMetadata photoMetadata, long id) {

            }

            @Override
            public void onFail(PhotoMetadata photoMetadata) {

            }


        };
    }
}
