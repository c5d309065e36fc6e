// Plain stand-in for the Google Maps view (not rebuilt): a plain view holding one label per marker where the camera puts it; a tap on a marker opens its info window, a tap on that window is the info-window click.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

final class MapSurface extends FrameLayout {
    private GoogleMap map;
    private TextView openInfoWindow;

    MapSurface(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(232, 228, 216));
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    void addMarker(final Marker marker) {
        final TextView label = new TextView(getContext());
        label.setTag(marker);
        label.setTextColor(Color.BLACK);
        label.setText(markerText(marker, false));
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openInfoWindow == label) {
                    map.onInfoWindowClick(marker);
                    return;
                }
                if (openInfoWindow != null) {
                    openInfoWindow.setText(markerText((Marker) openInfoWindow.getTag(), false));
                    openInfoWindow.setBackgroundColor(Color.TRANSPARENT);
                }
                // A tap only opens this label's window in this stub, unlike the real map, which by
                // default also moves the camera to the tapped marker.
                openInfoWindow = label;
                label.setText(markerText(marker, true));
                label.setBackgroundColor(Color.WHITE);
            }
        });
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void clearMarkers() {
        openInfoWindow = null;
        removeAllViews();
    }

    private static String markerText(Marker marker, boolean infoWindow) {
        String title = marker.getTitle() != null ? marker.getTitle() : "";
        if (infoWindow && marker.getSnippet() != null) {
            return "\u25BC " + title + "\n" + marker.getSnippet();
        }
        return "\u25BC " + title;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Projection projection = map != null ? map.getProjection() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Point point = projection != null ? projection.toScreenLocation(((Marker) child.getTag()).getPosition()) : new Point(0, 0);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(point.x - width / 2, point.y - height, point.x + width - width / 2, point.y);
        }
    }
}
