// Stand-in for Google Maps' GoogleMap (only androidx builds are served): records markers and camera moves on a plain view, draws no map.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final FrameLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private float touchX = -1;
    private float touchY = -1;

    GoogleMap(FrameLayout view) {
        this.view = view;
        // A tap on the plain view is a map click at the tapped point (the camera target when
        // clicked without a touch).
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            }
            return false;
        });
        view.setOnClickListener(v -> {
            LatLng latLng = pointAt(touchX, touchY);
            touchX = -1;
            touchY = -1;
            Marker marker = markerNear(latLng);
            if (marker != null) {
                // Unless the listener takes the click, the marker shows its window and is centred.
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
            hideInfoWindow();
            if (onMapClickListener != null) {
                onMapClickListener.onMapClick(latLng);
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void remove() {
                markers.remove(this);
                if (infoWindowMarker == this) {
                    hideInfoWindow();
                }
            }

            @Override
            public void showInfoWindow() {
                GoogleMap.this.showInfoWindow(this);
            }
        };
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** Moves at once: nothing is drawn to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Stand-in only: the markers now on the map, for tests. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Only stores the flag. No location layer or button is drawn and no location permission is
     * checked, whereas Google Maps throws SecurityException when that permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // The view taken from the adapter (window first, then contents), else the title and snippet;
    // none without an adapter and a title.
    private void showInfoWindow(final Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                // The contents view is shown bare here, while Google Maps wraps it in its default
                // window frame.
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle()
                    : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        hideInfoWindow();
        if (window == null) {
            return;
        }
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        // The window is added as a live view at the centre of the map view. Google Maps instead
        // draws it as an image above the marker, so views inside it get no clicks of their own.
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
        infoWindowMarker = marker;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    // Flat projection around the camera target: 256 * 2^zoom dp span 360 degrees.
    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, cameraPosition.zoom) * view.getResources().getDisplayMetrics().density);
    }

    private LatLng pointAt(float x, float y) {
        LatLng target = cameraPosition.target;
        if (x < 0 || y < 0) {
            return target;
        }
        return new LatLng(target.latitude - (y - view.getHeight() / 2f) * degreesPerPixel(),
                target.longitude + (x - view.getWidth() / 2f) * degreesPerPixel());
    }

    // The last added marker within 24 dp of the point, if any.
    private Marker markerNear(LatLng latLng) {
        double reach = 24 * view.getResources().getDisplayMetrics().density * degreesPerPixel();
        for (int i = markers.size() - 1; i >= 0; i--) {
            LatLng position = markers.get(i).getPosition();
            if (Math.abs(position.latitude - latLng.latitude) <= reach
                    && Math.abs(position.longitude - latLng.longitude) <= reach) {
                return markers.get(i);
            }
        }
        return null;
    }
}
