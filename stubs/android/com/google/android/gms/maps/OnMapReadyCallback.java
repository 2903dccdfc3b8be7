package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's renderer (a plain stand-in, no map is drawn): told when a
 * {@link SupportMapFragment}'s map is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
