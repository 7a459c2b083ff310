/*
 * Lets the user pick a shop address on a Google map and returns it with its coordinates to the
 * calling screen. The chosen point lives in the inherited mLat/mLng fields. They start from the
 * "lat"/"lng" extras, and onMapReady falls back to saved preferences when either is zero. A map
 * tap, the current-location view or a MapInfo event with eventCodeSixteen updates those
 * coordinates, redraws the single marker and, except for the event, reverse-geocodes the point
 * into the address field. On confirm, a positive "data" seller id first triggers a server distance
 * check, and an out-of-range answer asks before returning.
 */
package com.rensanix.loong.module.home.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easytools.util.StringUtil;
import com.easytools.util.ToastUtil;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseMapActivity;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.GoogleAddress;
import com.rensanix.loong.module.home.model.bean.MapInfo;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.utils.GpsLocationUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.AlertDialogBuilder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AddShopAddressOnMapActivity extends BaseMapActivity {

    /**
     * The text in this field is what confirmAddress returns. Geocoding, search events and the
     * user's own typing all overwrite it.
     */
    private EditText addressInput;
    private String searchText = "";
    /**
     * Set only in onMapReady. showLocation and the map-click handler dereference it, so they must
     * run after the map is ready.
     */
    private GoogleMap googleMap;
    /**
     * Taken from the "locality" component of the last successful geocode and passed as "city" to
     * the search screen. It stays empty until then.
     */
    private String currentCity = "";
    private boolean apiConnected = false;

    /**
     * The subscription is added to the shared composite so it is disposed together with the
     * activity's other subscriptions.
     */
    private void subscribeToMapEvents() {
        Disposable disposable = RxBus.getInstance()
                .observe(MapInfo.class)
                .subscribe(new Consumer<MapInfo>() {
                    @Override
                    public void accept(MapInfo mapInfo) throws Exception {
                        // Only eventCodeSixteen is handled. Other MapInfo types, such as the
                        // eventCodeEleven that ChooseReceiveAddressActivity posts, are ignored
                        // here.
                        if (mapInfo.type == AppConstants.eventCodeSixteen) {
                            // The event's address text is used as-is with no reverse geocoding.
                            // Its coordinates replace the current ones, so a later confirm sends
                            // them.
                            addressInput.setText(mapInfo.address);
                            mLat = mapInfo.lat;
                            mLng = mapInfo.lon;
                            showLocation(new LatLng(mLat, mLng));
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * The query point is read from mLat/mLng, so callers must update those before calling. For
     * example, 22.5 and 114.1 give "22.5,114.1". Binding to DESTROY stops the callbacks from
     * touching views after the activity is destroyed.
     */
    private void reverseGeocode(final String address) {
        String latLng = mLat + "," + mLng;
        HomeApiImpl.getInstance().getGoogleGeocode(
                AppConstants.googleApiKey, latLng, null, address
        ).compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new HttpCallback<GoogleAddress>(this) {
                @Override
                public void onSuccess(GoogleAddress data) {
                    // Only the first result is used. An empty result list leaves the field and
                    // currentCity unchanged.
                    if (data != null && data.results.size() > 0) {
                        addressInput.setText(data.results.get(0).formatted_address);
                        List<GoogleAddress.GoogleAddressInfo.AddressInfo> addressComponent
                                = data.results.get(0).address_components;
                        // Every component is scanned, so if several carry "locality" the last one
                        // wins. Each match is also written to the "current_city" preference.
                        if (addressComponent != null && addressComponent.size() > 0) {
                            for (int i = 0; i < addressComponent.size(); i++) {
                                List<String> addressTypes = addressComponent.get(i).types;
                                if (addressTypes.contains("locality")) {
                                    currentCity = addressComponent.get(i).short_name;
                                    PreferenceUtils.putPreference("current_city", currentCity);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    super.onFail(code, errorMsg);
                    // On failure the field shows the saved city name instead of an address. A
                    // confirm would then return that name with the current coordinates.
                    addressInput.setText(AppPrefs.getCurrentCity());
                }
            });
    }

    /**
     * Passes an empty string as the address argument, so the lookup relies on the coordinates
     * alone.
     */
    private void geocodeCurrentLocation() {
        reverseGeocode("");
    }

    /**
     * Uses request code 1 and asks only when fine location is not yet granted. The request is
     * asynchronous, so onMapReady carries on without waiting for the answer.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * Uses the network-provider fix and does nothing when none is available. It updates only the
     * coordinates and the address text, not the camera or the marker.
     */
    public void moveToCurrentLocation() {
        Location location = GpsLocationUtils.getNetworkLocation(this);
        if (location == null) return;
        mLat = location.getLatitude();
        mLng= location.getLongitude();
        geocodeCurrentLocation();
    }

    /**
     * 添加标记
     *
     * @param googleMap GoogleMap 对象
     * @param lat 纬度
     * @param lng 经度
     */
    public void addMarker(GoogleMap googleMap, double lat, double lng) {
        // Keeps the new marker in mMarker so the next placement can remove it. Callers must remove
        // the old one first, or it stays on the map.
        mMarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title("Marker")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_self_current_location)));
    }

    /**
     * 在指定位置重新放置标记并移动镜头
     *
     * @param location 位置坐标
     */
    protected void showLocation(LatLng location) {
        // Removing first keeps at most one marker on the map.
        if (mMarker != null) mMarker.remove();
        addMarker(googleMap, location.latitude, location.longitude);
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(location)
                .build();
        // Only the camera target changes; the zoom level stays as it was.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
    }

    /**
     * The result intent carries the address under "data", the latitude under "wei" and the
     * longitude under "jin". It is set with result code 0 before the activity finishes.
     */
    public void returnResult(String address) {
        Intent intent = new Intent();
        intent.putExtra("data", address);
        intent.putExtra("wei", mLat);
        intent.putExtra("jin", mLng);
        setResult(0, intent);
        finish();
    }

    public void confirmAddress() {
        final String address = addressInput.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show(this, getString(R.string.choose_address));
            return;
        }

        // getIntExtra yields 0 when the extra is missing. A missing or non-positive seller id
        // therefore skips the distance check and returns at once.
        Integer sellerId = getIntent().getIntExtra("data", 0);
        if (sellerId != null && sellerId > 0) {
            double dislatitude = mLat;
            double dislongitude = mLng;
            // judgeDistance takes the longitude before the latitude, which is the reverse of the
            // order used elsewhere here.
            OrderApiClient.getInstance()
                    .judgeDistance(sellerId, dislongitude, dislatitude)
                    .subscribe(new HttpCallback<BaseResponse<Boolean>>(this, true) {
                        @Override
                        public void onSuccess(BaseResponse<Boolean> data) {
                            // true means the point is within the seller's delivery range and the
                            // address is returned. false asks the user first.
                            if (data.data) {
                                returnResult(address);
                            } else {
                                showOutOfRangeDialog(address);
                            }
                        }
                    });
        } else {
            returnResult(address);
        }
    }

    /**
     * The negative button, labelled save, returns the address despite the range check. The
     * positive button, labelled cancel, has an empty handler and leaves the user on the map.
     */
    public void showOutOfRangeDialog(final String address) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this).createView();
        builder.setTitle(getResources().getString(R.string.beyond_delivery));
        builder.setNegativeButton(getResources().getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(address);
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        builder.show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_add_shop_address_on_map;
    }

    @Override
    public void initData() {
        Intent myIntent = getIntent();
        // Missing extras default to 0, which onMapReady treats as "no coordinates" and replaces
        // from preferences.
        mLng = myIntent.getDoubleExtra("lng", 0);
        mLat = myIntent.getDoubleExtra("lat", 0);
        subscribeToMapEvents();
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.add_rec_address));
        addressInput = findViewById(R.id.et_address);
        addressInput.setHint(getString(R.string.home_doing_location));
        TextView locationImage = findViewById(R.id.item_tv_current_location);
        TextView titleView = findViewById(R.id.home_title);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        buildGoogleApiClient();
        mGoogleApiClient.connect();
        Button confirmBtn = findViewById(R.id.btn_sure);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAddress();
            }
        });
        // Opens the search screen with the current city, coordinates and type "1".
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddShopAddressOnMapActivity.this, SearchChooseAddressActivity.class);
                intent.putExtra("city", currentCity);
                intent.putExtra("lat", mLat);
                intent.putExtra("lon", mLng);
                intent.putExtra("type", "1");
                AddShopAddressOnMapActivity.this.startActivity(intent);
            }
        });
        // Requesting the map again reruns onMapReady, which re-geocodes and re-adds a marker at
        // the stored coordinates. The old marker is removed first.
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapFragment.getMapAsync(AddShopAddressOnMapActivity.this);
                if (mMarker != null) mMarker.remove();
                moveToCurrentLocation();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
        LocationRequest locationRequest = LocationRequest.create();
        // Normal and fastest update intervals, in milliseconds.
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(102);
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient,
                    new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        requestLocationPermission();
        googleMap = map;
        if(mLat == 0.0 || mLng == 0.0) {
            String lat = AppPrefs.getLatitude();
            String lon = AppPrefs.getLongitude();
            if (!StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lon)) {
                mLat = Double.parseDouble(lat);
                mLng = Double.parseDouble(lon);
            }
        }
        try {
            // The my-location layer starts off and is switched on at the end only when a location
            // permission is granted.
            googleMap.setMyLocationEnabled(false);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
        geocodeCurrentLocation();
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mLat, mLng)));
        try {
            // A failing marker is caught so the listeners below still get registered.
            addMarker(map, mLat, mLng);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override public boolean onMarkerClick(Marker marker) {
                // Returning true consumes marker taps, which suppresses the default info window
                // and camera move.
                return true;
            }
        });
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // clear() removes every marker, mMarker included, before the new one is drawn. The
                // coordinates are updated before geocoding because reverseGeocode reads mLat/mLng.
                // The field shows the hint until the lookup answers.
                LatLng location = new LatLng(latLng.latitude, latLng.longitude);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                googleMap.clear();
                addMarker(googleMap, latLng.latitude, latLng.longitude);
                mLat = latLng.latitude;
                mLng = latLng.longitude;
                addressInput.setText("");
                addressInput.setHint(getString(R.string.home_doing_location));
                geocodeCurrentLocation();
            }
        });
        // Animates to zoom 14 after the instant recentering above.
        map.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
        // Returns when neither fine nor coarse location is granted. Otherwise the location dot is
        // shown while the built-in button stays hidden.
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    @Override public boolean onMyLocationButtonClick() {
        searchText = "";
        addressInput.setText("");
        // Returning false lets the map run its default my-location handling after the field is
        // cleared.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start reconnects the client when apiConnected is false, pairing with the disconnect
        // in onStop.
        if(!apiConnected) mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a client that exists and is connected.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
    }
}
