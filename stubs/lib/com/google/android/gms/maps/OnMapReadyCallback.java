// Stand-in for Google Maps' OnMapReadyCallback (only androidx builds are served): only the members this app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
