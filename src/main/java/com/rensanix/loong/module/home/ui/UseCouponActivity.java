/*
 * Lets the user pick a discount for an order and returns the choice to the caller as the activity
 * result. The intent extras price, sellerId and type choose the mode. Type 2 lists coupons, type 3
 * lists the full-reduction offer, and any other type lists vouchers. Each mode loads its list from
 * the server into its own adapter. Tapping a usable item puts activityId, discountPrice and
 * source_flag into the result intent, with code 1002, 1001 or 1003 depending on the mode, and
 * finishes. The not-use labels return an empty activityId with price zero, and redeeming a typed
 * code reruns initData to reload everything.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.UseCouponAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.FullCutInfo;
import com.rensanix.loong.module.mine.adapter.VoucherAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.VoucherResponse;
import com.rensanix.loong.widget.CouponEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用抵用券
 */
public class UseCouponActivity extends BaseToolbarActivity implements CouponEditText.OnConversionListener {
    private TextView tvNotUse;
    private TextView tvNotVoucherUse;
    private CouponEditText couponEditText;
    private RecyclerView recyclerView;
    private VoucherAdapter voucherAdapter;
    /**
     * Read from the type extra in initData. "2" and "3" use couponAdapter; any other value uses
     * voucherAdapter.
     */
    private String couponType;
    private String sellerId;//商户id
    private UseCouponAdapter couponAdapter;
    /**
     * Created in initData only for types 2 and 3. Type 2 replaces it with the server list; type 3
     * appends its single offer to it.
     */
    private List<FullCutInfo.CouponInfoMapBean> couponList;

    /**
     * Shows the seller's vouchers for this price in voucherAdapter. Only called in voucher mode,
     * after voucherAdapter has been created.
     */
    private void loadVouchers(String price) {
        HomeApiImpl
                .getInstance()
                .getAllIsVoucher(price, "1", sellerId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<VoucherResponse>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<VoucherResponse> response) {
                        voucherAdapter.setNewData(response.data.allIsVoucher);
                    }
                });

    }

    /**
     * Type 2 takes the coupon list from the response. Any other type reaches the else branch,
     * which wraps the single full-reduction offer as one coupon entry.
     */
    private void loadCoupons(String couponType, final String price) {
        if (TextUtils.equals("2", couponType)) {
            HomeApiImpl
                    .getInstance()
                    .getFullCutInfo(couponType, price, "1", sellerId)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new HttpCallback<BaseResponse<FullCutInfo>>(this, 1, true) {
                        @Override
                        public void onSuccess(BaseResponse<FullCutInfo> response) {
                            couponList = response.data.getCouponInfoMap();
                            couponAdapter.setNewData(couponList);
                            // With no coupons there is nothing to decline, so the not-use label is
                            // hidden.
                            if (couponList == null || couponList.size() == 0) {
                                tvNotUse.setVisibility(View.GONE);
                            } else {
                                tvNotUse.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            HomeApiImpl
                    .getInstance()
                    .getFullCutInfoAlt(couponType, price, "1", sellerId)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new HttpCallback<BaseResponse<FullCutInfo>>(this, true) {
                        @Override
                        public void onSuccess(BaseResponse<FullCutInfo> response) {
                            FullCutInfo.FullReductionMapBean fullReductionMap = response.data.getFullReductionMap();
                            // The offer is copied into a CouponInfoMapBean (limit text, discount
                            // amount, id) so couponAdapter can show it like a coupon. initData
                            // builds a fresh couponList before each load, so a reload does not
                            // duplicate the entry.
                            FullCutInfo.CouponInfoMapBean couponInfoMapBean = new FullCutInfo.CouponInfoMapBean();
                            couponInfoMapBean.limitcontent = fullReductionMap.getLimitcontent();
                            couponInfoMapBean.discount_amount = fullReductionMap.getDiscount_amount();
                            couponInfoMapBean.id = fullReductionMap.getId();
                            couponList.add(couponInfoMapBean);
                            couponAdapter.setNewData(couponList);
                        }
                    });
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_use_coupon;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // For types 2 and 3, price must be a numeric string, because it is parsed with
        // Float.parseFloat below.
        final String price = intent.getStringExtra("price");
        sellerId = intent.getStringExtra("sellerId");
        couponType = intent.getStringExtra("type");
        // Each known type sets the title and the not-use text. The code-entry box is hidden for
        // types 2, 3 and 4 and otherwise keeps its layout visibility.
        if (TextUtils.equals(couponType, "2")) {
            setTitle(getString(R.string.coupon_select_coupons));
            tvNotUse.setText(getString(R.string.coupon_no_use_coupons));
            couponEditText.setVisibility(View.GONE);
        } else if (TextUtils.equals(couponType, "3")) {
            setTitle(getString(R.string.coupon_selection_discounted_vouchers));
            tvNotUse.setText(getString(R.string.coupon_no_use_discounter_vouchers));
            couponEditText.setVisibility(View.GONE);
        } else if (TextUtils.equals(couponType, "4")) {
            setTitle(getString(R.string.coupon_selection_vouchers));
            tvNotUse.setText(getString(R.string.coupon_no_use_vouchers));
            tvNotVoucherUse.setText(getString(R.string.coupon_no_use_vouchers));
            couponEditText.setVisibility(View.GONE);
        }
        if (TextUtils.equals(couponType, "2") || TextUtils.equals(couponType, "3")) {
            couponList = new ArrayList<>();
            // The adapter receives the mode and the order price as a float.
            couponAdapter = new UseCouponAdapter(couponType, Float.parseFloat(price));
            recyclerView.setAdapter(couponAdapter);
            couponAdapter.notifyDataSetChanged();
            couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Ignores taps while no list has loaded.
                    if (couponList != null && couponList.size() > 0) {
                        Intent intent = new Intent();
                        // A type 2 coupon with status 0 only shows a toast. Type 3 entries are
                        // selectable whatever their status.
                        if (couponList.get(position).status == 0 && couponType.equals("2")) {
                            ToastUtil.show(UseCouponActivity.this,
                                    TextUtils.equals(couponType, "2") ? UseCouponActivity.this.getString(R.string.coupon_not_can_use_coupons) : UseCouponActivity.this.getString(R.string.coupon_discount_not_available));
                        } else {
                            MobclickAgent.onEvent(UseCouponActivity.this, "use_coupon");
                            // Type 2 returns activity_id and money with code 1002; type 3 returns
                            // its id as a string and discount_amount with code 1001.
                            if (TextUtils.equals(couponType, "2")) {
                                intent.putExtra("activityId", couponList.get(position).activity_id);
                                intent.putExtra("discountPrice", couponList.get(position).money);
                                intent.putExtra("source_flag", couponList.get(position).source_flag);
                                setResult(1002, intent);
                            } else {
                                intent.putExtra("activityId", couponList.get(position).id + "");
                                intent.putExtra("discountPrice", couponList.get(position).discount_amount);
                                intent.putExtra("source_flag", couponList.get(position).source_flag);
                                setResult(1001, intent);
                            }
                            finish();
                        }
                    }
                }
            });
            loadCoupons(couponType, price);
        } else {
            tvNotVoucherUse.setVisibility(View.VISIBLE);
            voucherAdapter = new VoucherAdapter(null);
            voucherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (voucherAdapter.getData().get(position).status == 1) {//status为1时不可点击
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("activityId", voucherAdapter.getData().get(position).id + "");
                    // The voucher's money is a string converted to a double here, so it must be
                    // numeric. controlType is sent as source_flag.
                    intent.putExtra("discountPrice", Double.parseDouble(voucherAdapter.getData().get(position).money));
                    intent.putExtra("source_flag", voucherAdapter.getData().get(position).controlType);
                    setResult(1003, intent);
                    finish();
                }
            });
            voucherAdapter.setDisplayMode(4);
            recyclerView.setAdapter(voucherAdapter);
            loadVouchers(price);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tvNotUse = findViewById(R.id.tv_not_use);
        tvNotUse.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_use_coupon);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponEditText = findViewById(R.id.et_use_coupon);
        // Redeemed codes come back through onClick(String) below.
        couponEditText.setOnConversionListener(this);

        tvNotVoucherUse = findViewById(R.id.tv_not_voucher_use);
        tvNotVoucherUse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_not_use:
            case R.id.tv_not_voucher_use:
                // Both labels return code 1002 with an empty activityId and price 0.0, whatever
                // the mode. With no break, they then fall through to the backward case and finish.
                Intent intent = new Intent();
                intent.putExtra("activityId", "");
                intent.putExtra("discountPrice", 0.0);
                setResult(1002, intent);
            case R.id.button_backward:
                finish();
                break;

        }
    }

    @Override
    public void onClick(String couponCode) {
        // On success, shows a toast and reruns initData, which re-reads the extras, rebuilds the
        // list and adapter for the current mode and reloads from the server.
        MineApiClient.getInstance().redeemCouponCode(couponCode, null, 6)
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(App.getInstance(), getResources().getString(R.string.redeem_success));
                        initData();
                    }
                });
    }
}
