/*
 * Shows the paged list of sellers matching a keyword, optionally narrowed by category, sort order
 * and two screening choices, and lets the user change any of them. Every change goes through
 * reload, which resets pageIndex to 1 and calls requestSellers; scrolling to the end increments
 * pageIndex and requests the next page of 10. Each callback captures pageIndex at request time and
 * ignores a success whose page no longer matches. showSellers replaces the list for page 1 and
 * appends for later pages. Failures show a no-network or server-error view that retries from page
 * 1.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseActivity;
import com.rensanix.loong.base.BaseResponse;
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

public class SearchResultActivity extends BaseActivity {

    /**
     * Both come from the launching intent; keyword is later replaced by the edit text's raw
     * content whenever the search button is pressed.
     */
    private String keyword, categoryId;
    private EditText keywordEdit;
    TextView searchButton;
    private ImageView backButton;
    private LinearLayout chooseLayout;

    private SmartRefreshLayout refreshLayout;//下拉刷新view
    private TextView comprehensiveTab;
    private TextView salesTab;
    private TextView distanceTab;
    private TextView screeningTab;
    private LinearLayout screeningLayout;
    private RecyclerView resultList;
    private HomeNearStoreAdapter adapter;
    private View errorView, emptyView;
    private TextView emptyText;

    /**
     * pageIndex is the page actually sent to the server; pageSize also decides, in showSellers,
     * whether more pages are expected.
     */
    private int pageIndex = 1, pageSize = 10;
    private String sortType = "5";
    /**
     * Codes from the screening popup: the first choice is sent as the delivery scheme and the
     * second as the activity type, null meaning no filter; the positions seed a newly built popup
     * with the earlier choices.
     */
    private String secondFilter = null, firstFilter = null;
    private int firstFilterPos = -1, secondFilterPos = -1;
    private ScreeningPopup screenPopup;
    private SellerInfo sellerInfo = new SellerInfo();
    private double latitude, longitude;

    /**
     * Footers are cleared on every call. Traced with pageSize 10: page 1 with 0 rows clears the
     * list and shows the empty view; page 1 with 10 rows replaces the list and leaves load-more
     * enabled; page 3 with 4 rows appends them and ends loading, so no page 4 is requested.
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
     * pageNo is only handed to the callback; the page sent is always the reset pageIndex of 1.
     * Pull-to-refresh and filter changes pass 0, and the first load and error retry pass 1.
     */
    private void reload(int pageNo, boolean isShowLoading) {
        pageIndex = 1;
        requestSellers(sortType, secondFilter, firstFilter, pageNo, isShowLoading);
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
     * Sends pageIndex, not pageNo, with longitude before latitude. The slots that ShopListActivity
     * fills with promotion id, promotion type and allDayOpen get null here. The subscription is
     * bound to the DESTROY event through RxLifecycle, so it ends when the activity is destroyed.
     */
    private void requestSellers(String sortType, String activityType, String
            deliveryScheme, final int pageNo, final boolean isShowLoading) {

        HomeApiImpl.getInstance().searchSellers(pageIndex, pageSize, longitude, latitude, null,
                categoryId, sortType, activityType, deliveryScheme,null,keyword,null)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<SellerInfo>>(this, pageNo, isShowLoading, "is_delayed") {
                    // Captured when the callback is built, which is when the request is sent. For
                    // example, a load-more for page 2 followed by a sort change resets pageIndex
                    // to 1, so the page-2 result no longer matches and is dropped.
                    final int requestPage = pageIndex;
                    @Override
                    public void onSuccess(BaseResponse<SellerInfo> response) {
                        sellerInfo = response.data;
                        // Runs before the page check, so the pull-to-refresh header stops even
                        // when the data is dropped.
                        refreshLayout.finishRefresh();
                        // The page captured at request time decides between replacing and
                        // appending; a response whose page no longer matches is dropped.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        showSellers(requestPage, sellerInfo.sellerList);
                        errorView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        super.onFail(errorCode, errorMsg);
                        // Rolls pageIndex back so the next load-more asks for the same page again;
                        // a failed page 3 leaves pageIndex at 2, and the next scroll retries 3.
                        if (pageIndex > 1) {
                            pageIndex--;
                            adapter.loadMoreFail();
                        }
                        ImageView errorImage =  errorView.findViewById(R.id.error_retry_view);
                        TextView errorTextView =  errorView.findViewById(R.id.error_view_tv);
                        // Error code 0 selects the no-network image and text; any other code
                        // selects the server-error pair.
                        if (errorCode == 0) {
                            errorImage.setImageResource(R.mipmap.icon_no_network);
                            errorTextView.setText(getResources().getString(R.string.order_not_newwork));
                        } else {
                            errorImage.setImageResource(R.mipmap.icon_server_error);
                            errorTextView.setText(getResources().getString(R.string.status_error));
                        }
                        errorView.setVisibility(View.VISIBLE);
                        // Installed as the adapter's empty view, replacing the empty-results view
                        // until a later page-1 result with no rows sets that back.
                        adapter.setEmptyView(errorView);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("searchKey");
        categoryId = intent.getStringExtra("catId");
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("lon", 0);
        // keywordEdit is assigned in initView, so initView must have run first; the first load
        // then passes pageNo 1 with the loading indicator on.
        keywordEdit.setText(keyword);
        reload(1, true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_result);
        setTitleBarColor(R.id.search_result_ll_title);

        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        keywordEdit = findViewById(R.id.search_key);
        resultList = findViewById(R.id.rv_search);
        refreshLayout = findViewById(R.id.refresh_search);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads page 1 with pageNo 0 and no loading indicator; onSuccess
                // or onFail stops the header.
                reload(0, false);
            }
        });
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

        resultList.setLayoutManager(new LinearLayoutManager(this));

        // Both views are inflated against the list's parent without being attached; they appear
        // only when handed to the adapter as its empty view.
        errorView = getLayoutInflater().inflate(R.layout.common_error_view, (ViewGroup) resultList.getParent(), false);
        errorView.findViewById(R.id.tv_common_error_load).setOnClickListener(this);
        emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) resultList.getParent(), false);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyText.setText(getString(R.string.no_seller));
        emptyText.setBackground(null);
        emptyText.setTextColor(getResources().getColor(R.color.dull_black));

        adapter = new HomeNearStoreAdapter(null, new HomeNearStoreAdapter.OnStoreClickListener() {
            @Override
            public void onClick(SellerInfo.SellerInfoList list) {
                Intent intent = new Intent(SearchResultActivity.this, ShopMainActivity.class);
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
                pageIndex++;
                // pageIndex is incremented before the request, so the next page is fetched; pageNo
                // 1 and no loading indicator go to the callback.
                requestSellers(sortType, secondFilter, firstFilter, 1, false);
            }
        }, resultList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_search:
                // The text is taken untrimmed and may be empty; it replaces the keyword for this
                // and all later requests.
                keyword = keywordEdit.getText().toString();
                closeKeyboard();
                reload(0, true);
                break;
            case R.id.iv_back:
                finish();
                closeKeyboard();
                break;
            case R.id.search_tv_comprehensive_ranking:
                highlightTab(comprehensiveTab, salesTab, distanceTab,screeningTab);
                // The popup opens with the current sortType; a choice renames the tab from
                // RankingInfo, stores the new code and reloads.
                new StoreRankingPopupWindow(this, sortType, new StoreRankingPopupWindow.OnRankingSelectListener() {
                    @Override
                    public void onDismissed() {
                    }

                    @Override
                    public void onClick(String lookupItem) {
                        comprehensiveTab.setText(getString(new RankingInfo().getRankingName(lookupItem)));
                        sortType = lookupItem;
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
                // The popup is built once and reused, so the saved positions only seed its first
                // showing, while the listener is set again on each opening.
                if (screenPopup == null) {
                    screenPopup = new ScreeningPopup(this, firstFilterPos, secondFilterPos);
                }
                screenPopup.setListener(new ScreeningPopup.OnScreeningListener() {
                    @Override
                    public void onDismissed() {
                    }

                    @Override
                    public void onClick(ScreenInfo.ScreenInfoBean firstFilterInfo, int firstFilterPosition, ScreenInfo.ScreenInfoBean secondFilterInfo, int secondFilterPosition) {
                        firstFilterPos = firstFilterPosition;
                        secondFilterPos = secondFilterPosition;
                        // A null choice clears that filter, so the next request sends null for it.
                        if (firstFilterInfo != null) {
                            firstFilter = firstFilterInfo.lookupItemCode;
                        } else {
                            firstFilter = null;
                        }

                        if (secondFilterInfo != null) {
                            secondFilter = secondFilterInfo.lookupItemCode;
                        } else {
                            secondFilter = null;
                        }
                        reload(0, true);
                    }
                });
                screenPopup.showAsDropDown(chooseLayout);
                break;
            case R.id.tv_common_error_load:
                // The error view is hidden only when a network is available, but the reload runs
                // either way and shows the error again if it fails.
                if (NetworkUtils.isNetworkAvailable(App.getContext())) {
                    errorView.setVisibility(View.GONE);
                }
                reload(1, true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
