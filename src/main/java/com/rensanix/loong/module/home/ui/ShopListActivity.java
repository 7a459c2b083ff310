/*
 * Shows the paged seller list for a category and lets the user re-sort, screen and page through
 * it. Launch extras can preset a promotion, delivery scheme, activity type and the allDayOpen
 * flag. reload resets page to 1 before calling requestSellers, and load-more increments page. Each
 * callback captures the page it asked for; a success for a page that no longer matches is dropped,
 * and such a failure does not roll the counter back. The launch delivery scheme is kept in
 * defaultDelivery, passed to the screening popup, and restored when the first choice is cleared,
 * but only if it is "1". Errors go through the toolbar base class's error view, whose retry
 * reloads page 1.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.HomeNearStoreAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.RankingInfo;
import com.rensanix.loong.module.home.model.bean.ScreenInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.widget.popup.ScreeningPopup;
import com.rensanix.loong.widget.popup.StoreRankingPopupWindow;

import java.util.List;

public class ShopListActivity extends BaseToolbarActivity {

    private SmartRefreshLayout refreshLayout;//下拉刷新view
    private TextView comprehensiveTab;
    private TextView salesTab;
    private TextView distanceTab;
    private TextView screeningTab;
    private LinearLayout screeningLayout;
    private LinearLayout chooseLayout;
    private RecyclerView resultList;
    private HomeNearStoreAdapter adapter;
    private View emptyView;
    private TextView emptyText;

    /**
     * page is the page number sent to the server; pageSize also sets the row count below which
     * showSellers stops further loading.
     */
    private int page = 1, pageSize = 10;
    private String sortType = "5";
    private String categoryId,categoryName="商家列表",promotionType="";
    /**
     * Sent with every request. activityType and deliveryScheme start from launch extras and are
     * then replaced by screening choices, while promotionId keeps its launch value.
     */
    private String activityType = null, deliveryScheme = null, promotionId = null;
    private int firstFilterPos = -1, secondFilterPos = -1;
    private ScreeningPopup screenPopup;
    private SellerInfo sellerInfo = new SellerInfo();
    private double latitude, longitude;
    /**
     * The default for allDayOpen is overwritten in initData by getStringExtra, which gives null
     * when the extra is absent; categoryName keeps its default then.
     */
    private String allDayOpen="2";
    /**
     * Holds the launch deliveryScheme, possibly null, so clearing the first screening choice can
     * restore it.
     */
    private String defaultDelivery = "";

    /**
     * Footers are cleared first. Traced with pageSize 10: page 1 with no rows shows the empty
     * view; a later page with 10 rows is appended and load-more stays on; a later page with 6 rows
     * is appended and loading ends.
     */
    private void showSellers(int pageNo, List<SellerInfo.SellerInfoList> seller_list) {
        int dataSize = (seller_list == null) ? 0 : seller_list.size();
        adapter.removeAllFooterView();
        if (pageNo == 1) {
            adapter.setNewData(seller_list);//新的刷新数据
            if (dataSize == 0) {
                adapter.setEmptyView(emptyView);
            }
        } else {
            if (dataSize > 0) {
                adapter.addData(seller_list);//加载刷新后的更多数据
            }
        }
        if (dataSize < pageSize) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * pageNo is only handed to the callback; the page requested is always 1 here. Filter changes
     * and pull-to-refresh pass 0, and the first load and error retry pass 1.
     */
    public void reload(int pageNo, boolean isShowLoading) {
        page = 1;
        requestSellers(sortType, activityType, deliveryScheme, pageNo, isShowLoading);
    }

    /**
     * 处理 四类筛选框选项 变色事件
     *
     */
    private void highlightTab(TextView tabPink, TextView tab1, TextView tab2, TextView tab3) {
        tabPink.setTextColor(getResources().getColor(R.color.dull_black));
        tab1.setTextColor(getResources().getColor(R.color.light_gray));
        tab2.setTextColor(getResources().getColor(R.color.light_gray));
        tab3.setTextColor(getResources().getColor(R.color.light_gray));
    }

    /**
     * Longitude goes before latitude and the keyword slot is null. The subscription is bound to
     * the DESTROY event through RxLifecycle, so it ends when the activity is destroyed.
     */
    private void requestSellers(String sortType, String activityType, String deliveryScheme, final int pageNo, final boolean isShowLoading) {

        HomeApiImpl.getInstance().searchSellers(page, pageSize, longitude, latitude, promotionId,
                categoryId, sortType, activityType, deliveryScheme,promotionType,null,allDayOpen)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<SellerInfo>>(this, pageNo, isShowLoading,"is_delayed") {
                    // Captured when the request is sent. If a reload resets page to 1 while a
                    // page-2 load-more is in flight, the page-2 response no longer matches and is
                    // ignored.
                    final int requestPage = page;
                    @Override
                    public void onSuccess(BaseResponse<SellerInfo> response) {
                        sellerInfo = response.data;
                        // Runs before the page check, so the refresh header stops even for a
                        // dropped response.
                        refreshLayout.finishRefresh();
                        // The page captured at request time decides between replacing and
                        // appending; a response whose page no longer matches is dropped.
                        if (requestPage != page) {
                            return;
                        }
                        showSellers(requestPage, sellerInfo.sellerList);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        super.onFail(errorCode, errorMsg);
                        refreshLayout.finishRefresh();
                        // Only a failure for the current page beyond the first rolls page back and
                        // marks load-more as failed; a failed page 3 leaves page at 2 so the next
                        // scroll retries 3, while a stale failure leaves the counter alone.
                        if (requestPage == page && page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        // Code 0 shows the no-network image and text, and any other code the
                        // server-error pair, through the base class's error view.
                        if (errorCode == 0) {
                            setErrorIsShow(R.mipmap.icon_no_network,getResources().getString(R.string.order_not_newwork));
                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error,getResources().getString(R.string.status_error));
                        }
                    }
                });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_shop_list;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing coordinates become 0, and a missing catName keeps the default title.
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("lon", 0);
        categoryId = intent.getStringExtra("catId");
        String catName = intent.getStringExtra("catName");
        if (catName != null) {
            categoryName = catName;
        }
        promotionId = intent.getStringExtra("promotionId");
        // promotionType loses its "" default here and becomes null when the extra is absent.
        promotionType = intent.getStringExtra("promotionType");
        deliveryScheme = intent.getStringExtra("deliveryScheme");
        defaultDelivery = deliveryScheme;
        allDayOpen = intent.getStringExtra("allDayOpen");
        // A missing int extra gives -1, so activityType is the string "-1" rather than null until
        // a screening choice clears it.
        activityType = intent.getIntExtra("activityType", -1)+"";
        // The title is set before the first load, which shows the loading indicator and fetches
        // page 1.
        setTitle(categoryName);
        reload(1, true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        refreshLayout = findViewById(R.id.refresh_seller_list);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reload(0, false);
            }
        });
        resultList = findViewById(R.id.rv_seller_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against the list's parent without being attached; showSellers hands it to the
        // adapter when page 1 comes back empty.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) resultList.getParent(),false);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyText.setText(getString(R.string.no_seller));
        emptyText.setBackground(null);
        emptyText.setTextColor(getResources().getColor(R.color.dull_black));

        findViewById(R.id.button_backward).setOnClickListener(this);
        findViewById(R.id.item_home_ll_search).setOnClickListener(this);
        chooseLayout = findViewById(R.id.ll_choose);
        comprehensiveTab = findViewById(R.id.search_tv_comprehensive_ranking);
        comprehensiveTab.setOnClickListener(this);
        salesTab = findViewById(R.id.search_tv_sales_priority);
        salesTab.setOnClickListener(this);
        distanceTab = findViewById(R.id.search_tv_nearest_distance);
        distanceTab.setOnClickListener(this);
        screeningLayout = findViewById(R.id.search_ll_screening);
        screeningLayout.setOnClickListener(this);
        screeningTab = findViewById(R.id.search_tv_screening);

        adapter = new HomeNearStoreAdapter(null, new HomeNearStoreAdapter.OnStoreClickListener() {
            @Override
            public void onClick(SellerInfo.SellerInfoList list) {
                Intent intent = new Intent(ShopListActivity.this, ShopMainActivity.class);
                intent.putExtra("list", list);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
            }
        });
        resultList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                // page is incremented before the request, so the next page is fetched; pageNo 0
                // and no loading indicator go to the callback.
                requestSellers(sortType, activityType, deliveryScheme, 0, false);
            }
        }, resultList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_backward: //返回
                finish();
                break;
            case R.id.item_home_ll_search: //搜索框
                // Opens the search screen with this category and these coordinates, and keeps this
                // list open underneath.
                Intent intent = new Intent(this, SearchNewActivity.class);
                intent.putExtra("catId", categoryId);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
                break;
            case R.id.search_tv_comprehensive_ranking:
                highlightTab(comprehensiveTab, salesTab, distanceTab,screeningTab);
                // The popup starts from the current sortType; a choice renames the tab via
                // RankingInfo, stores the code and reloads.
                new StoreRankingPopupWindow(this, sortType, new StoreRankingPopupWindow.OnRankingSelectListener() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onClick(String rankingInfo) {
                        comprehensiveTab.setText(getString(new RankingInfo().getRankingName(rankingInfo)));
                        sortType = rankingInfo;
                        reload(0, true);
                    }
                }).showAsDropDown(chooseLayout);
                break;
            case R.id.search_tv_sales_priority:
                highlightTab(salesTab, comprehensiveTab, distanceTab,screeningTab);
                sortType = "1";
                reload(0, true);
                break;
            case R.id.search_tv_nearest_distance:
                highlightTab(distanceTab, comprehensiveTab, salesTab,screeningTab);
                sortType = "0";
                reload(0, true);
                break;
            case R.id.search_ll_screening:
                highlightTab(screeningTab, comprehensiveTab, salesTab, distanceTab);
                // Built once and reused, so the saved positions only seed its first showing; the
                // delivery type and listener are set again on every opening.
                if (screenPopup == null) {
                    screenPopup = new ScreeningPopup(this, firstFilterPos, secondFilterPos);
                }
                screenPopup.setFilterType(defaultDelivery);
                screenPopup.setListener(new ScreeningPopup.OnScreeningListener() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onClick(ScreenInfo.ScreenInfoBean firstFilterInfo, int firstFilterPosition, ScreenInfo.ScreenInfoBean secondFilterInfo, int secondFilterPosition) {
                        firstFilterPos = firstFilterPosition;
                        secondFilterPos = secondFilterPosition;
                        if (firstFilterInfo != null) {
                            deliveryScheme = firstFilterInfo.lookupItemCode;
                        } else {
                            // Clearing the first choice falls back to the launch delivery scheme
                            // only when it equals "1"; any other launch value, including null,
                            // becomes null. A launch value of "1" therefore survives clearing,
                            // while "2" does not.
                            deliveryScheme = TextUtils.equals(defaultDelivery,"1")?defaultDelivery:null;
                        }

                        if (secondFilterInfo != null) {
                            activityType = secondFilterInfo.lookupItemCode;
                        } else {
                            activityType = null;
                        }
                        reload(0, true);
                    }
                });
                screenPopup.showAsDropDown(chooseLayout);

                break;
        }
    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        // Hides the error view only when a network is available; the page-1 reload runs either
        // way.
        if (NetworkUtils.isNetworkAvailable(this)) {
            setHideError();
        }
        reload(1,true);
    }
}
