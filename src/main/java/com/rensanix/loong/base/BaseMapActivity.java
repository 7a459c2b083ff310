/*
 * Base for map screens that gives the Google API client, connection and my-location callbacks
 * empty bodies, so subclasses override only what they need, while onMapReady is left to them.
 * mGoogleApiClient stays null until buildGoogleApiClient runs, and that method only builds the
 * client without connecting it.
 */
package com.rensanix.loong.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

/**
 * Map screens: a map fragment, a Google API client for the location, and one marker at
 * (mLat, mLng). Subclasses handle onMapReady.
 */
public abstract class BaseMapActivity extends BaseToolbarActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMyLocationButtonClickListener {
    protected SupportMapFragment mapFragment;
    protected GoogleApiClient mGoogleApiClient;
    protected Marker mMarker;
    protected double mLat;
    protected double mLng;

    /**
     * Registers this activity for both connection callbacks and failures, with only the location
     * API added.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false leaves the map's default behaviour of moving the camera to the user's
        // location.
        return false;
    }
}
