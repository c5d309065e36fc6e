// Plain stand-in for Google Maps' BitmapDescriptor (not rebuilt): names a marker image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
