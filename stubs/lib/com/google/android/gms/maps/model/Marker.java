// Stand-in for Google Maps' Marker (only androidx builds are served): a marker GoogleMap.addMarker records.
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;

    // Made only by GoogleMap.addMarker, which overrides remove and showInfoWindow.
    protected Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public void remove() {
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
    }

    public LatLng getPosition() {
        return position;
    }
}
