/*
 * Searches addresses with Places autocomplete and returns the chosen place's coordinates to other
 * screens as a MapInfo on RxBus, then finishes. Each non-empty edit calls searchPlaces, which runs
 * the query on a ThreadPoolManager task, waits there for up to 60 seconds, and passes the results
 * to the main thread through PlaceHandler, which refills placeList. Tapping a row requests that
 * place's details. placeDetailCallback stores a reverse-geocoded locality in preferences and posts
 * the MapInfo with a type chosen by addressType. The API client is built in initView with
 * enableAutoManage and disconnected in onStop.
 */
package com.rensanix.loong.module.home.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.adapter.generic.CommonAdapter;
import com.rensanix.loong.adapter.generic.ViewHolder;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.MapInfo;
import com.rensanix.loong.module.home.model.bean.PlaceAutocomplete;
import com.rensanix.loong.utils.GpsLocationUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.ThreadPoolManager;
import com.rensanix.loong.widget.NoChineseFilter;
import com.rensanix.loong.widget.dialog.LoadingDialog2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class SearchChooseAddressActivity extends BaseToolbarActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private LatLngBounds searchBounds;

    /**
     * Description of the last tapped row, sent as the city name in MapInfo.
     */
    private String selectedCityName;
    private ListView resultListView;
    private CommonAdapter<PlaceAutocomplete> placeAdapter;
    private ArrayList<PlaceAutocomplete> placeList;
    private EditText searchEditText;
    private GoogleApiClient apiClient=null;
    private LoadingDialog2 loadingDialog;
    /**
     * "1" turns on the NoChineseFilter and the stored-city fallback and posts the city map type;
     * any other value except "0" also posts the city type.
     */
    private String addressType="0";

    /**
     * Static with a weak reference, so pending messages don't hold the activity; once the activity
     * has been collected, a message is dropped.
     */
    private static class PlaceHandler extends Handler {
        private final WeakReference<SearchChooseAddressActivity> activityRef;

        private PlaceHandler(SearchChooseAddressActivity theActivity) {
            activityRef = new WeakReference<SearchChooseAddressActivity>(theActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null){
                return;
            }
            activityRef.get().handlePredictions(msg);
        }
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and the adapter can be touched from it.
     */
    private final Handler handler = new PlaceHandler(this);

    /**
     * The connection callbacks are empty; the activity implements them because it is passed as the
     * listener to enableAutoManage.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    @Override
    protected int getLayout() {
        return R.layout.activity_search_choose_address;
    }

    /**
     * Handles the detail lookup started by a row tap; the dialog is dismissed first so it closes
     * on failure as well.
     */
    private ResultCallback<PlaceBuffer> placeDetailCallback =new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer result) {
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
            try {
                if(!result.getStatus().isSuccess()){
                    result.release();
                    return;
                }
                // Only the first place is used; an empty buffer leaves the screen open without
                // posting anything.
                if(result.getCount()>0){
                    Place place=result.get(0);
                    String selectedCity=selectedCityName;
                    double latitude=place.getLatLng().latitude;
                    double longitude=place.getLatLng().longitude;
                    // The reverse-geocoded locality is stored as current_city only when non-empty;
                    // the posted name is still the row description.
                    String locality= GpsLocationUtils.getLocalityName(SearchChooseAddressActivity.this,latitude,longitude);
                    if(!TextUtils.isEmpty(locality)){
                        PreferenceUtils.putPreference("current_city",(Object) locality);
                    }
                    if(TextUtils.equals(addressType,"0")){
                        RxBus.getInstance().post(new MapInfo(selectedCity,latitude,longitude, AppConstants.MAP_TYPE_RECEIVE_ADDRESS));
                    }else{
                        RxBus.getInstance().post(new MapInfo(selectedCity,latitude,longitude, AppConstants.MAP_TYPE_CITY_ADDRESS));
                    }
                    result.release();
                    // Hides the keyboard before finishing so it does not stay over the previous
                    // screen.
                    hintKbTwo();
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                result.release();
            }

        }
    };


    /**
     *  设置从列表中选择地点的逻辑
     */
    public void setupResultList() {
        // placeList is shared between the adapter and handlePredictions, and must exist before any
        // prediction arrives.
        placeList = new ArrayList<PlaceAutocomplete>();
        placeAdapter = new CommonAdapter<PlaceAutocomplete>(
                this, placeList, R.layout.item_search) {
            @Override
            public void convert(ViewHolder holder, int position, final PlaceAutocomplete place) {
                holder.setText(R.id.tv_search, place.description);
                holder.setText(R.id.tv_country, place.country);
            }
        };
        resultListView.setAdapter(placeAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Created once on the first tap and reused afterwards.
                if(loadingDialog==null)loadingDialog=new LoadingDialog2(SearchChooseAddressActivity.this);
                loadingDialog.show();
                // The details come back in placeDetailCallback; the id comes from the row at the
                // tapped position.
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(apiClient,placeList.get(position).placeId);
                placeResult.setResultCallback(placeDetailCallback);
                selectedCityName=placeList.get(position).description;
                AppPrefs.clearCurrentAddress();//清除当前选中地址信息
            }
        });
    }
    /**
     * enableAutoManage ties connect and disconnect to the activity lifecycle, with this activity
     * as the failure listener.
     */
    protected synchronized void buildApiClient(){
        this.apiClient = (new GoogleApiClient.Builder(this))
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API).addApi(Places.PLACE_DETECTION_API)
                .build();
    }

    /**
     * Runs on the main thread; a null list is ignored, otherwise it replaces every row.
     */
    public void handlePredictions(Message msg) {
        ArrayList<PlaceAutocomplete> prediction = (ArrayList<PlaceAutocomplete>) msg.obj;
        if (prediction != null) {
            placeList.clear();
            placeList.addAll(prediction);
            placeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Always returns null; results come only through the handler. When the client is not
     * connected, typing starts no query.
     */
    public ArrayList<PlaceAutocomplete> searchPlaces(final CharSequence constraint) {
        if (apiClient.isConnected()) {
            ThreadPoolManager.getInstance().postLargeTask(new Runnable() {
                @Override
                public void run() {
                    // Restricts suggestions to addresses within AppConstants.countryCode.
                    AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS).setCountry(AppConstants.countryCode).build();
                    PendingResult<AutocompletePredictionBuffer> results =
                            Places.GeoDataApi.getAutocompletePredictions(apiClient, constraint.toString(),
                                    searchBounds, filter);
                    // Blocks only the pool thread, for at most 60 seconds.
                    AutocompletePredictionBuffer tempEntry = results.await(60L, TimeUnit.SECONDS);
                    // A failed query posts nothing, so the previous rows stay shown.
                    if (!tempEntry.getStatus().isSuccess()) {
                        tempEntry.release();
                        return;
                    }
                    Iterator<AutocompletePrediction> iterator = tempEntry.iterator();

                    ArrayList resultList = new ArrayList(tempEntry.getCount());

                    while(iterator.hasNext()) {
                        AutocompletePrediction prediction = iterator.next();
                        // Primary text becomes the description and secondary text the country
                        // line; a null style gives plain strings.
                        resultList.add(new PlaceAutocomplete(prediction.getPlaceId(),
                                prediction.getPrimaryText((CharacterStyle)null).toString(),
                                prediction.getSecondaryText((CharacterStyle)null).toString()));
                    }

                    Message message = new Message();
                    message.obj = resultList;
                    message.what=1;
                    handler.sendMessage(message);
                    // Released after the strings have been copied into the result list, so the
                    // posted objects don't depend on the buffer.
                    tempEntry.release();
                }
            },10);
        }
        return null;
    }

    public void bindSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty change starts a new query, and clearing the field leaves the last
                // results shown.
                if (!TextUtils.isEmpty(searchEditText.getText().toString()))
                    searchPlaces(searchEditText.getText().toString());
            }
        });
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The client is built before any view can trigger searchPlaces, which reads apiClient.
        buildApiClient();
        setTitle(R.string.search_receive_address_title);

        // 从别的页面传过来的参数
        String cityName = getIntent().getStringExtra("city");
        double lat = getIntent().getDoubleExtra("lat",0);
        double lon = getIntent().getDoubleExtra("lon",0);
        // A missing type falls back to "0" on the next lines.
        addressType=getIntent().getStringExtra("type");
        if(TextUtils.isEmpty(addressType)){
            addressType="0";
        }
        // In city mode with no city passed in, the stored current city is shown instead.
        if(TextUtils.equals(addressType,"1")&&TextUtils.isEmpty(cityName)){
            cityName=AppPrefs.getCurrentCity();
            if(!TextUtils.isEmpty(AppPrefs.getLatitude())){
                double lat1=Double.parseDouble(AppPrefs.getLatitude());
                double lon1=Double.parseDouble(AppPrefs.getLongitude());
            }
        }
        ((TextView) findViewById(R.id.search_receiver_tv_choose_city)).setText(cityName == null?"":cityName);

        resultListView=findViewById(R.id.lv_search);
        searchEditText=findViewById(R.id.et_search);
        if(TextUtils.equals(addressType,"1")){
            searchEditText.setFilters(new InputFilter[]{new NoChineseFilter(this)});
        }

        // The list is set up before the watcher so that placeList exists before the first
        // prediction.
        setupResultList();
        bindSearchWatcher();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued prediction messages so none reach the list after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, searchPlaces sees the client as disconnected and starts no more queries.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        if(loadingDialog!=null)loadingDialog.dismiss();
    }
}
