/*
 * Copies the coordinates and compass reading into photo metadata. Null compass data leaves the
 * existing compass fields as they are.
 */
package com.fentatix.photo_editor.service.metadata_creation.creator.rules;

import com.fentatix.common.Point;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

public class LocationBasedUpdates {

    private LocationBasedUpdates() {
    }

    static void update(PhotoMetadata metadata, Point location, CompassProvider.CompassData orientation) {
        updateCoordinates(metadata, location);
        updateCompass(metadata, orientation);
    }

    private static void updateCoordinates(PhotoMetadata metadata, Point location) {
        // Point x holds latitude and y longitude, as the creator builds it; (0, 0) is written as
        // is for a missing position.
        metadata.setLatitude(location.getX());
        metadata.setLongitude(location.getY());
    }

    private static void updateCompass(PhotoMetadata metadata, CompassProvider.CompassData orientation) {
        // A null orientation, bearing or flag leaves the matching metadata field untouched instead
        // of clearing it.
        if (orientation != null) {
            if (orientation.getCompassBearing() != null) {
                metadata.setCompassBearing(orientation.getCompassBearing());
            }
            if (orientation.getTrueNorth() != null) {
                metadata.setCompassTrueNorth(orientation.getTrueNorth());
            }
        }
    }
}
