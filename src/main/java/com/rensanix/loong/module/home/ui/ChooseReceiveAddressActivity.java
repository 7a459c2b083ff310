/*
 * Shows a screen for choosing a delivery address, built as a two-section list: saved receiving
 * addresses and up to ten Google Places results within 500 of the device position. Each onStart
 * reloads the saved addresses for logged-in users and searches near a network or last-known
 * location. After the nearby search, the activity posts an AddressName eventCodeEight that its own
 * subscriber uses to store the coordinates for the search screen. Picking an address posts a
 * MapInfo eventCodeEleven, which this activity also listens for to close itself. When a positive
 * seller id arrives in "data", a distance check runs first and the shop screen is opened. initView
 * builds the adapter and then calls initData.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.ApiClient;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.ChooseReceiveAddressAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.AddressName;
import com.rensanix.loong.module.home.model.bean.ChooseReceiveAddressMultiItemType;
import com.rensanix.loong.module.home.model.bean.GeoCode;
import com.rensanix.loong.module.home.model.bean.MapInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.event.ReceiveAddressEvent;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.module.mine.ui.AddShoppingAddressActivity;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.utils.GpsLocationUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChooseReceiveAddressActivity extends BaseToolbarActivity {

    /**
     * Shows the saved current city or a failure text. Its trimmed text is sent as "city" to the
     * search screen.
     */
    private TextView cityView;
    /**
     * Set only by eventCodeEight events, which loadNearbyPlaces posts. It stays 0 until a nearby
     * search succeeds.
     */
    private double latitude;
    private double longitude;
    private ChooseReceiveAddressAdapter adapter;
    private TextView currentLocationView;
    private RecyclerView addressList;
    /**
     * Replaced wholesale by loadAddresses, so item 0 is rebuilt each time to point at the new
     * list.
     */
    private List<ReceiveAddressInfo> receiveAddresses = new ArrayList<>();
    /**
     * Item 1 holds this same list object, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<GeoCode.ResultsBean> nearbyPlaces = new ArrayList<>();
    /**
     * Always holds exactly two entries: index 0 for saved addresses and index 1 for nearby places.
     * The loaders replace them by index, so the order set in setupAdapter must stay.
     */
    private List<ChooseReceiveAddressMultiItemType> items = new ArrayList<>();

    private void setupAdapter() {
        items.add(new ChooseReceiveAddressMultiItemType(ChooseReceiveAddressMultiItemType.ITEM_RECEIVER_ADDRESS,
                receiveAddresses));
        items.add(new ChooseReceiveAddressMultiItemType(ChooseReceiveAddressMultiItemType.ITEM_NEAR_ADDRESS,
                nearbyPlaces, 0));
        adapter = new ChooseReceiveAddressAdapter(this, items);
        addressList.setAdapter(adapter);
        // The selected address's contact details are written to preferences before selectAddress
        // runs.
        adapter.setOnAddressSelectedListener(new ChooseReceiveAddressAdapter.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(ReceiveAddressInfo addressInfo) {
                PreferenceUtils.putPreference("current_address",String.valueOf(addressInfo.getId()));
                PreferenceUtils.putPreference("current_address",addressInfo.getAddress());
                PreferenceUtils.putPreference(AppConstants.phoneKey, addressInfo.getPhone());
                PreferenceUtils.putPreference(AppConstants.nameKey, addressInfo.getName());
                selectAddress(addressInfo);
            }
        });
    }

    /**
     * Runs only for logged-in users. On failure the previous list stays, and the base callback
     * handles the error.
     */
    private void loadAddresses() {
        if (AppPrefs.isLoggedIn()) {
            HomeApiImpl.getInstance().getReceivingAddresses()
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new HttpCallback<BaseArrayResponse<ReceiveAddressInfo>>(ChooseReceiveAddressActivity.this, false, false) {
                        @Override
                        public void onSuccess(BaseArrayResponse<ReceiveAddressInfo> data) {
                            receiveAddresses = data.data;
                            items.set(0,
                                    new ChooseReceiveAddressMultiItemType(
                                            ChooseReceiveAddressMultiItemType.ITEM_RECEIVER_ADDRESS, receiveAddresses
                                    )
                            );
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(int code, String errorMsg) {
                            super.onFail(code, errorMsg);
                        }
                    });
        }
    }

    /**
     * Three subscriptions are registered, each added to the shared composite for disposal.
     */
    public void subscribeEvents() {
        io.reactivex.disposables.Disposable disposable = RxBus.getInstance()
                .observe(AddressName.class)
                .subscribe(new Consumer<AddressName>() {
                    @Override
                    public void accept(AddressName addressName) throws Exception {
                        // eventCodeEight refreshes the city from preferences and stores the
                        // coordinates that the search screen receives. eventCodeTwenty closes the
                        // screen.
                        if (addressName.type == AppConstants.eventCodeEight) {
                            cityView.setText(AppPrefs.getCurrentCity());
                            latitude = addressName.latitude;
                            longitude = addressName.longitude;
                        } else if (addressName.type == AppConstants.eventCodeTwenty) {
                            finish();
                        }
                    }
                });
        mCompositeDisposable.add(disposable);

        Disposable disposable1 = RxBus.getInstance()
                .observe(MapInfo.class)
                .subscribe(new Consumer<MapInfo>() {
                    @Override
                    public void accept(MapInfo mapInfo) throws Exception {
                        // This activity posts eventCodeEleven itself after a pick or the
                        // current-location choice, so the post also closes it.
                        if (mapInfo.type == AppConstants.eventCodeEleven) {
                            finish();
                        }
                    }
                });
        mCompositeDisposable.add(disposable1);

        Disposable disposable2 = RxBus.getInstance()
                .observe(ReceiveAddressEvent.class)
                .subscribe(new Consumer<ReceiveAddressEvent>() {
                    @Override
                    public void accept(ReceiveAddressEvent data) throws Exception {
                        // eventCodeTwentyFour only redraws the list from the data already held;
                        // nothing is fetched.
                        if (data.mType == AppConstants.eventCodeTwentyFour) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        mCompositeDisposable.add(disposable2);
    }

    public void loadNearbyPlaces(final Location location) {
        // The query carries the key, "lat,lng" and a 500 radius. For example, a location of 22.5,
        // 114.1 gives "&location=22.5,114.1&radius=500".
        String url = ApiClient.serverUrl("https://maps.googleapis.com/maps/api/place/nearbysearch/json?" +
                "key=" + AppConstants.googleApiKey +
                "&location=" +
                String.valueOf(location.getLatitude()) + "," +
                String.valueOf(location.getLongitude()) +
                "&radius=500");
        HomeApiImpl.getInstance().getNearbyPlaces(url)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<GeoCode>(this, false, false) {
                    @Override
                    public void onSuccess(GeoCode data) {
                        List<GeoCode.ResultsBean> results = data.getResults();
                        nearbyPlaces.clear();
                        // Caps the list at ten. With 15 results, only indexes 0 to 9 are kept, as
                        // a view of the original list.
                        if (results.size() > 10) {
                            results = results.subList(0, 10);
                        }
                        // This loop only logs the names of locality-type results; the list itself
                        // is unchanged.
                        for (int i = 0; i < results.size(); i++) {
                            List<String> addressTypes = results.get(i).getTypes();
                            if (addressTypes.contains("locality")) {
                                Log.e("testuser", results.get(i).getName());
                            }
                        }
                        nearbyPlaces.addAll(results);
                        items.set(1,
                                new ChooseReceiveAddressMultiItemType(
                                        ChooseReceiveAddressMultiItemType.ITEM_NEAR_ADDRESS,
                                        nearbyPlaces,
                                        0
                                )
                        );
                        adapter.notifyDataSetChanged();
                        // This activity's own subscriber picks up the post and copies these
                        // coordinates into latitude and longitude.
                        RxBus.getInstance().post(new AddressName(
                                AppConstants.eventCodeEight,
                                location.getLatitude(),
                                location.getLongitude()
                        ));
                    }
                });
    }

    /**
     * The saved lat/lon strings are parsed with Double.parseDouble, which throws on text that is
     * not a number. Without a positive seller id, the event is posted and the screen closes
     * directly.
     */
    public void selectAddress(final ReceiveAddressInfo info) {
        final Integer sellerId = getIntent().getIntExtra("data", 0);
        if (sellerId != null && sellerId > 0) {
            double dislatitude = Double.parseDouble(info.getLat());
            double dislongitude = Double.parseDouble(info.getLon());
            // judgeDistance takes the longitude before the latitude. The answer is passed as the
            // string "true" or "false" under "flag", next to a seller list that holds only the id.
            OrderApiClient.getInstance()
                    .judgeDistance(sellerId, dislongitude, dislatitude)
                    .subscribe(new HttpCallback<BaseResponse<Boolean>>(this, true) {
                        @Override
                        public void onSuccess(BaseResponse<Boolean> data) {
                            boolean availability = data.data;
                            SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                            sellerInfoList.id = sellerId;
                            Intent intent = new Intent(ChooseReceiveAddressActivity.this, ShopMainActivity.class);
                            intent.putExtra("list", sellerInfoList);
                            intent.putExtra("A_single_again", "A_single_again");
                            intent.putExtra("flag", String.valueOf(availability));
                            startActivity(intent);
                            // Posted after the shop screen starts. The eventCodeEleven subscriber
                            // then finishes this activity.
                            RxBus.getInstance().post(
                                    new MapInfo(info.getAddress(), Double.parseDouble(info.getLat()),
                                            Double.parseDouble(info.getLon()), AppConstants.eventCodeEleven));
                        }
                    });
        } else {
            RxBus.getInstance().post(
                    new MapInfo(info.getAddress(), Double.parseDouble(info.getLat()),
                            Double.parseDouble(info.getLon()), AppConstants.eventCodeEleven));
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_choose_receive_address;
    }

    @Override
    public void initData() {
        subscribeEvents();
        String address = getIntent().getStringExtra("address");
        // Shows the address passed by the caller, or nothing when the extra is absent.
        currentLocationView.setText(address);
        if (TextUtils.isEmpty(AppPrefs.getCurrentCity())) {
            cityView.setText(getResources().getText(R.string.home_location_fail));
        } else {
            cityView.setText(AppPrefs.getCurrentCity());
        }
        // Guests are sent to login. Logged-in users open the add-address screen with the seller id
        // as an Integer and "data" set to "0".
        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppPrefs.isLoggedIn()) {
                    IntentUtil.startActivity(ChooseReceiveAddressActivity.this, LoginMainTabActivity.class);
                } else {
                    Intent intent = new Intent(ChooseReceiveAddressActivity.this, AddShoppingAddressActivity.class);
                    intent.putExtra("sellerId", Integer.valueOf(getIntent().getIntExtra("data", 0)));
                    intent.putExtra("data", "0");
                    ChooseReceiveAddressActivity.this.startActivity(intent);
                }
            }
        });
        mBackwardbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getResources().getString(R.string.search_receive_address_title));
        currentLocationView = findViewById(R.id.tv_current_location);
        cityView = findViewById(R.id.choose_receiver_tv_choose_city);
        addressList = findViewById(R.id.rv_receive_address);
        findViewById(R.id.choose_receiver_tv_choose_address).setOnClickListener(this);
        findViewById(R.id.ll_current_location).setOnClickListener(this);
        showForwardView(getString(R.string.address_list_add_address), true);
        showForwardViewIconLeft(R.mipmap.icon_address_add, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressList.setLayoutManager(layoutManager);
        setupAdapter();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_receiver_tv_choose_address:
                Intent intent = new Intent(this, SearchChooseAddressActivity.class);
                intent.putExtra("city", cityView.getText().toString().trim());
                // Both coordinates are still 0 if no nearby search has succeeded yet.
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
                break;
            case R.id.ll_current_location:
                // Choosing the current location posts an empty address at 0, 0 with
                // eventCodeEleven, then clears the saved current address before closing.
                RxBus.getInstance().post(new MapInfo("", 0, 0, AppConstants.eventCodeEleven));
                AppPrefs.clearCurrentAddress();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadAddresses();
        Location location = GpsLocationUtils.getNetworkLocation(this);
        if (location == null) location = GpsLocationUtils.getLastLocation(this);
        if (location == null) {
            location = GpsLocationUtils.getNetworkLocation(this);
            if (location == null) return;
        }
        loadNearbyPlaces(location);
    }
}
