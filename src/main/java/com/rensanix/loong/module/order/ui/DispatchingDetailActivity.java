/*
 * Shows live delivery progress for one order as a status list plus a map with recipient, courier
 * and seller markers and routes. initView reads the "orderId" extra, wires the list adapter and
 * starts a timer that calls initData after 200 ms and then every 60 s. Each successful fetch
 * stores the DispatchingInfo, refreshes the adapter and asks the map fragment for its map, whose
 * onMapReady clears it, requests routes, centres the camera and places markers. A fetch whose
 * order status is not 3, 5 or 9 posts an order refresh event and closes this screen and the order
 * detail screens. The static googleMap is shared by all instances, and ownMap lets onDestroy clear
 * it only when this instance set it.
 */
package com.rensanix.loong.module.order.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.Constants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.order.adapter.DispatchingAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.DispatchingInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.directions.DirectionsHelper;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DispatchingDetailActivity extends BaseToolbarActivity implements OnMapReadyCallback, DispatchingAdapter.CallClickListener {
    /**
     * Static, so it outlives this instance; onMapReady writes it and placeMarkers and the camera
     * move read it, so both need onMapReady to have run first.
     */
    public static GoogleMap googleMap;
    /**
     * The map this instance received, compared with googleMap in onDestroy so another instance's
     * map is left in place.
     */
    private GoogleMap ownMap;
    SupportMapFragment mapFragment;
    private String orderId;
    private TextView orderSubmitText, orderSubmitDate, readyText, readyDate, readyGoingText, deliveryUserText, orderDoneText, orderDoneDate;
    private ImageView callPhoneView;
    /**
     * Latest fetched data; null until the first successful fetch, which is why onMapReady checks
     * it before drawing.
     */
    private DispatchingInfo dispatchingInfo;
    private List<DispatchingInfo.OrderStatusInfoBean> orderStatusInfos;
    private DispatchingAdapter adapter;
    /**
     * Nulled in onDestroy after cancelling, so the null check there keeps a second destroy from
     * cancelling twice.
     */
    private Timer timer = new Timer();
    /**
     * Scheduled once in initView; a TimerTask can be scheduled only once, so initView must not run
     * twice on the same instance.
     */
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // Re-runs the whole fetch each period, which in turn redraws the map through
            // getMapAsync.
            initData();
        }
    };

    /**
     * Picks the dialog title and the number separately: the title is the delivery-man prompt only
     * when flag is 2, and the number is the courier's phone when it is non-empty, otherwise the
     * seller's.
     */
    @Override
    public void onCallClick() {
        String callTip = this.getResources().getString(R.string.do_you_call_the_delivery_man);
        String multi_title = this.getResources().getString(R.string.whether_call_merchant);
        if (dispatchingInfo.getFlag() == 2) {
            multi_title = callTip;
        }
        if (!TextUtils.isEmpty(dispatchingInfo.getPhone())) {
            new AlertDialogBuilder(this)
                    .createView()
                    .setTitle(multi_title)
                    .showCallConfirm(dispatchingInfo.getPhonePre(), dispatchingInfo.getPhone(), initCheckPermission());
        } else {
            new AlertDialogBuilder(this)
                    .createView()
                    .setTitle(multi_title)
                    .showCallConfirm(dispatchingInfo.getSellerphonePre(), dispatchingInfo.getSellerphone(), initCheckPermission());
        }
    }
    /**
     * The given position gets the recipient-address marker; onMapReady passes the user's
     * coordinates here. Each old marker is removed before its replacement is added so repeated
     * refreshes do not stack copies.
     */
    protected void placeMarkers(LatLng storeLoc) {
        MarkerOptions options = new MarkerOptions();
        options.position(storeLoc);
        options.title(dispatchingInfo.getName());
        if (userMarker != null) {
            userMarker.remove();
        }
        userMarker = googleMap.addMarker((new MarkerOptions()).position(new LatLng(storeLoc.latitude, storeLoc.longitude)).title(getString(R.string.receive_address)).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_user_address_head)));
        // A null latitude or a latitude of 0 is treated as no courier position, so no courier
        // marker is drawn.
        if (dispatchingInfo.getLat()!=null&&Double.parseDouble(dispatchingInfo.getLat()) != 0) {
            if (deliveryMarker != null) {
                deliveryMarker.remove();
            }
            deliveryMarker = googleMap.addMarker((new MarkerOptions()).position(new LatLng(Double.parseDouble(dispatchingInfo.getLat()), Double.parseDouble(dispatchingInfo.getLon()))).title(getString(R.string.delivery_man)).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_delivery_head)));
        }
        if (sellerMarker != null) {
            sellerMarker.remove();
        }
        // The seller marker is always redrawn and carries no title, unlike the other two.
        sellerMarker = googleMap.addMarker((new MarkerOptions()).position(new LatLng(dispatchingInfo.getSellerLat(), dispatchingInfo.getSellerLon())).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_seller_head)));
        // Opens the recipient's info window so its title shows without a tap.
        userMarker.showInfoWindow();
    }
    /**
     * Markers are kept between refreshes so placeMarkers can remove the previous ones.
     */
    private com.google.android.gms.maps.model.Marker userMarker = null;
    private com.google.android.gms.maps.model.Marker deliveryMarker = null;
    private com.google.android.gms.maps.model.Marker sellerMarker = null;


    @Override
    protected int getLayout() {
        return R.layout.activity_dispatching_detail;
    }

    @Override
    public void initData() {

        // Bound to DESTROY, so a response arriving after the activity is destroyed is not
        // delivered to this callback.
        OrderApiClient.getInstance().getDistributionLocation(orderId)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<DispatchingInfo>>(this, false) {

                    @Override
                    public void onSuccess(BaseResponse<DispatchingInfo> response) {
                        // Only order statuses 3, 5 and 9 keep this screen open
                        if (response.data.getOrderStatus() == 3 || response.data.getOrderStatus() == 5 || response.data.getOrderStatus() == 9) {
                            // Stored before getMapAsync so onMapReady draws from this response.
                            dispatchingInfo = response.data;
                            // The adapter gets the flag and name before the status list so rows
                            // are built with them.
                            adapter.setDeliveryWay(dispatchingInfo.getFlag(), dispatchingInfo.getName());
                            adapter.setNewData(response.data.getOrderStatusInfo());

                            // Each successful fetch triggers a full map redraw through onMapReady.
                            mapFragment.getMapAsync(DispatchingDetailActivity.this);
                        } else {
                            // Posts a refresh so order lists reload, then closes every
                            // OrderDetailActivity3 and this screen.
                            RxBus.getInstance().post(new OrderRefresh(Constants.ORDER_REFRESH));
                            App.getInstance().finishActivitiesOf(OrderDetailActivity3.class);
                            DispatchingDetailActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.dispatching_details));
        orderSubmitText = findViewById(R.id.order_submit_text);
        orderSubmitDate = findViewById(R.id.order_submit_date);
        readyText = findViewById(R.id.ready_text);
        readyDate = findViewById(R.id.ready_date);
        readyGoingText = findViewById(R.id.ready_going);
        deliveryUserText = findViewById(R.id.peisong_user);
        callPhoneView = findViewById(R.id.call_phone);
        orderDoneText = findViewById(R.id.order_done_text);
        orderDoneDate = findViewById(R.id.order_done_date);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.dispatching_map);
        // Read before the timer is scheduled, since the first fetch sends this id.
        orderId = getIntent().getStringExtra("orderId");
        // First fetch after 200 ms, then every 60 * 1000 = 60,000 ms until the timer is cancelled.
        timer.schedule(refreshTask, 200, 60 * 1000);

        RecyclerView rv = findViewById(R.id.rv_dispatching);

        // The adapter starts empty; setNewData in initData fills it with the fetched statuses.
        orderStatusInfos = new ArrayList<>();
        adapter = new DispatchingAdapter(orderStatusInfos);

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.setCallClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Only the map this instance set is dropped, so a later instance keeps its own.
        if (googleMap == ownMap) {
            googleMap = null;
        }
        ownMap = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clears markers and routes drawn by the previous refresh before drawing again.
        googleMap.clear();
        // Writes the static field through the instance; the parameter shadows it here.
        this.googleMap = googleMap;
        ownMap = googleMap;
        if(dispatchingInfo != null) {
            // With a nonzero courier position two routes are requested, courier to recipient and
            // courier to seller; otherwise only recipient to seller.
            if (dispatchingInfo.getLat() != null && Double.parseDouble(dispatchingInfo.getLat()) != 0 && Double.parseDouble(dispatchingInfo.getLon()) != 0) {
                new DirectionsHelper.RouteDownloadTask().execute(DirectionsHelper.getDirectionsUrl(new LatLng(Double.parseDouble(dispatchingInfo.getLat()), Double.parseDouble(dispatchingInfo.getLon())), new LatLng(Double.parseDouble(dispatchingInfo.getUserLat()), Double.parseDouble(dispatchingInfo.getUserLon()))));
                new DirectionsHelper.RouteDownloadTask().execute(DirectionsHelper.getDirectionsUrl(new LatLng(Double.parseDouble(dispatchingInfo.getLat()), Double.parseDouble(dispatchingInfo.getLon())), new LatLng(dispatchingInfo.getSellerLat(), dispatchingInfo.getSellerLon())));
            }else{

                new DirectionsHelper.RouteDownloadTask().execute(DirectionsHelper.getDirectionsUrl(new LatLng(Double.parseDouble(dispatchingInfo.getUserLat()), Double.parseDouble(dispatchingInfo.getUserLon())), new LatLng(dispatchingInfo.getSellerLat(), dispatchingInfo.getSellerLon())));
            }
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(Double.parseDouble(dispatchingInfo.getUserLat()), Double.parseDouble(dispatchingInfo.getUserLon()));
            // Centres on the recipient at zoom 16, after googleMap was set above.
            DispatchingDetailActivity.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 16));

            // Placed after clear so the new markers survive.
            placeMarkers(new LatLng(Double.parseDouble(dispatchingInfo.getUserLat()), Double.parseDouble(dispatchingInfo.getUserLon())));
        }
    }

}
