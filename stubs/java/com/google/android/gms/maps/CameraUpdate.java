// Plain stand-in for Google Maps' CameraUpdate (not rebuilt): a camera move that GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final int NEW_LAT_LNG = 0;
    static final int NEW_LAT_LNG_ZOOM = 1;
    static final int NEW_LAT_LNG_BOUNDS = 2;
    static final int ZOOM_BY = 3;

    final int kind;
    final LatLng latLng;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(int kind, LatLng latLng, float zoom, LatLngBounds bounds, int padding) {
        this.kind = kind;
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
