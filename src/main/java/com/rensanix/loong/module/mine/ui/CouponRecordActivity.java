/*
 * Lists used coupons in one of two modes, picked by the intent's type extra. Type 0 loads all cash
 * coupons in one request into CashExpiredAdapter with pull-to-refresh turned off. Any other type
 * pages through used vouchers in VoucherAdapter: pull-to-refresh restarts at page 1 and load-more
 * advances pageNo. Both modes show a shared empty view when nothing comes back and the base class
 * error view on failure, whose retry reloads the active mode.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.adapter.CashExpiredAdapter;
import com.rensanix.loong.module.mine.adapter.VoucherAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.CouponInfo;
import com.rensanix.loong.module.mine.model.bean.VoucherResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用记录
 */
public class CouponRecordActivity extends BaseToolbarActivity {

    private RecyclerView recyclerView;
    private CashExpiredAdapter cashAdapter;
    private VoucherAdapter voucherAdapter;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * 1-based page index shared by refresh, load-more and the stale-reply check in loadVouchers.
     */
    private int pageNo = 1;
    /**
     * Also the threshold for ending load-more: a page shorter than this is taken as the last one.
     */
    private int pageSize = 10;
    private List<CouponInfo> couponList = new ArrayList<>();
    private int couponType; //优惠券类型

    @Override
    protected int getLayout() {
        return R.layout.activity_coupon_record;
    }

    @Override
    public void initData() {
        // Uses refreshLayout, recyclerView and emptyView, so the views found in initView must
        // already exist.
        Intent intent = getIntent();
        couponType = intent.getIntExtra("type", 0);

        if (couponType == 0) {  //优惠券
            refreshLayout.setEnableRefresh(false);
            cashAdapter = new CashExpiredAdapter();
            cashAdapter.setStatus(2);
            recyclerView.setAdapter(cashAdapter);
            loadCashCoupons();

        } else {    //代金券
            voucherAdapter = new VoucherAdapter(null);
            recyclerView.setAdapter(voucherAdapter);

            voucherAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The page advances before the request. The response is handled with the page it
                    // was requested for, and dropped if pageNo has changed since.
                    pageNo += 1;
                    loadVouchers();
                }
            }, recyclerView);

            voucherAdapter.setDisplayMode(3);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Going back to page 1 makes handleVoucherPage replace the list rather than
                    // append to it.
                    pageNo = 1;
                    loadVouchers();
                }
            });
            loadVouchers();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(getString(R.string.use_detail));

        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv_record);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Inflated once against the list's parent without attaching it, then reused as the empty
        // view by both adapters.
        emptyView = getLayoutInflater().inflate(R.layout.empty_balance, (ViewGroup) recyclerView.getParent(), false);
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty);
        emptyTv.setText(R.string.no_use_detail);

    }

    /**
     * 代金券
     */
    private void handleVoucherPage(int currentPage, List<VoucherResponse.VoucherInfo> deliveryList) {
        // A null list counts as size 0, and footers are cleared first. Page 1 replaces the data
        // and shows the empty view if nothing came; later pages are appended only when non-empty.
        // With pageSize 10, a page of 10 calls loadMoreComplete so another load may follow, while
        // a page of 4 calls loadMoreEnd and stops it.
        int size = deliveryList == null ? 0 : deliveryList.size();
        voucherAdapter.removeAllFooterView();
        if (currentPage == 1) {
            voucherAdapter.setNewData(deliveryList);
            if (size == 0) {
                voucherAdapter.setEmptyView(emptyView);
            }
        } else {
            if (size > 0) {
                voucherAdapter.addData(deliveryList);
            }

        }
        if (size < pageSize) {
            voucherAdapter.loadMoreEnd(false);
        } else {
            voucherAdapter.loadMoreComplete();
        }
    }

    /**
     * 加载代金券
     */
    private void loadVouchers() {
        final int requestPage = pageNo;
        MineApiClient.getInstance().getUsedVouchers(pageNo, pageSize, AppConstants.eventCodeOne)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback(CouponRecordActivity.this) {
                    public void onResponse(BaseResponse<VoucherResponse> response) {
                        if (requestPage != pageNo) {
                            return;
                        }
                        // A stale reply returns before this point, so finishRefresh runs only for
                        // the current page.
                        handleVoucherPage(requestPage, response.data.deliveryList);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // Code 0 is treated as no network and any other code as a server error;
                        // both paths also end the refresh spinner.
                        if (code == 0) {
                            setErrorIsShow(R.mipmap.icon_no_network,
                                    CouponRecordActivity.this.getResources().getString(R.string.order_not_newwork));

                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error,
                                    CouponRecordActivity.this.getResources().getString(R.string.status_error));
                        }
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onResponse((BaseResponse) o);
                    }
                });
    }

    /**
     * 加载优惠券
     */
    private void loadCashCoupons() {
        // A loading view stands in as the empty view until the reply replaces it with data or
        // emptyView.
        cashAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
        MineApiClient.getInstance().getUserCoupons("2", "" + AppConstants.eventCodeOne)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback(this, "is_delayed") {
                    public void onResponse(BaseArrayResponse<CouponInfo> response) {
                        if (response.data != null && response.data.size() > 0) {
                            couponList = response.data;
                            // The reply's list is kept in couponList and appended to the adapter;
                            // a null or empty list shows emptyView instead.
                            cashAdapter.addData(couponList);
                        } else {
                            cashAdapter.setEmptyView(emptyView);
                        }
                        cashAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // Same no-network versus server-error split as in loadVouchers, with no
                        // refresh to finish because refresh is off in this mode.
                        if (code == 0) {
                            setErrorIsShow(R.mipmap.icon_no_network,
                                    CouponRecordActivity.this.getResources().getString(R.string.order_not_newwork));

                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error,
                                    CouponRecordActivity.this.getResources().getString(R.string.status_error));
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onResponse((BaseArrayResponse) o);
                    }
                });
    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        // Retry picks the loader for the mode chosen in initData; for vouchers it reloads whatever
        // pageNo is current.
        if (couponType == 0) {  //优惠券
            loadCashCoupons();
        } else {
            loadVouchers();
        }
    }

}
