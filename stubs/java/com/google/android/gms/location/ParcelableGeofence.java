// Plain stand-in for Google Play services' geofence implementation (not rebuilt): validates the region as the real one does.
package com.google.android.gms.location;

import android.location.Location;
import android.os.SystemClock;

final class ParcelableGeofence implements Geofence {
    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;
    /** SystemClock.elapsedRealtime() at which it expires, or -1 for never; counted from build(). */
    final long expiresAt;

    ParcelableGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius, long expirationDuration) {
        // A null requestId throws NullPointerException here, unlike Play services, which throws
        // IllegalArgumentException for a null or too-long ID.
        if (requestId.length() > 100) {
            throw new IllegalArgumentException("requestId is null or too long: " + requestId);
        }
        if (radius <= 0.0f) {
            throw new IllegalArgumentException("invalid radius: " + radius);
        }
        if (latitude > 90.0 || latitude < -90.0) {
            throw new IllegalArgumentException("invalid latitude: " + latitude);
        }
        if (longitude > 180.0 || longitude < -180.0) {
            throw new IllegalArgumentException("invalid longitude: " + longitude);
        }
        if ((transitionTypes & ~(GEOFENCE_TRANSITION_ENTER | GEOFENCE_TRANSITION_EXIT | GEOFENCE_TRANSITION_DWELL)) != 0) {
            throw new IllegalArgumentException("No supported transition specified: " + transitionTypes);
        }
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiresAt = expirationDuration == NEVER_EXPIRE ? -1L : SystemClock.elapsedRealtime() + expirationDuration;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }

    boolean isExpired() {
        return expiresAt != -1L && SystemClock.elapsedRealtime() >= expiresAt;
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + "]";
    }
}
