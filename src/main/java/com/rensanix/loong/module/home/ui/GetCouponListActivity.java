/*
 * Shows either platform coupons or one seller's coupons, picked by the "couponType" extra, and
 * lets a logged-in user claim one by tapping it. initData reads the extras, sets the title, builds
 * the adapter and runs the first load. A tap that passes the login and already-claimed checks
 * calls receiveCoupon. On success that posts a UserInfoEvent and reloads the list, so the claimed
 * state shows. The two load methods differ only in the endpoint they call: both replace the
 * adapter data and fall back to the shared emptyView when the list is empty or the request fails.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.GetCouponAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.CouponInfo;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.utils.RxBus;

import java.util.List;

public class GetCouponListActivity extends BaseToolbarActivity {

    /**
     * Defaults to 0 when the extra is absent; it is sent both with the seller list request and
     * with every collectCoupon call.
     */
    private int sellerId;
    private String sellerName;
    /**
     * Must be non-null, because loadCoupons calls equals on it directly.
     */
    private String couponType; // 1平台活动  2商家活动

    private RecyclerView recyclerView;
    private GetCouponAdapter adapter;
    private View emptyView;

    @Override
    protected int getLayout() {
        return R.layout.activity_get_coupon_list;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        sellerId = intent.getIntExtra("sellerId", 0);
        sellerName = intent.getStringExtra("sellerName");
        couponType = intent.getStringExtra("couponType");
        // Only "2" gives the seller title, so null or "1" shows the platform title.
        setTitle(getString("2".equals(couponType) ? R.string.seller_coupons : R.string.platform_coupons));

        // setupAdapter uses recyclerView, so initView must already have assigned it or setAdapter
        // throws a NullPointerException.
        setupAdapter();
        loadCoupons(1, true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        recyclerView = findViewById(R.id.get_coupon_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The parent is passed only so layout params are resolved, and attachToRoot is false, so
        // the view appears only when handed to adapter.setEmptyView.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) recyclerView.getParent(), false);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText(getString(R.string.no_coupon));
        tvEmpty.setBackground(null);
        tvEmpty.setTextColor(getResources().getColor(R.color.dull_black));
    }

    private void setupAdapter() {
        adapter = new GetCouponAdapter(sellerName, couponType);
        recyclerView.setAdapter(adapter);
        // 点击了优惠劵
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A logged-out tap only opens the login screen and returns, so the user has to tap
                // the coupon again after logging in.
                if (!AppPrefs.isLoggedIn()) {
                    startActivity(new Intent(GetCouponListActivity.this, LoginMainTabActivity.class));
                    return;
                }

                List<CouponInfo> data = adapter.getData();
                CouponInfo coupon = data.get(position);
                // An isCollect of "1" marks a coupon as already received; TextUtils.equals treats
                // a null isCollect as not received.
                if (TextUtils.equals(coupon.isCollect, "1")) {
                    ToastUtil.show(GetCouponListActivity.this, getString(R.string.coupon_is_received));
                    return;
                }
                MobclickAgent.onEvent(GetCouponListActivity.this, "get_coupon");
                receiveCoupon(coupon, GetCouponListActivity.this.adapter.getData().get(position).id);
            }
        });
    }

    private void loadCoupons(final int showStatus, boolean isRefresh) {
        // Only "1" loads platform coupons; any other value, "2" included, loads seller coupons,
        // while the title in initData switches on "2" instead.
        if (couponType.equals("1")) {
            loadPlatformCoupons(showStatus, isRefresh);
        } else {
            loadSellerCoupons(showStatus, isRefresh);
        }
    }

    private void receiveCoupon(CouponInfo coupon, int couponId) {
        // bindUntilEvent(DESTROY) drops the request when the activity is destroyed, so the
        // callback never touches a finished screen.
        HomeApiImpl.getInstance().collectCoupon(sellerId, couponId).compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(GetCouponListActivity.this, response.message);
                        RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeThirtyFive));
                        // Reloads with showStatus 0, where the first load in initData used 1; both
                        // values go unchanged to HttpCallback.
                        loadCoupons(0, true);
                    }
                });
    }

    /**
     * 加载平台活动
     */
    private void loadPlatformCoupons(final int showStatus, boolean isRefresh) {
        HomeApiImpl.getInstance().getPlatformActivities().compose(this.<BaseArrayResponse<CouponInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<CouponInfo>>(this, showStatus, isRefresh) {
                    @Override
                    public void onSuccess(BaseArrayResponse<CouponInfo> response) {
                        // The size is taken before setNewData, so null data counts as 0 and still
                        // gets the empty view.
                        int size = response.data == null ? 0 : response.data.size();
                        adapter.setNewData(response.data);
                        if (size == 0) {
                            adapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        super.onFail(errorCode, msg);
                        // super.onFail runs its own error handling first, then the empty view
                        // replaces whatever the list showed.
                        adapter.setEmptyView(emptyView);
                    }
                });
    }

    /**
     * 加载卖家活动
     */
    private void loadSellerCoupons(final int showStatus, boolean isRefresh) {
        // Same flow as loadPlatformCoupons, but the list is requested for sellerId.
        HomeApiImpl.getInstance().getSellerActivities(sellerId).compose(this.<BaseArrayResponse<CouponInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<CouponInfo>>(this, showStatus, isRefresh) {
                    @Override
                    public void onSuccess(BaseArrayResponse<CouponInfo> response) {
                        int size = response.data == null ? 0 : response.data.size();
                        adapter.setNewData(response.data);
                        if (size == 0) {
                            adapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        super.onFail(errorCode, msg);
                        adapter.setEmptyView(emptyView);
                    }
                });
    }
}
