// Stand-in for the Google Maps SDK's OnMapReadyCallback (com.google.android.gms:play-services-maps,
// not used from a served package here): the map hands itself over once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
