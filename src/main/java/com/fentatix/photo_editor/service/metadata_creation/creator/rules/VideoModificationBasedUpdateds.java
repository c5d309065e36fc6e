/*
 * Sets video width and height in the metadata from a decoded frame, ignoring failures. Other
 * metadata fields are not touched.
 */
package com.fentatix.photo_editor.service.metadata_creation.creator.rules;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

public class VideoModificationBasedUpdateds {

    private VideoModificationBasedUpdateds(){}

    static void update(PhotoMetadata metadata) {
        updateDimensionParams(metadata);
    }

    private static void updateDimensionParams(PhotoMetadata metadata) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // Any exception here, including a null frame, leaves width and height unchanged and never
        // reaches the creator's onFailed.
        try {
            retriever.setDataSource(metadata.getFilePath());
            // With no time argument, getFrameAtTime returns a representative frame whose size is
            // taken as the video's dimensions.
            Bitmap bitmap = retriever.getFrameAtTime();
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            metadata.setWidth(width);
            metadata.setHeight(height);
        } catch (Exception ex) {
            // dimensions stay unchanged when no frame can be read
        } finally {
            try {
                // Release runs in finally so the native retriever is freed on every path; its own
                // failure is swallowed.
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }
}
