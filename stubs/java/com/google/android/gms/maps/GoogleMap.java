// Plain stand-in for Google Maps' GoogleMap (not rebuilt): camera, markers and info-window clicks on a plain view; camera moves finish at once on the main thread.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * These zoom limits are fixed in this stub, unlike the real map, whose maximum zoom depends on
     * the camera position and map type.
     */
    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapSurface surface;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private OnInfoWindowClickListener infoWindowClickListener;
    private CancelableCallback runningCallback;
    private Runnable runningFinish;

    GoogleMap(MapSurface surface) {
        this.surface = surface;
        surface.setMap(this);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        surface.addMarker(marker);
        return marker;
    }

    public void clear() {
        surface.clearMarkers();
    }

    /**
     * The type is only stored in this stub; the plain view draws no tiles, so it changes nothing
     * on screen, unlike the real map.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, surface.getWidth(), surface.getHeight(), surface.getResources().getDisplayMetrics().density);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cancelRunning();
        apply(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 1, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        cancelRunning();
        // The camera takes its new position at once here, unlike the real map, which moves it over
        // durationMs; onFinish comes after one posted main-thread message.
        apply(update);
        if (callback != null) {
            runningCallback = callback;
            runningFinish = new Runnable() {
                @Override
                public void run() {
                    runningCallback = null;
                    runningFinish = null;
                    callback.onFinish();
                }
            };
            handler.post(runningFinish);
        }
    }

    void onInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private void cancelRunning() {
        if (runningCallback != null) {
            CancelableCallback cancelled = runningCallback;
            handler.removeCallbacks(runningFinish);
            runningCallback = null;
            runningFinish = null;
            cancelled.onCancel();
        }
    }

    private void apply(CameraUpdate update) {
        switch (update.kind) {
            case CameraUpdate.NEW_LAT_LNG:
                target = update.latLng;
                break;
            case CameraUpdate.NEW_LAT_LNG_ZOOM:
                target = update.latLng;
                zoom = clampZoom(update.zoom);
                break;
            case CameraUpdate.ZOOM_BY:
                zoom = clampZoom(zoom + update.zoom);
                break;
            default:
                fitBounds(update.bounds, update.padding);
                break;
        }
        surface.requestLayout();
    }

    private void fitBounds(LatLngBounds bounds, int padding) {
        int width = surface.getWidth() - 2 * padding;
        int height = surface.getHeight() - 2 * padding;
        if (surface.getWidth() <= 0 || surface.getHeight() <= 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.  "
                    + "Either wait until layout has occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify the map's dimensions.");
        }
        double scale0 = Projection.worldSize(0, surface.getResources().getDisplayMetrics().density);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double north = Projection.y(bounds.northeast.latitude, scale0);
        double south = Projection.y(bounds.southwest.latitude, scale0);
        double zoomX = Math.log(Math.max(1, width) / (lngSpan / 360.0 * scale0)) / Math.log(2);
        double zoomY = Math.log(Math.max(1, height) / (south - north)) / Math.log(2);
        zoom = clampZoom((float) Math.min(zoomX, zoomY));
        target = new LatLng(Projection.latitude((north + south) / 2, scale0), bounds.southwest.longitude + lngSpan / 2);
    }

    private static float clampZoom(float value) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
    }
}
