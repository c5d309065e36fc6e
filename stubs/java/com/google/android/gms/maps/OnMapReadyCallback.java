// Plain stand-in for Google Maps' OnMapReadyCallback (not rebuilt).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
