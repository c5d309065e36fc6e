// Plain stand-in for Google Play services' GeofencingApi (not rebuilt): watches Android's LocationManager (passive provider) and sends the PendingIntent on enter/exit.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class GeofencingApi {
    static final String EXTRA_ERROR_CODE = "gms_error_code";
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";
    static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    /** Play services keeps at most 100 geofences per app; an add past that fails as a whole. */
    static final int MAX_GEOFENCES = 100;

    private final Map<Context, Monitor> monitors = new WeakHashMap<>();

    GeofencingApi() {
    }

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        FusedLocationProviderApi.checkConnected(client);
        Context context = client.getContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new PendingResult<>(new Status(1004, "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION"));
        }
        if (!FusedLocationProviderApi.locationManager(context).isLocationEnabled()) {
            return new PendingResult<>(new Status(1000, "GEOFENCE_NOT_AVAILABLE"));
        }
        return new PendingResult<>(monitor(context).add(request, pendingIntent));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        FusedLocationProviderApi.checkConnected(client);
        monitor(client.getContext()).remove(pendingIntent);
        return new PendingResult<>(new Status(0));
    }

    private Monitor monitor(Context context) {
        Monitor monitor = monitors.get(context);
        if (monitor == null) {
            monitor = new Monitor(context);
            monitors.put(context, monitor);
        }
        return monitor;
    }

    private static final class Registration {
        final ParcelableGeofence geofence;
        final PendingIntent pendingIntent;
        boolean inside;

        Registration(ParcelableGeofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }

    private static final class Monitor implements android.location.LocationListener {
        private final Context context;
        private final List<Registration> registrations = new ArrayList<>();
        private boolean listening;

        Monitor(Context context) {
            this.context = context;
        }

        synchronized Status add(GeofencingRequest request, PendingIntent pendingIntent) {
            Set<String> ids = new HashSet<>();
            for (Geofence geofence : request.getGeofences()) {
                ids.add(geofence.getRequestId());
            }
            int kept = 0;
            for (Registration registration : registrations) {
                if (!ids.contains(registration.geofence.requestId)) {
                    kept++;
                }
            }
            if (kept + ids.size() > MAX_GEOFENCES) {
                return new Status(1001, "GEOFENCE_TOO_MANY_GEOFENCES");
            }
            // A geofence with a request id already in use replaces the earlier one.
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().geofence.requestId)) {
                    it.remove();
                }
            }
            Location now = FusedLocationProviderApi.lastKnownLocation(context);
            Map<PendingIntent, List<ParcelableGeofence>> entered = new LinkedHashMap<>();
            Map<PendingIntent, List<ParcelableGeofence>> exited = new LinkedHashMap<>();
            for (Geofence geofence : request.getGeofences()) {
                Registration registration = new Registration((ParcelableGeofence) geofence, pendingIntent);
                registration.inside = now != null && registration.geofence.contains(now);
                // Only ENTER and EXIT initial triggers are acted on; an initial DWELL trigger,
                // which the real API reports after the loitering delay, never fires here.
                if (now != null && registration.inside && wants(request.getInitialTrigger(), registration, Geofence.GEOFENCE_TRANSITION_ENTER)) {
                    put(entered, registration);
                } else if (now != null && !registration.inside && wants(request.getInitialTrigger(), registration, Geofence.GEOFENCE_TRANSITION_EXIT)) {
                    put(exited, registration);
                }
                registrations.add(registration);
            }
            updateListening();
            send(entered, Geofence.GEOFENCE_TRANSITION_ENTER, now);
            send(exited, Geofence.GEOFENCE_TRANSITION_EXIT, now);
            return new Status(0);
        }

        synchronized void remove(PendingIntent pendingIntent) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                if (it.next().pendingIntent.equals(pendingIntent)) {
                    it.remove();
                }
            }
            updateListening();
        }

        @Override
        public synchronized void onLocationChanged(Location location) {
            Map<PendingIntent, List<ParcelableGeofence>> entered = new LinkedHashMap<>();
            Map<PendingIntent, List<ParcelableGeofence>> exited = new LinkedHashMap<>();
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                // Expired geofences are dropped only when a new fix arrives, not at their expiry
                // time as the real API drops them.
                if (registration.geofence.isExpired()) {
                    it.remove();
                    continue;
                }
                boolean inside = registration.geofence.contains(location);
                // Only ENTER and EXIT transitions are detected; DWELL, which the real API reports,
                // is never sent.
                if (inside && !registration.inside && (registration.geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    put(entered, registration);
                } else if (!inside && registration.inside && (registration.geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                    put(exited, registration);
                }
                registration.inside = inside;
            }
            updateListening();
            send(entered, Geofence.GEOFENCE_TRANSITION_ENTER, location);
            send(exited, Geofence.GEOFENCE_TRANSITION_EXIT, location);
        }

        private static boolean wants(int initialTrigger, Registration registration, int transition) {
            return (initialTrigger & transition) != 0 && (registration.geofence.transitionTypes & transition) != 0;
        }

        private static void put(Map<PendingIntent, List<ParcelableGeofence>> byIntent, Registration registration) {
            List<ParcelableGeofence> list = byIntent.get(registration.pendingIntent);
            if (list == null) {
                list = new ArrayList<>();
                byIntent.put(registration.pendingIntent, list);
            }
            list.add(registration.geofence);
        }

        private void updateListening() {
            LocationManager locationManager = FusedLocationProviderApi.locationManager(context);
            if (!registrations.isEmpty() && !listening && locationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER)) {
                // Only the passive provider is watched, so transitions are seen only when other
                // location requests produce fixes; the real API obtains locations itself to track
                // geofences.
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, this, Looper.getMainLooper());
                listening = true;
            } else if (registrations.isEmpty() && listening) {
                locationManager.removeUpdates(this);
                listening = false;
            }
        }

        private void send(Map<PendingIntent, List<ParcelableGeofence>> byIntent, int transition, Location location) {
            for (Map.Entry<PendingIntent, List<ParcelableGeofence>> entry : byIntent.entrySet()) {
                ArrayList<String> ids = new ArrayList<>();
                for (ParcelableGeofence geofence : entry.getValue()) {
                    ids.add(geofence.requestId);
                }
                Intent fillIn = new Intent();
                fillIn.putExtra(EXTRA_TRANSITION, transition);
                fillIn.putStringArrayListExtra(EXTRA_GEOFENCE_LIST, ids);
                fillIn.putExtra(EXTRA_TRIGGERING_LOCATION, location);
                try {
                    entry.getKey().send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    remove(entry.getKey());
                }
            }
        }
    }
}
