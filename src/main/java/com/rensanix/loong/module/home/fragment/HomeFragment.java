/*
 * Runs the app's home screen: a scrolling list of nearby stores topped by a banner, a category
 * grid with a coupon button, a promotions list and a sort/filter bar. Startup finds the device
 * location, looks up a street address for the map label, then runs a chain of requests from
 * loadBanners: banners, promotions (Chinese only), categories, coupons and finally the store page.
 * Each request starts the next one only when it succeeds, and any failure ends in showLoadError.
 * Sort tabs, the filter popup, pull-to-refresh and end-of-list scrolling all reuse the shared
 * page, rankingType, filter-code and coordinate fields. RxBus events feed in address changes,
 * add-to-cart animations and the offer dialog's shown state.
 */
package com.rensanix.loong.module.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.ui.activity.ErrandActivity;
import com.rensanix.loong.module.home.adapter.HomeGridStoreAdapter;
import com.rensanix.loong.module.home.adapter.HomeNearStoreAdapter;
import com.rensanix.loong.module.home.adapter.HomePromoteBusinessAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.BannerInfo;
import com.rensanix.loong.module.home.model.bean.CouponInfo;
import com.rensanix.loong.module.home.model.bean.FirstReductionInfo;
import com.rensanix.loong.module.home.model.bean.GoogleAddress;
import com.rensanix.loong.module.home.model.bean.HomeSellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.MapInfo;
import com.rensanix.loong.module.home.model.bean.RankingInfo;
import com.rensanix.loong.module.home.model.bean.ScreenInfo;
import com.rensanix.loong.module.home.model.bean.SellerClassificationInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.model.event.AdEvent;
import com.rensanix.loong.module.home.model.event.ShopCarEvent;
import com.rensanix.loong.module.home.ui.ChooseReceiveAddressActivity;
import com.rensanix.loong.module.home.ui.GetCouponListActivity;
import com.rensanix.loong.module.home.ui.LivingPaymentActivity;
import com.rensanix.loong.module.home.ui.SearchNewActivity;
import com.rensanix.loong.module.home.ui.ShopListActivity;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.home.ui.ShoppingCartActivity;
import com.rensanix.loong.module.home.widget.nested.AnimLoading;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.login.ui.MerchantsSettledActivity;
import com.rensanix.loong.module.mine.ui.InvitationActivity;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.module.mine.ui.RiderRecruitActivity;
import com.rensanix.loong.utils.DensityUtil2;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.GpsLocationUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.LocationClientHelper;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.ViewUtil;
import com.rensanix.loong.widget.ScrollRecyclerView;
import com.rensanix.loong.widget.dialog.FirstReductionDialog;
import com.rensanix.loong.widget.popup.ScreeningPopup;
import com.rensanix.loong.widget.popup.StoreRankingPopupWindow;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tagged onto the placeholder item that onSellersLoaded adds when the first page comes back
     * empty.
     */
    public static final String TAG = "HomeFragment";
    /**
     * 分页请求参数
     */
    private int page = 1;
    /**
     * Sent as the page size on every store request, and used as the "full page" threshold when
     * onSellersLoaded and updateHasMore decide the footer state.
     */
    private int pageSize = 10;
    /**
     * Replaced by totalPage from each store response. The scroll listener stops paging once page
     * equals it.
     */
    private int maxPage = 1;

    /**
     * Sent as-is to searchSellers. A ranking pick replaces it with the chosen sort; sales sets it
     * to "1" and distance to "0".
     */
    private String rankingType = "5";
    /**
     * Filter codes taken from the screening popup's second and first levels. Each is null when
     * that level is not chosen, and both are passed unchanged to searchSellers.
     */
    private String secondFilterCode = null;
    private String firstFilterCode = null;
    /**
     * 布局
     */
    private ScrollRecyclerView recyclerView;
    /**
     * 刷新Layout
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Copy of the sort/filter bar outside the list, pinned under the title. onScrolled shows it
     * once the banner header is no longer fully visible, and the ranking and filter dropdowns use
     * it as their anchor.
     */
    private LinearLayout conditionLayout;

    /**
     * Back-to-top button. Its image is swapped by language in fetchAddressByLanguage, and its
     * visibility follows the pinned bar in onScrolled.
     */
    private ImageView topButton;

    private int headerScrollY;
    /**
     * These tabs belong to the pinned bar. The rankingText, salesText, distanceText and
     * screeningText fields below are the same tabs inside the list header, so each sort action
     * recolours both copies.
     */
    private TextView rankingTab;
    private TextView salesTab;
    private TextView distanceTab;
    private TextView screeningTab;
    private TextView screeningText;

    /**
     * The filter tab's clickable container in the pinned bar. screeningLayout is the copy in the
     * list header.
     */
    private LinearLayout screeningLayoutButton;
    private LinearLayout screeningLayout;
    /**
     * Fourth list header, holding the in-list sort/filter bar. scrollToConditionBar and the
     * onScrolled visibility check depend on where it sits among the headers.
     */
    private View conditionHeader;
    private TextView rankingText;
    private TextView salesText;
    private TextView distanceText;
    private TextView locationText;
    /**
     * 筛选参数记录，当前选择哪个
     */
    private int screenPosition = -1;
    /**
     * These indexes, together with screenPosition, seed the screening popup the first time it is
     * built. After a pick they hold the chosen first- and second-level rows.
     */
    private int screenSubPosition = -1;
    /**
     * Built once and reused on later opens, so the popup keeps its own last selection.
     */
    private ScreeningPopup screenPopup;

    private LinearLayoutManager layoutManager;
    /**
     * Holds the last visible adapter position. onScrolled writes it, and onScrollStateChanged
     * compares it with the item count to detect the end of the list.
     */
    private int firstVisiblePosition;

    /**
     * Views of the load-more footer added by initHeaderViews. setLoadMoreState and
     * resetLoadMoreView switch them.
     */
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ImageView noDataIcon;

    /**
     * Views of the full-screen error/loading panel. showLoading, hideLoading, showLoadError and
     * showLocationFailure toggle them.
     */
    private ImageView errorIcon;
    private TextView errorText;
    private TextView errorActionText;
    private AnimLoading loadingView;
    /**
     * 加载状态
     */
    private boolean hasMore = false;
    /**
     * 头布局
     */
    private Banner bannerView;
    /**
     * Coupon button in the category header. loadCoupons hides it when no platform activities come
     * back.
     */
    private ImageView couponIcon;

    private RecyclerView storeRecycler;
    private RecyclerView promoteRecycler;
    /**
     * 数据实体
     */
    private List<BannerInfo> bannerList = new ArrayList<>();
    /**
     * Replaced whenever categories load. The grid click handler reads it by the clicked position.
     */
    private List<SellerClassificationInfo> classificationList = new ArrayList<>();
    /**
     * Starts out empty rather than null, so updateHasMore can read sellerList before the first
     * store response. loadSellers then replaces it with each page's data.
     */
    private SellerInfo sellerInfo = new SellerInfo();
    /**
     * Rows handed to the adapter by setNewData on page 1. Later pages go through addData instead.
     */
    public List<SellerInfo.SellerInfoList> nearStores = new ArrayList<>();
    private HomeNearStoreAdapter nearStoreAdapter;
    /**
     * 定位状态，正常为0，失败为1，当失败时，点击重试时以不同形式重新去定位
     */
    private int locationState = 0;
    private Activity activity;
    /**
     * Created only when neither a last-known nor a network location is available and the network
     * is up. A new client is created on each such attempt.
     */
    private LocationClientHelper locationClient;
    /**
     * Stay 0.0 until a location is found or an address event supplies coordinates. They are sent
     * with every store, promotion and geocode request.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String address;
    /**
     * Also decides the retry path: with 1 the retry button reloads from banners, with 0 it locates
     * again. It also stops geocodeLocation from overwriting a hand-picked label.
     */
    private int addressSource = 0; //地址来源，0为主动定位，1为传入的地址
    /**
     * Set true by pull-to-refresh, sort/filter reloads and address events, and no line sets it
     * back. After the first such reload, neither the offer fetch nor the offer dialog runs again.
     */
    private boolean forceRefresh = false; //当手动传地址或者手动配置的地址来刷新的时候，不需要显示优惠弹框
    /**
     * 购物车
     */
    private TextView cartBadge;

    /**
     * Caches 11 dp in pixels, worked out on the first cart animation. It is the offset added to
     * the tapped point where the flying dot starts.
     */
    private int cartCountRes = 0;
    /**
     * Built once after the offer image downloads. The null check in showFirstReductionDialog keeps
     * a second download from opening another dialog.
     */
    private FirstReductionDialog firstDialog = null;
    private boolean firstDialogShown = false;

    /**
     * Set from the server in fetchCartCount, raised by one for each add-to-cart event while logged
     * in, and cleared on lazy load when logged out.
     */
    private Integer cartCount = 0;
    private LinearLayout errorLayout;
    /**
     * Set true after a new map key is fetched. The next failed lookup then clears it instead of
     * fetching yet another key.
     */
    private boolean mapKeyRefreshed = false;

    /**
     * Picks the lookup language from the saved app language: "zh" gives "zh-CN" and any other
     * value gives "EN". The back-to-top image is switched to match, then the lookup runs for the
     * given coordinates.
     */
    private void fetchAddressByLanguage(double latitude, double longitude) {
        String language;
        String currentLanguage = AppPrefs.getLanguage();
        if (TextUtils.equals(currentLanguage, "zh")) {
            language = "zh-CN";
            topButton.setBackgroundResource(R.mipmap.icon_home_top);

        } else {
            language = "EN";
            topButton.setBackgroundResource(R.mipmap.icon_home_top_en);
        }
        geocodeLocation(latitude, longitude, language);
    }

    /**
     * Sends the coordinates as one "lat,lon" string; for example 22.5 and 114.1 become
     * "22.5,114.1". The map key in AppConstants.CHANNEL goes with the request.
     */
    private void geocodeLocation(final double latitude, final double longitude, String language) {
        String position = latitude + "," + longitude;
        HomeApiImpl.getInstance().getGoogleGeocode(AppConstants.CHANNEL, position, null, language).subscribe(new HttpCallback(activity, false, false) {
            public void onAddressLoaded(GoogleAddress response) {
                // Only the first result's formatted address is used, and only when the location
                // came from the device (addressSource 0). This keeps a hand-picked address label
                // in place.
                if ((response != null) && (response.results.size() > 0)) {
                    if (addressSource == 0) {
                        locationText.setText(response
                                .results
                                .get(0)
                                .formatted_address);
                        address = response.results.get(0)
                                .formatted_address;
                    }
                } else {
                    // With no results it returns early, and the saved current_city is left
                    // unchanged.
                    return;
                }
                // Walks the results in order and takes the short name of the first component typed
                // "locality". The outer loop stops as soon as a city is found; if none has one, an
                // empty string is saved.
                String city = "";
                for (int i = 0; i < response.results.size(); i++) {
                    List<GoogleAddress.GoogleAddressInfo.AddressInfo> address_components = response.results.get(i).address_components;
                    if (address_components != null && address_components.size() > 0) {
                        for (int j = 0; j < address_components.size(); j++) {
                            if (address_components.get(j).types.contains("locality")) {
                                city = address_components
                                        .get(j).short_name;
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(city)) {
                        break;
                    }
                }
                PreferenceUtils.putPreference("current_city", (Object) city);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // A failed lookup fetches a new key, and a successful key fetch retries the
                // lookup. A failed retry does not fetch another key.
                if (mapKeyRefreshed) {
                    mapKeyRefreshed = false;
                } else {
                    fetchMapKey();
                }
                // getString needs the fragment to be attached. A failure that arrives after
                // detaching skips the label update.
                if (isAdded()) {
                    address = getString(R.string.home_location_fail);
                    locationText.setText(getString(R.string.home_location_fail));
                }
            }

            @Override
            public void onSuccess(Object o) {
                // Clearing the flag after a good lookup lets a later failure fetch a new key
                // again.
                mapKeyRefreshed = false;
                onAddressLoaded((GoogleAddress) o);
            }
        });
    }

    /**
     * 重新获取地址解析所需的 key，再按当前经纬度解析地址
     */
    private void fetchMapKey() {
        HomeApiImpl.getInstance().getGoogleApi()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback(activity, false, false) {
                    public void onMapKeyLoaded(BaseResponse<String> response) {
                        // The key is written into the shared AppConstants.CHANNEL, which every
                        // later getGoogleGeocode call passes.
                        AppConstants.CHANNEL = response.data;
                        // The flag is set before the retry, so a failed retry clears it rather
                        // than looping into another key fetch.
                        mapKeyRefreshed = true;
                        fetchAddressByLanguage(latitude, longitude);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onMapKeyLoaded((BaseResponse<String>) o);
                    }
                });
    }

    /**
     * Static, so every instance shares it. The ranking dropdown sets 0, sales 1, distance 2 and
     * the screening popup 3.
     */
    public static int sortMode = 0;

    /**
     * 加载错误，errorCode 为 0 时表示网络异常
     */
    private void showLoadError(int errorCode) {
        if (page == 1) {
            errorLayout.setVisibility(View.VISIBLE);
            locationState = 0;
            if (errorCode == 0) {
                hideLoading();
                errorText.setText(activity.getString(R.string.order_not_newwork));
                errorText.setVisibility(View.VISIBLE);
                errorIcon.setImageResource(R.mipmap.icon_no_network);
                errorActionText.setText(activity.getString(R.string.order_refresh));
            } else {
                hideLoading();
                errorIcon.setImageResource(R.mipmap.icon_server_error);
                errorText.setText(activity.getString(R.string.status_error));
                errorText.setVisibility(View.VISIBLE);
            }
            errorActionText.setVisibility(View.VISIBLE);
            errorActionText.setText(activity.getString(R.string.order_refresh));
            topButton.setVisibility(View.GONE);
            conditionLayout.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            refreshing = false;
        }
    }

    /**
     * Saves the coordinates as strings, then takes the working values by parsing
     * AppPrefs.getLatitude and getLongitude. The address lookup is started, and the
     * banner-to-store chain then runs from page 1 alongside it. The list's empty view becomes the
     * loading layout until rows arrive.
     */
    private void onLocationFound(Location location) {
        showLoading();
        nearStoreAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
        PreferenceUtils.putPreference("latitude", (Object) ("" + location.getLatitude()));
        PreferenceUtils.putPreference("longitude", (Object) ("" + location.getLongitude()));
        latitude = Double.parseDouble(AppPrefs.getLatitude());
        longitude = Double.parseDouble(AppPrefs.getLongitude());
        fetchAddressByLanguage(latitude, longitude);
        errorText.setText(activity.getString(R.string.loading_text));
        errorActionText.setVisibility(View.GONE);
        page = 1;
        loadBanners();
    }

    /**
     * Highlights the pinned ranking tab, scrolls the list to the sort bar and opens a popup
     * preselected with the current rankingType. A pick relabels both copies of the tab and reloads
     * page 1. Dismissing the popup recomputes the footer.
     */
    private void showRankingDropdown(LinearLayout layout) {
        sortMode = 0;
        highlightSortTab(rankingTab, salesTab, distanceTab, screeningTab);
        scrollToConditionBar();
        StoreRankingPopupWindow rankingWindow = new StoreRankingPopupWindow(activity, rankingType, new StoreRankingPopupWindow.OnRankingSelectListener() {

            @Override
            public void onDismissed() {
                updateHasMore();
                nearStoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClick(String sort) {
                rankingTab.setText(activity.getString(new RankingInfo().getRankingName(sort)));
                rankingText.setText(activity.getString(new RankingInfo().getRankingName(sort)));
                rankingType = sort;
                reloadSellers();
            }
        });
        // Blanks the footer while the popup is open. onDismissed restores it through
        // updateHasMore.
        resetLoadMoreView();
        nearStoreAdapter.notifyDataSetChanged();
        rankingWindow.showAsDropDown(layout);
    }

    /**
     * The first view is coloured dark and the other three grey. The whole step is skipped when the
     * fragment is detached, because the colours come from activity resources.
     */
    private void highlightSortTab(TextView selected, TextView second, TextView third, TextView fourth) {
        if (isAdded()) {
            selected.setTextColor(activity.getResources().getColor(R.color.dull_black));
            second.setTextColor(activity.getResources().getColor(R.color.light_gray));
            third.setTextColor(activity.getResources().getColor(R.color.light_gray));
            fourth.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }
    }

    /**
     * 首次满减，只在第一页显示，手动刷新或更换地址时不显示
     */
    private FirstReductionInfo firstReduction;

    /**
     * Shows the offer at most once: it needs no forced reload, page 1, the saved "first" flag at 0
     * and no dialog shown this session. The picture is downloaded first, and the dialog opens only
     * once the download finishes. Opening it stores "first" as 1, so later launches skip it. A
     * failed download or an empty picture shows nothing.
     */
    private void showFirstReductionDialog(final FirstReductionInfo firstReductionInfo) {
        //首次满减
        Integer purePartyPreference = PreferenceUtils.getIntPreference("first");
        if (!forceRefresh
                && page == 1
                && (purePartyPreference.intValue() == 0)
                && !firstDialogShown) {
            if (firstReductionInfo != null && !TextUtils.isEmpty(firstReductionInfo.picture)) {
                Glide.with(this)
                        .downloadOnly()
                        .load(firstReductionInfo.picture)
                        .into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                // Guards against a second finished download, for example from
                                // onResume and the store load both calling in, opening another
                                // dialog.
                                if (firstDialog == null) {
                                    firstDialog = new FirstReductionDialog(activity, firstReductionInfo);
                                    firstDialog.show();
                                    firstDialogShown = true;
                                    PreferenceUtils.putPreference("first", (Object) Integer.valueOf(1));
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                        });
            }
        }
    }

    /**
     * The parameters carry the same values as the fields of the same names, since every caller
     * passes those fields. Page 1 hides the pinned bar until scrolling shows it again. The
     * showLoading flag is handed to HttpCallback.
     */
    private void loadSellers(String rankingType, String secondFilterCode, String
            firstFilterCode, boolean showLoading) {
        if (page == 1) {
            conditionLayout.setVisibility(View.GONE);
        }
        HomeApiImpl.getInstance().searchSellers(page, pageSize, longitude, latitude, null, null, rankingType, secondFilterCode, firstFilterCode, null, null, null)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback(activity, 0, showLoading) {
                    public void onSellerInfoLoaded(BaseResponse<SellerInfo> response) {
                // Clearing refreshing lets the in-list tab clicks recolour the tabs again.
                refreshing = false;
                recyclerView.setEnabled(true);
                refreshLayout.finishRefresh();
                        sellerInfo = response.data;
                        // Each page's totalPage overwrites the limit, so the latest response
                        // decides when paging stops.
                        maxPage = response.data.totalPage;
                onSellersLoaded(sellerInfo);
                // Only an unforced first-page load fetches the first-reduction offer.
                if (!forceRefresh && page == 1) {
                    loadFirstReduction();
                }
                hideLoading();
                // requestStartTime is non-zero only after loadBanners. Resetting it means paging
                // and sort reloads are not reported as home-page load times.
                if (requestStartTime != 0L) {
                    reportLoadTime();
                    requestStartTime = 0L;
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                recyclerView.setEnabled(true);
                showLoadError(code);
                // A failed later page is asked for again by the next scroll to the end.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(Object o) {
                onSellerInfoLoaded((BaseResponse<SellerInfo>) o);
            }
        });
    }

    /**
     * A null or empty list returns early, so the banner keeps what it showed before. URLs are
     * collected in list order, so a click position indexes the same banners list.
     */
    private void showBanners(final List<BannerInfo> banners) {
        if (banners == null || banners.size() <= 0) {
            return;
        }
        List<String> imgList = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            imgList.add(banners.get(i).picture);
        }
        bannerView.setImageLoader(new GlideImageLoader());//设置图片加载器
        bannerView.setImages(imgList);//设置图片集合
        bannerView.start();//banner设置方法全部调用完毕时最后调用
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                MobclickAgent.onEvent(activity, "click_banner");
                BannerInfo bannerInfo = banners.get(position);
                // linkType 1 opens the link as a web page titled with the picture name. linkType 2
                // reads the link as JSON and switches on "type": "1" opens a store by "id", "2"
                // merchant sign-up, "3" invitations (login first), "4" rider recruitment. For
                // example {"type":"1","id":"42"} opens store 42. Other types and other linkTypes
                // do nothing.
                if (bannerInfo.linkType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bannerInfo.link);
                    bundle.putString("type", "3");
                    bundle.putString("title", bannerInfo.pictureName);
                    IntentUtil.startActivityWithBundle(activity, ProtocolActivity.class, bundle);
                } else if (bannerInfo.linkType == 2) {
                    String target = bannerInfo.link;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(target);
                        String type = jsonObject.getString("type");
                        Intent intent = new Intent();
                        switch (type) {
                            case "1":
                                SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                                sellerInfoList.id = Integer.parseInt(jsonObject.getString("id"));
                                intent.setClass(HomeFragment.this.activity, ShopMainActivity.class);
                                intent.putExtra("list", sellerInfoList);
                                activity.startActivity(intent);
                                break;
                            case "2":
                                intent.setClass(HomeFragment.this.activity, MerchantsSettledActivity.class);
                                activity.startActivity(intent);
                                break;
                            case "3":
                                if (AppPrefs.isLoggedIn()) {
                                    intent.setClass(HomeFragment.this.activity, InvitationActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                                }
                                break;
                            case "4":
                                intent.setClass(HomeFragment.this.activity, RiderRecruitActivity.class);
                                activity.startActivity(intent);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sets sortMode 3, highlights the pinned filter tab and scrolls to the sort bar. The listener
     * is set again on every open, so callbacks always reach the current fields. A pick stores both
     * indexes and level codes (null when a level is not chosen) and reloads page 1. Dismissing
     * hides the pinned bar and recomputes the footer.
     */
    private void showScreenDropdown(LinearLayout layout) {
        sortMode = 3;
        highlightSortTab(screeningTab, rankingTab, salesTab, distanceTab);
        scrollToConditionBar();
        if (screenPopup == null) {
            // 这里保留上次点击的筛选项
            screenPopup = new ScreeningPopup(activity, screenPosition, screenSubPosition);
        }

        screenPopup.setListener(new ScreeningPopup.OnScreeningListener() {
            @Override
            public void onDismissed() {
                updateHasMore();
                conditionLayout.setVisibility(View.GONE);
            }

            @Override
            public void onClick(ScreenInfo.ScreenInfoBean first,
                                int firstIndex,
                                ScreenInfo.ScreenInfoBean second,
                                int secondIndex) {

                scrollToConditionBar();
                screenPosition = firstIndex;
                screenSubPosition = secondIndex;
                if (first != null) {
                    firstFilterCode = first.lookupItemCode;
                } else {
                    firstFilterCode = null;
                }

                secondFilterCode = (second != null) ? second.lookupItemCode : null;

                reloadSellers();
            }
        });
        resetLoadMoreView();
        screenPopup.showAsDropDown(layout);
    }

    /**
     * Tries the last known location, then a network location, then the location client when the
     * network is up. With no network it shows the no-network error. The client's result arrives in
     * locationListener, which calls onLocationFound or showLocationFailure.
     */
    public void requestLocation() {
        Location location = GpsLocationUtils.getLastLocation(activity);
        if (location == null) {
            location = GpsLocationUtils.getNetworkLocation(activity);
            if (location == null) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    locationClient = new LocationClientHelper(App.getInstance());
                    locationClient.registerListener(locationListener);
                    locationClient.startLocation();
                } else {
                    showLoadError(0);
                }
                return;
            }
        }
        onLocationFound(location);
    }

    /**
     * 根据定位获取当前地点
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            try {
                // Stops the client on the first callback, so one fix drives one load.
                locationClient.stopLocation();
                if (null != bdLocation) {
                    // Wraps the client's coordinates in an Android Location so both sources share
                    // onLocationFound. A null result or any exception shows the location-failure
                    // panel.
                    Location location = new Location(LocationManager.NETWORK_PROVIDER);
                    location.setLatitude(bdLocation.getLatitude());
                    location.setLongitude(bdLocation.getLongitude());
                    onLocationFound(location);
                } else {
                    showLocationFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showLocationFailure();
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        activity = getActivity();
        setTitleBarColor(getActivity(), R.id.home_title);

        recyclerView = rootView.findViewById(R.id.rv_home);
        refreshLayout = rootView.findViewById(R.id.refresh_home);

        recyclerView.setNestedScrollingEnabled(false);
        // With no item animator, notifyDataSetChanged and addData redraw the rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        RecyclerView.ItemAnimator itemAnimator =
                recyclerView.getItemAnimator();

        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // home title bar
        locationText = rootView.findViewById(R.id.home_tv_location);
        locationText.setOnClickListener(this);
        cartBadge = rootView.findViewById(R.id.tv_shop_num);
        rootView.findViewById(R.id.rl_shop_num).setOnClickListener(this);

        conditionLayout = rootView.findViewById(R.id.home_condition_choose);
        rankingTab = rootView.findViewById(R.id.item_home_tv_comprehensive_ranking);
        rankingTab.setOnClickListener(this);
        salesTab = rootView.findViewById(R.id.item_home_tv_sales_priority);
        salesTab.setOnClickListener(this);
        distanceTab = rootView.findViewById(R.id.item_home_tv_nearest_distance);
        distanceTab.setOnClickListener(this);
        screeningLayoutButton = rootView.findViewById(R.id.item_near_store_ll_screening);
        screeningLayoutButton.setOnClickListener(this);
        topButton = rootView.findViewById(R.id.iv_top);
        topButton.setOnClickListener(this);
        rootView.findViewById(R.id.item_home_ll_search).setOnClickListener(this);
        screeningTab = rootView.findViewById(R.id.item_near_store_tv_screening);

        errorLayout = rootView.findViewById(R.id.ll_home_error);
        errorIcon = rootView.findViewById(R.id.iv_home_error);
        loadingView = rootView.findViewById(R.id.animloading_home);
        loadingView.hideText();
        errorText = rootView.findViewById(R.id.tv_home_error_tip);
        errorActionText = rootView.findViewById(R.id.tv_home_error_load);
        errorActionText.setOnClickListener(this);

        // Starts as the "locating" text. Refresh and retry compare the location label with this
        // string and the failure string to decide whether to look up the address again.
        address = getString(R.string.home_doing_location);
        initHeaderViews();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                headerScrollY = conditionHeader.getScrollY();
                // The end is reached when the last visible position plus one equals the adapter's
                // item count. Once the scroll settles there with hasMore true, the next page is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisiblePosition + 1 == nearStoreAdapter.getItemCount()) {
                    // 滑动到最后一项时加载下一页
                    if (hasMore) {
                        // At the last server page the footer shows "no more" and no request is
                        // sent. With maxPage 3, scrolling loads pages 2 and 3 and then stops.
                        if (maxPage == page) {
                            setLoadMoreState(false);
                            return;
                        }
                        page++;
                        loadSellers(rankingType, secondFilterCode, firstFilterCode, false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // A first fully visible position of 0 means the banner header is fully on screen,
                // so the pinned bar and back-to-top button are hidden. Past that point both are
                // shown.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() < 1) {
                    if (conditionLayout.getVisibility() == View.VISIBLE) {
                        conditionLayout.setVisibility(View.GONE);
                        topButton.setVisibility(View.GONE);
                    }
                } else {
                    if (conditionLayout.getVisibility() == View.GONE) {
                        conditionLayout.setVisibility(View.VISIBLE);
                    }
                    topButton.setVisibility(View.VISIBLE);
                }

            }
        });

        // Reloads from page 1 and marks the reload as forced, which keeps the offer dialog from
        // showing. After a location failure (locationState 1) it locates again. Otherwise it
        // redoes the address lookup only if the label still shows failure or "locating", then
        // reruns the banner chain.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                forceRefresh = true;
                refreshing = true;
                if (locationState == 1) {
                    requestLocation();
                } else {
                    if (TextUtils.equals(getString(R.string.home_location_fail), locationText.getText().toString())
                            || TextUtils.equals(getString(R.string.home_doing_location), locationText.getText().toString())) {
                        fetchAddressByLanguage(latitude, longitude);
                        locationText.setText(getString(R.string.home_doing_location));
                    }
                    loadBanners();
                }
            }
        });

        initLoad();
    }

    /**
     * Scrolls to adapter position 1, the second header, offset by the pinned bar's height, so the
     * list resumes just below the pinned bar.
     */
    private void scrollToConditionBar() {
        ((LinearLayoutManager) recyclerView
                .getLayoutManager())
                .scrollToPositionWithOffset(1,
                        conditionLayout.getHeight() );
    }

    /**
     * Reruns only the store request from page 1 with a loading indicator, leaving banners and
     * categories as they are. Marking it forced blocks the offer dialog.
     */
    private void reloadSellers() {
        page = 1;
        forceRefresh = true;
        loadSellers(rankingType, secondFilterCode, firstFilterCode, true);
    }

    /**
     * Starts location first, then subscribes to events, and clears the saved current address. It
     * is called once from initView.
     */
    private void initLoad() {
        requestLocation();
        subscribeEvents();
        AppPrefs.clearCurrentAddress();
    }

    /**
     * 初始化头布局视图
     */
    private void initHeaderViews() {
        //banner
        View bannerContainer = this.getLayoutInflater().inflate(R.layout.item_home_banner, (ViewGroup) recyclerView.getParent(), false);
        bannerView = bannerContainer.findViewById(R.id.index_banner);

        //store
        View storeContainer = this.getLayoutInflater().inflate(R.layout.item_home_gridviewstore, (ViewGroup) recyclerView.getParent(), false);
        storeRecycler = storeContainer.findViewById(R.id.item_home_rv_store);
        storeRecycler.setNestedScrollingEnabled(false);
        storeRecycler.setHasFixedSize(true);
        // Category grid of five columns.
        GridLayoutManager layoutManager = new GridLayoutManager(HomeFragment.this.activity, 5);
        storeRecycler.setLayoutManager(layoutManager);

        //优惠券 获取优惠券
        couponIcon = storeContainer.findViewById(R.id.img_platform_coupons);


        //促销
        View promoteBusiness = this.getLayoutInflater().inflate(R.layout.item_home_promote_business, (ViewGroup) recyclerView.getParent(), false);
        promoteRecycler = promoteBusiness.findViewById(R.id.item_home_rv_promote_business);
        promoteRecycler.setNestedScrollingEnabled(false);
        promoteRecycler.setItemAnimator(null);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        promoteRecycler.setLayoutManager(layoutManager1);

        // condition bar
        conditionHeader = this.getLayoutInflater().inflate(R.layout.item_home_condition_choose, (ViewGroup) recyclerView.getParent(), false);
        // The in-list bar uses the same view ids as the pinned bar, but these views get their own
        // listeners below rather than the fragment's onClick.
        rankingText = conditionHeader.findViewById(R.id.item_home_tv_comprehensive_ranking);
        salesText = conditionHeader.findViewById(R.id.item_home_tv_sales_priority);
        distanceText = conditionHeader.findViewById(R.id.item_home_tv_nearest_distance);
        screeningLayout = conditionHeader.findViewById(R.id.item_near_store_ll_screening);
        screeningText = conditionHeader.findViewById(R.id.item_near_store_tv_screening);

        //load more
        View loadMoreLayout = this.getLayoutInflater().inflate(R.layout.item_home_pulltorefresh_more, (ViewGroup) recyclerView.getParent(), false);
        loadMoreProgress = loadMoreLayout.findViewById(R.id.pb_load);
        loadMoreText = loadMoreLayout.findViewById(R.id.tv_load);
        noDataLayout = loadMoreLayout.findViewById(R.id.ll_no_data);
        noDataIcon = loadMoreLayout.findViewById(R.id.iv_no_data);
        noDataText = loadMoreLayout.findViewById(R.id.tv_no_data);

        // Recolours the in-list tabs only when no pull-to-refresh is running, then shows the
        // pinned bar as the dropdown anchor. showRankingDropdown also recolours the pinned copies.
        rankingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!refreshing) {
                    highlightSortTab(rankingText, salesText, distanceText, screeningText);
                }
                conditionLayout.setVisibility(View.VISIBLE);
                showRankingDropdown(conditionLayout);
            }
        });
        salesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!refreshing) {
                    highlightSortTab(salesText, rankingText, distanceText, screeningText);
                }
                sortBySales();
            }
        });
        distanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!refreshing) {
                    highlightSortTab(distanceText, rankingText, salesText, screeningText);
                }
                sortByDistance();
            }
        });
        screeningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!refreshing) {
                    highlightSortTab(screeningText, rankingText, salesText, distanceText);
                }
                conditionLayout.setVisibility(View.VISIBLE);
                showScreenDropdown(conditionLayout);
            }
        });

        //店铺列表
        nearStoreAdapter = new HomeNearStoreAdapter(null, new HomeNearStoreAdapter.OnStoreClickListener() {

            @Override
            public void onClick(SellerInfo.SellerInfoList item) {
                // Opens the store page with the row and the current coordinates.
                Intent intent = new Intent(getActivity(), ShopMainActivity.class);
                intent.putExtra("list", item);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
            }

        });
        // Header order sets the adapter positions: banner 0, category grid 1, promotions 2, sort
        // bar 3. The load-more footer comes after the store rows.
        nearStoreAdapter.addHeaderView(bannerContainer);
        nearStoreAdapter.addHeaderView(storeContainer);
        nearStoreAdapter.addHeaderView(promoteBusiness);
        nearStoreAdapter.addHeaderView(conditionHeader);
        nearStoreAdapter.addFooterView(loadMoreLayout);
        recyclerView.setAdapter(nearStoreAdapter);
    }

    /**
     * First step of the load chain. On success the banners are shown, then Chinese goes on to
     * promotions while other languages skip straight to categories. A failure shows the error
     * panel and the chain stops.
     */
    private void loadBanners() {
        // reportLoadTime measures from here, and reports once for the seller list loaded by this
        // chain.
        requestStartTime = System.currentTimeMillis();
        HomeApiImpl.getInstance().getBanners()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback(activity) {
                    public void onBannersLoaded(BaseArrayResponse<BannerInfo> banners) {
                        bannerList = banners.data;
                        showBanners(bannerList);
                        String currentLanguage = AppPrefs.getLanguage();
                        if (TextUtils.equals(currentLanguage, "zh")) {
                            loadPromoteBusiness();
                        } else {
                            loadSellerClassifications();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        showLoadError(code);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onBannersLoaded((BaseArrayResponse<BannerInfo>) o);
                    }
                });
    }


    /**
     * Starts the category request before building the promotions adapter, so categories load while
     * the list fills. A new adapter replaces the old one on each load and is given the current
     * coordinates.
     */
    private void loadPromoteBusiness() {
        HomeApiImpl.getInstance().getHomeActivities(latitude, longitude)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback(this.getActivity()) {
                    public void onPromoteLoaded(BaseArrayResponse<HomeSellerGoodsInfo> homeSellerGoodsInfo) {
                        loadSellerClassifications();
                        HomePromoteBusinessAdapter adapter = new HomePromoteBusinessAdapter(homeSellerGoodsInfo.data);
                        promoteRecycler.setHasFixedSize(true);
                        adapter.setHasStableIds(true);
                        promoteRecycler.setAdapter(adapter);
                        adapter.setLocation(latitude, longitude);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        showLoadError(code);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onPromoteLoaded((BaseArrayResponse<HomeSellerGoodsInfo>) o);
                    }
                });
    }

    /**
     * Stores the categories, starts the coupon request, and then builds the grid. A failure stops
     * the chain before the store list loads.
     */
    private void loadSellerClassifications() {
        HomeApiImpl.getInstance().getSellerClassifications()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback(activity) {
                    public void onClassificationsLoaded(BaseArrayResponse<SellerClassificationInfo> sellerClassifications) {
                        classificationList = sellerClassifications.data;
                        loadCoupons();
                        showClassificationGrid();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        showLoadError(code);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onClassificationsLoaded((BaseArrayResponse<SellerClassificationInfo>) o);
                    }
                });
    }

    /**
     * Builds a new grid adapter each time. A click is routed by sellerLabelType: "5" opens living
     * payment, "6" opens errands with the coordinates as strings, and both need login. "2" opens
     * the delivery list with deliveryScheme "1", and "1" opens a category list by
     * sellerLabelPoint. For types "5", "2" and "1", a labelState of "1" only shows a not-open
     * toast.
     */
    private void showClassificationGrid() {
        HomeGridStoreAdapter adapter = new HomeGridStoreAdapter(classificationList);
        storeRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                if (TextUtils.equals(classificationList.get(position).sellerLabelType, "5")) {
                    // 生活缴费
                    if (AppPrefs.isLoggedIn()) {
                        if (TextUtils.equals(classificationList.get(position).labelState, "1")) {
                            ToastUtil.showToast(activity, activity.getString(R.string.the_function_is_not_open));
                            return;
                        } else {
                            intent.setClass(activity, LivingPaymentActivity.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                    }
                } else if (TextUtils.equals(classificationList.get(position).sellerLabelType, "6")) {
                    if (AppPrefs.isLoggedIn()) {
                        Bundle errandBundle = new Bundle();
                        errandBundle.putString("lon", String.valueOf(longitude));
                        errandBundle.putString("lat", String.valueOf(latitude));
                        IntentUtil.startActivityWithBundle(activity, ErrandActivity.class, errandBundle);
                    } else {
                        IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                    }
                } else if (TextUtils.equals(classificationList.get(position).sellerLabelType, "2")) {
                    if (TextUtils.equals(classificationList.get(position).labelState, "1")) {
                        ToastUtil.showToast(activity, activity.getString(R.string.the_function_is_not_open));
                        return;
                    } else {
                        intent.setClass(activity, ShopListActivity.class);
                        intent.putExtra("deliveryScheme", "1");
                        intent.putExtra("lat", latitude);
                        intent.putExtra("lon", longitude);
                        intent.putExtra("catName", classificationList.get(position).sellerLabelName);
                        activity.startActivity(intent);
                    }
                } else if (TextUtils.equals(classificationList.get(position).sellerLabelType, "1")) {
                    if (TextUtils.equals(classificationList.get(position).labelState, "1")) {
                        ToastUtil.showToast(activity, activity.getString(R.string.the_function_is_not_open));
                        return;
                    } else {
                        intent.setClass(activity, ShopListActivity.class);
                        intent.putExtra("catId", classificationList.get(position).sellerLabelPoint);
                        intent.putExtra("lat", latitude);
                        intent.putExtra("lon", longitude);
                        intent.putExtra("catName", classificationList.get(position).sellerLabelName);
                        activity.startActivity(intent);
                    }
                }
                // Logs an analytics event by grid position, whatever the type. Positions above 9
                // log nothing, and the not-open returns above skip logging.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(activity, "click_local");
                        break;
                    case 1:
                        MobclickAgent.onEvent(activity, "click_China");
                        break;
                    case 2:
                        MobclickAgent.onEvent(activity, "click_Fruits");
                        break;
                    case 3:
                        MobclickAgent.onEvent(activity, "click_western");
                        break;
                    case 4:
                        MobclickAgent.onEvent(activity, "click_Dessert");
                        break;
                    case 5:
                        MobclickAgent.onEvent(activity, "click_Store");
                        break;
                    case 6:
                        MobclickAgent.onEvent(activity, "click_Flower");
                        break;
                    case 7:
                        MobclickAgent.onEvent(activity, "click_Pharmacy");
                        break;
                    case 8:
                        MobclickAgent.onEvent(activity, "click_LOONG");
                        break;
                    case 9:
                        MobclickAgent.onEvent(activity, "click_24h");
                        break;
                }
            }
        });
    }


    /**
     * Starts the store request first, then sets up the coupon button. A null list counts as zero
     * coupons and hides the button. The image is picked by language, and a tap opens the coupon
     * list with couponType "1", or login when logged out.
     */
    private void loadCoupons() {
        HomeApiImpl.getInstance().getPlatformActivities()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback(activity) {
                    public void onCouponsLoaded(BaseArrayResponse<CouponInfo> coupons) {
                        int couponCount = (coupons.data == null) ? 0 : coupons.data.size();
                        loadSellers(rankingType, secondFilterCode, firstFilterCode, false);
                        if (couponCount == 0) {
                            couponIcon.setVisibility(View.GONE);
                        } else {
                            couponIcon.setVisibility(View.VISIBLE);
                        }
                        String currentLanguage = AppPrefs.getLanguage();
                        int pic;
                        if (TextUtils.equals(currentLanguage, "zh")) {
                            pic = R.mipmap.icon_get_coupon;
                            GlideUtils.loadImage(activity, Integer.valueOf(pic), pic, pic, couponIcon);
                        } else {
                            pic = R.mipmap.icon_get_coupon_en;
                            GlideUtils.loadImage(activity, Integer.valueOf(pic), pic, pic, couponIcon);
                        }
                        couponIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEvent(HomeFragment.this.activity, "click_To_receive");
                                if (AppPrefs.isLoggedIn()) {
                                    Intent intent = new Intent(activity, GetCouponListActivity.class);
                                    intent.putExtra("couponType", "1");
                                    activity.startActivity(intent);
                                } else {
                                    IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        showLoadError(code);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onCouponsLoaded((BaseArrayResponse<CouponInfo>) o);
                    }
                });

    }

    /**
     * Keeps the offer in firstReduction, so onResume and the AdEvent handler can try the dialog
     * again later.
     */
    private void loadFirstReduction() {
        HomeApiImpl.getInstance().getFirstFullReduction()
                .subscribe(new HttpCallback(activity, false, false) {
                    public void onFirstReductionLoaded(BaseResponse<FirstReductionInfo> store) {
                        firstReduction = store.data;
                        showFirstReductionDialog(firstReduction);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onFirstReductionLoaded((BaseResponse<FirstReductionInfo>) o);
                    }
                });
    }

    /**
     * Zero means no page-load timing is pending. loadBanners sets it, and the first store response
     * after that reports and clears it.
     */
    long requestStartTime = 0L;
    long requestEndTime = 0L;

    // 按首页加载耗时上报统计事件
    private void reportLoadTime() {
        requestEndTime = System.currentTimeMillis();
        long use = requestEndTime - requestStartTime;
        // Sorts the elapsed time into buckets of at most 3000 ms, 10000 ms, 30000 ms, or longer.
        // For example 4500 ms sends "load_mainpage4-10" and 30001 ms sends "load_mainpage30+".
        if (use <= 3000) {
            MobclickAgent.onEvent(getActivity(), "load_mainpage1-3");
        } else if (use <= 10000) {
            MobclickAgent.onEvent(getActivity(), "load_mainpage4-10");
        } else if (use <= 30000) {
            MobclickAgent.onEvent(getActivity(), "load_mainpage11-30");
        } else {
            MobclickAgent.onEvent(getActivity(), "load_mainpage30+");
        }
    }

    private void updateHasMore() {
        // hasMore is true only when the last page came back full. With pageSize 10, a page of 10
        // gives true and a page of 7 gives false. A full last page still reads as "more"; the
        // maxPage check in the scroll listener stops paging in that case. A null
        // sellerInfo.sellerList gives false.
        hasMore = (sellerInfo.sellerList == null || sellerInfo.sellerList.size() < pageSize) ? false : true;
        setLoadMoreState(hasMore);
    }

    /**
     * Page 1, or a null response, clears the rows. An empty first page adds one placeholder row
     * tagged with TAG and shows "no more". Later pages append only when they have rows. The
     * closing updateHasMore sets the final footer from sellerInfo, which loadSellers has already
     * set to this page's data.
     */
    public void onSellersLoaded(SellerInfo response) {
        if ((response == null) || (page == 1)) {
            nearStores.clear();
        }
        // size is 0 when the response or its sellerList is null, so a null page appends nothing.
        int size = (response == null ? null : response.sellerList) == null ? 0 : response.sellerList.size();
        if (page == 1) {
            if (size == 0) {
                SellerInfo.SellerInfoList fake =
                        new SellerInfo.SellerInfoList();
                fake.from = TAG;
                nearStores.add(fake);
                setLoadMoreState(false);
            } else {
                nearStores.addAll(response.sellerList);
                updateHasMore();
            }

            // Hands the shared nearStores list to the adapter, which then holds the same list that
            // later clears act on.
            nearStoreAdapter.setNewData(nearStores);
        } else if (size > 0) {
            nearStoreAdapter.addData(response.sellerList);
        }

        if (size < pageSize) {
            setLoadMoreState(false);
        }
        if (page == 1 && (nearStores.size() == 0)) {
            setLoadMoreState(false);
        }
        updateHasMore();
        errorLayout.setVisibility(View.GONE);

    }

    /**
     * Sends rankingType "1" and reloads page 1 after moving the list to the sort bar.
     */
    private void sortBySales() {
        highlightSortTab(salesTab, rankingTab, distanceTab, screeningTab);
        scrollToConditionBar();
        rankingType = "1";
        sortMode = 1;
        reloadSellers();
    }

    /**
     * Sends rankingType "0". sortMode is set after the reload has started, which only matters to
     * readers of the static field.
     */
    private void sortByDistance() {
        highlightSortTab(distanceTab, rankingTab, salesTab, screeningTab);
        scrollToConditionBar();
        rankingType = "0";
        reloadSellers();
        sortMode = 2;
    }

    /**
     * Passing false hides the spinner and shows the "no more" text, with null checks on each view.
     * Passing true shows the spinner with the loading text. Both branches hide the no-data layout,
     * and any exception is printed rather than thrown.
     */
    public void setLoadMoreState(boolean hidingNeeded) {
        try {
            if (!hidingNeeded) {
                if (loadMoreProgress != null) {
                    loadMoreProgress.setVisibility(View.GONE);
                }
                if (loadMoreText != null) {
                    loadMoreText.setText(activity.getString(R.string.no_more));
                }
                if (noDataLayout != null) {
                    noDataLayout.setVisibility(View.GONE);
                }
            } else {
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(activity.getString(R.string.loading_text));
                noDataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the footer texts and shows a blank no-data area while a dropdown is open. The views
     * are used unchecked, so initHeaderViews must have run.
     */
    public void resetLoadMoreView() {
        loadMoreProgress.setVisibility(View.GONE);
        noDataText.setText("");
        loadMoreText.setText("");
        noDataIcon.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading animation in place of the error icon. hideLoading swaps them back.
     */
    public void showLoading() {
        loadingView.startAnim();
        loadingView.setVisibility(View.VISIBLE);
        errorIcon.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingView.stopAnim();
        loadingView.setVisibility(View.GONE);
        errorIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Registers three bus listeners and adds them to the inherited mCompositeDisposable. Calling
     * it again would add duplicate listeners.
     */
    public void subscribeEvents() {
        Disposable eventSubscription = RxBus.getInstance().observe(MapInfo.class).subscribe(new Consumer<MapInfo>() {

            @Override
            public void accept(MapInfo mapInfo) throws Exception {

                // eventCodeEleven is an address change. An empty address switches back to device
                // location and locates again. A given address becomes the label and the
                // coordinates, is saved, and reloads from banners at page 1.
                if (mapInfo.getType() == AppConstants.eventCodeEleven) {
                    forceRefresh = true;
                    errorLayout.setVisibility(View.VISIBLE);
                    showLoading();
                    errorText.setText(activity.getString(R.string.loading_text));
                    errorActionText.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mapInfo.address)) {
                        if (isAdded()) {
                            locationText.setText(getString(R.string.home_doing_location));
                        }
                        addressSource = 0;
                        //主动拿定位
                        requestLocation();
                    } else {
                        addressSource = 1;
                        // The lookup still runs for the new coordinates to update current_city,
                        // while addressSource 1 keeps it from overwriting the chosen label.
                        fetchAddressByLanguage(mapInfo.lat, mapInfo.lon);
                        locationText.setText(mapInfo.getAddress());
                        address = mapInfo.getAddress();
                        latitude = mapInfo.lat;
                        longitude = mapInfo.lon;
                        PreferenceUtils.putPreference("latitude", (Object) ("" + latitude));
                        PreferenceUtils.putPreference("longitude", (Object) ("" + longitude));
                        page = 1;
                        loadBanners();
                    }
                }
            }
        });

        Disposable eventSubscription2 = RxBus.getInstance().observe(ShopCarEvent.class).subscribe(new Consumer<ShopCarEvent>() {
            @Override
            public void accept(final ShopCarEvent event) throws Exception {
                // eventCodeFortyOne is an add-to-cart. Logged-in users see the badge go up by one
                // without a server call. When the tap position is non-zero, a red dot flies from
                // it to the cart badge.
                if (event.type == AppConstants.eventCodeFortyOne) {
                    if (AppPrefs.isLoggedIn()) {
                        cartCount += 1;
                        updateCartBadge();
                    }

                    if (event.x != 0 && event.y != 0) {
                        if (cartCountRes == 0) {
                            cartCountRes = DensityUtil2.dp2px(activity, 11.0F);
                        }
                        int offset = cartCountRes;
                        // For example, a tap at (100, 400) with a 33 px offset starts the dot at
                        // (133, 433).
                        int[] oldLocation = new int[]{event.x + offset, event.y + offset};

                        final ImageView imageView = new ImageView(activity);
                        imageView.setImageResource(R.drawable.icon_red_bg);

                        ViewGroup mRootView = ViewUtil.addFullScreenLayout(activity);
                        mRootView.addView(imageView);

                        View viewTop = ViewUtil.applyMargins(activity, mRootView, imageView, oldLocation, true);
                        // A null from applyMargins ends the handler, and no animation runs.
                        if (viewTop == null) {
                            return;
                        }

                        //小球的终点
                        int[] newLocation = new int[2];
                        // The dot ends at the badge's window position. The middle point of the
                        // path is the midpoint: from (133, 433) to (900, 80) it passes (516, 256)
                        // using integer division.
                        cartBadge.getLocationInWindow(newLocation);


                        //平移动画
                        ViewUtil.animateTranslate(viewTop,
                                0, 0, oldLocation[0], oldLocation[1], (newLocation[0] + oldLocation[0]) / 2,
                                (newLocation[1] + oldLocation[1]) / 2, newLocation[0], newLocation[1],
                                new ViewUtil.AnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        int i = event.number;
                                    }
                                });
                    }
                }
            }
        });

        Disposable eventSubscription3 = RxBus.getInstance().observe(AdEvent.class).subscribe(new Consumer<AdEvent>() {
            @Override
            public void accept(AdEvent adEvent) {
                // eventCodeFortyTwoAlt sets whether the offer dialog counts as shown, then tries
                // it again. A false value lets it appear when the other conditions hold.
                if (adEvent.mType == AppConstants.eventCodeFortyTwoAlt) {
                    firstDialogShown = adEvent.mIsShow;
                    showFirstReductionDialog(firstReduction);
                }
            }
        });

        mCompositeDisposable.add(eventSubscription);
        mCompositeDisposable.add(eventSubscription2);
        mCompositeDisposable.add(eventSubscription3);
    }

    private int pendingCount = 0;

    /**
     * Replaces the local count with the server's number and redraws the badge.
     */
    public void fetchCartCount() {
        HomeApiImpl.getInstance().getGoodsCartCount((Integer) null)
                .subscribe(new HttpCallback(getActivity()) {
                    public void onCartCountLoaded(BaseResponse<Integer> response) {
                        cartCount = response.data;
                        updateCartBadge();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onCartCountLoaded((BaseResponse<Integer>) o);
                    }
                });
    }

    /**
     * Zero hides the badge while it keeps its space. Above 99 it shows "99+" with the "+" (index 2
     * to 3) shrunk to 80% and raised. For example 150 shows "99+" and 7 shows "7".
     */
    private void updateCartBadge() {
        if (cartCount == 0) {
            cartBadge.setVisibility(View.INVISIBLE);
        } else {
            cartBadge.setVisibility(View.VISIBLE);
            if (cartCount > 99) {
                SpannableString spanStr = new SpannableString("99+");
                spanStr.setSpan(new RelativeSizeSpan(0.8f), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new SuperscriptSpan(), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cartBadge.setText(spanStr);
            } else {
                cartBadge.setText("" + cartCount);
            }
        }
    }

    /**
     * Sets locationState to 1, so the retry button opens the address picker and pull-to-refresh
     * locates again. It also ends any running refresh.
     */
    private void showLocationFailure() {
        hideLoading();
        errorText.setText(activity.getString(R.string.home_location_failure));
        errorText.setVisibility(View.VISIBLE);
        errorActionText.setText(activity.getString(R.string.home_manual_positioning));
        locationText.setText(activity.getString(R.string.home_location_fail));
        locationState = 1;
        refreshing = false;
        refreshLayout.finishRefresh();
    }


    /**
     * True during a pull-to-refresh. It is cleared by a store response, showLoadError or
     * showLocationFailure, and while it is true the in-list tabs skip recolouring.
     */
    private boolean refreshing = false;

    /**
     * Handles clicks from the title bar and the pinned sort bar. The in-list bar uses its own
     * listeners.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.home_tv_location:
                intent = new Intent(activity, ChooseReceiveAddressActivity.class);
                intent.putExtra("address", locationText.getText().toString());
                activity.startActivity(intent);
                break;
            case R.id.item_near_store_ll_screening:
                showScreenDropdown(conditionLayout);
                break;
            case R.id.item_home_tv_nearest_distance:
                sortByDistance();
                break;
            case R.id.item_home_tv_sales_priority:
                sortBySales();
                break;
            case R.id.item_home_tv_comprehensive_ranking:
                showRankingDropdown(conditionLayout);
                break;
            // Jumps back to the banner and hides the button until onScrolled shows it again.
            case R.id.iv_top:
                ((LinearLayoutManager) recyclerView
                        .getLayoutManager())
                        .scrollToPositionWithOffset(0, 0);
                topButton.setVisibility(View.GONE);
                break;
            case R.id.item_home_ll_search:
                MobclickAgent.onEvent(this.getActivity(), "search");
                intent = new Intent(activity, SearchNewActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                activity.startActivity(intent);

                break;
            case R.id.tv_home_error_load:
                // With locationState 1 the user picks an address by hand. Otherwise the address
                // lookup is redone when needed, and after 1000 ms the stores reload, relocating
                // first unless the address was chosen by hand.
                if (locationState == 1) {
                    Intent intentAddress = new Intent(activity, ChooseReceiveAddressActivity.class);
                    intentAddress.putExtra("address", locationText.getText().toString());
                    activity.startActivity(intentAddress);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    errorActionText.setVisibility(View.GONE);
                    errorText.setText(activity.getString(R.string.loading_text));
                    showLoading();
                    if (TextUtils.equals(getString(R.string.home_location_fail), locationText.getText().toString())
                            || TextUtils.equals(getString(R.string.home_doing_location), locationText.getText().toString())) {
                        fetchAddressByLanguage(latitude, longitude);
                        locationText.setText(getString(R.string.home_doing_location));
                    }
                    // The Handler is created on the main thread, so the delayed reload runs there.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (addressSource == 1) {
                                page = 1;
                                loadBanners();
                            } else {
                                requestLocation();
                            }
                        }
                    }, 1000);
                }
                break;
            case R.id.rl_shop_num:
                MobclickAgent.onEvent(this.getActivity(), "click_shopping_cart");
                if (AppPrefs.isLoggedIn()) {
                    intent = new Intent(activity, ShoppingCartActivity.class);
                    startActivity(intent);
                } else {
                    IntentUtil.startActivity(activity, LoginMainTabActivity.class);
                }
                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Refreshes the cart badge for logged-in users and tries the offer dialog again, which its
        // own conditions may still block.
        super.onResume();
        if (AppPrefs.isLoggedIn()) {
            fetchCartCount();
        } else {
            cartBadge.setVisibility(View.INVISIBLE);
        }
        showFirstReductionDialog(firstReduction);
    }

    @Override
    protected void lazyFetchData() {
        super.lazyFetchData();
        // 没登陆时不读取
        if (AppPrefs.isLoggedIn()) {
            fetchCartCount();
        } else {
            cartCount = 0;
            cartBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        firstDialogShown = true;
    }

    /**
     * Loads banner images with Glide, stretched to fill the view, using the default banner image
     * both while loading and on error. A null context skips the load.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(final Context context, Object path, ImageView imageView) {
            if (context != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.icon_default_banner)
                        .error(R.mipmap.icon_default_banner);
                Glide.with(context)
                        .load(path)
                        .apply(options)
                        .into(imageView);
            }
        }
    }
}
