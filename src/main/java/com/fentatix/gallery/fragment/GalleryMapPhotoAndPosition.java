/*
 * Pairs a photo summary with the map position built from its coordinates, so the map code can pass
 * both together after filtering unknown positions.
 */
package com.fentatix.gallery.fragment;

import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.google.android.gms.maps.model.LatLng;

public class GalleryMapPhotoAndPosition {
	final PhotoSummary photo;
	final LatLng position;

	public GalleryMapPhotoAndPosition(PhotoSummary photo, LatLng position) {
		this.photo = photo;
		this.position = position;
	}

	public final PhotoSummary getPhoto() {
		return photo;
	}

	public final LatLng getPosition() {
		return position;
	}
}
