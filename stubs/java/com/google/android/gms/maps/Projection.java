// Plain stand-in for Google Maps' Projection (not rebuilt): Web Mercator between the camera, the map view's pixels and LatLng.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** Map tiles are 256 dp wide; at zoom z the world is 256 * 2^z dp wide. */
    static final double TILE_DP = 256.0;
    static final double MAX_LATITUDE = 85.05112878;

    private final LatLng target;
    private final double scale;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.target = target;
        this.scale = worldSize(zoom, density);
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        if (width <= 0 || height <= 0) {
            return new VisibleRegion(new LatLngBounds(target, target));
        }
        double cx = x(target.longitude, scale);
        double cy = y(target.latitude, scale);
        double north = latitude(Math.max(0, cy - height / 2.0), scale);
        double south = latitude(Math.min(scale, cy + height / 2.0), scale);
        double west = width >= scale ? -180.0 : longitude(cx - width / 2.0, scale);
        double east = width >= scale ? 179.999999 : longitude(cx + width / 2.0, scale);
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    public Point toScreenLocation(LatLng point) {
        double dx = x(point.longitude, scale) - x(target.longitude, scale);
        // The shorter way round the world.
        dx = ((dx % scale) + scale * 1.5) % scale - scale / 2;
        double dy = y(point.latitude, scale) - y(target.latitude, scale);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    static double worldSize(float zoom, float density) {
        return TILE_DP * density * Math.pow(2, zoom);
    }

    static double x(double longitude, double scale) {
        return (longitude + 180.0) / 360.0 * scale;
    }

    static double y(double latitude, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }

    static double longitude(double x, double scale) {
        return x / scale * 360.0 - 180.0;
    }

    static double latitude(double y, double scale) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
    }
}
