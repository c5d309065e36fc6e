// Plain stand-in for Google Play services' FusedLocationProviderApi (not rebuilt): fixes come from Android's LocationManager (gps and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderApi implements GoogleApiClient.DisconnectListener {
    private static final String[] ACTIVE_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<GoogleApiClient, Map<LocationListener, android.location.LocationListener>> registrations = new WeakHashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newest last known fix of any enabled provider, or null when none has one. */
    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        return lastKnownLocation(client.getContext());
    }

    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        checkConnected(client);
        removeLocationUpdates(client, listener);
        LocationManager locationManager = locationManager(client.getContext());
        android.location.LocationListener adapter = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        for (String provider : ACTIVE_PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                // Only the fastest interval is used, as the minimum time between fixes, with no
                // distance filter; the request's priority and other settings, which the real fused
                // provider honours, are ignored.
                locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, adapter, looper);
            }
        }
        Map<LocationListener, android.location.LocationListener> byListener = registrations.get(client);
        if (byListener == null) {
            byListener = new HashMap<>();
            registrations.put(client, byListener);
            client.registerDisconnectListener(this);
        }
        byListener.put(listener, adapter);
        return new PendingResult<>(new Status(0));
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        checkConnected(client);
        Map<LocationListener, android.location.LocationListener> byListener = registrations.get(client);
        android.location.LocationListener adapter = byListener == null ? null : byListener.remove(listener);
        if (adapter != null) {
            locationManager(client.getContext()).removeUpdates(adapter);
        }
        return new PendingResult<>(new Status(0));
    }

    /** A disconnected client's listener registrations end with it, as with the real client. */
    @Override
    public synchronized void onDisconnected(GoogleApiClient client) {
        Map<LocationListener, android.location.LocationListener> byListener = registrations.remove(client);
        if (byListener != null) {
            LocationManager locationManager = locationManager(client.getContext());
            for (android.location.LocationListener adapter : byListener.values()) {
                locationManager.removeUpdates(adapter);
            }
        }
    }

    static Location lastKnownLocation(Context context) {
        LocationManager locationManager = locationManager(context);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Chooses by newest fix time alone among enabled providers, not by accuracy, where the
            // real API returns its own fused location.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
