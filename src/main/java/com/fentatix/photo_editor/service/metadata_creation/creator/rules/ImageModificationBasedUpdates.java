/*
 * Sets the image width and height in the metadata from the decoded file and resets the orientation
 * to 0. Dimensions come straight from the file, which the creator has already resized, so they
 * describe the stored image.
 */
package com.fentatix.photo_editor.service.metadata_creation.creator.rules;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageDecoder;
import com.fentatix.common.image.ImageDimensions;

public class ImageModificationBasedUpdates {

    private ImageModificationBasedUpdates() {
    }

    static void update(PhotoMetadata metadata) {
        updateDimensionParams(metadata);
    }

    private static void updateDimensionParams(PhotoMetadata metadata) {
        ImageDimensions imageDimensions = ImageDecoder.getImageDimensions(metadata.getFilePath());
        metadata.setWidth(imageDimensions.getWidth());
        metadata.setHeight(imageDimensions.getHeight());
        metadata.setOrientation(0);
    }
}
