/*
 * Public entry point for the metadata rules. Each method delegates to one rule class whose update
 * method is package-private, so code outside this package reaches the rules only through here. The
 * calls are independent, and callers choose their order: the creator runs dimensions, then
 * location, then address, because the address step reads the coordinates the location step sets.
 */
package com.fentatix.photo_editor.service.metadata_creation.creator.rules;

import com.fentatix.common.Point;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;

public class PhotoMetadataRules {

    private PhotoMetadataRules(){}

    /**
     * Used when a photo is first captured, before the creator later completes the same metadata.
     */
    public static PhotoMetadata createInitialMetadata(String photoPath, long timestamp, ProjectInfo currentProject)  {
        return InitialMetadata.create(photoPath, timestamp, currentProject);
    }

    public static void imageModificationBasedUpdates(PhotoMetadata metadata) {
        ImageModificationBasedUpdates.update(metadata);
    }

    public static void videoModificationBasedUpdates(PhotoMetadata metadata) {
        VideoModificationBasedUpdateds.update(metadata);
    }

    public static void locationBasedUpdates(PhotoMetadata metadata, Point location, CompassProvider.CompassData orientation) {
        LocationBasedUpdates.update(metadata, location, orientation);
    }

    public static void addressBasedUpdates(PhotoMetadata metadata) {
        AddressBasedUpdates.update(metadata);
    }

}
