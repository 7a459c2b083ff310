/*
 * Shows the user's coupons of status "1" in a list with a code-entry header, and sends a tapped
 * coupon to a store list, a single store, or back out of the screen. initView builds the list, a
 * header holding one CouponEditText, and two alternate views: an empty view with a second
 * CouponEditText, and an error view. loadCoupons then switches the shared adapter between loading,
 * data, empty and error states. Both code inputs report to onClick(String), which redeems the code
 * and reloads the list on success. Each request is bound to the fragment's DESTROY event, so its
 * callbacks stop once the fragment is destroyed.
 */
package com.rensanix.loong.module.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.ShopListActivity;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.mine.adapter.CashAvailableAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.CouponInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.CouponEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * View.OnClickListener serves the error view's retry button, and OnConversionListener serves both
 * coupon-code inputs.
 */
public class CashAvailableFragment extends BaseFragment  implements View.OnClickListener,CouponEditText.OnConversionListener {
    private RecyclerView recyclerView;
    private CashAvailableAdapter adapter;
    private View emptyView;
    private View errorView;
    private TextView retryButton;
    private CouponEditText couponEditText;
    private CouponEditText emptyCouponEditText;
    /**
     * Sent as the status argument of getUserCoupons; the expired tab sends "0" through the same
     * call.
     */
    private final String couponStatus = "1"; // 1 available
    /**
     * Holds the last non-empty list returned; each successful load replaces it rather than merging
     * into it.
     */
    private List<CouponInfo> coupons = new ArrayList<>();
    /**
     * Set in initView and read by the coupon click routing, including the delayed finish below.
     */
    Activity activity;
    @Override
    protected int getLayout() {
        return R.layout.fragment_cash_available;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        activity = getActivity();
        SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.refresh);
        // Pull-to-refresh is off, so the list reloads only through the lazy fetch, the retry
        // button or a redeemed code.
        refreshLayout.setEnableRefresh(false);
        recyclerView = rootView.findViewById(R.id.available_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Routes by source flag: 1 or 6 lead toward stores, 3 or 7 post event code six and close
        // the activity, and any other flag does nothing.
        adapter = new CashAvailableAdapter(new CashAvailableAdapter.CouponClickListener() {
            @Override
            public void onClick(CouponInfo coupon) {
                if (coupon.getSourceFlag() == 1 || coupon.getSourceFlag() == 6) {
                    // With universal id 0 the seller category id decides the route; any other
                    // value opens ShopMainActivity for the coupon's seller id.
                    if(coupon.getUniversal_id() == 0){
                        // Category "0" or a comma list such as "12,15" posts event code six and
                        // closes the screen, while a single id such as "12" opens ShopListActivity
                        // for that category.
                        if(TextUtils.equals("0",coupon.getSellerCatId()) || coupon.getSellerCatId().contains(",")) {
                            hintKbTwo();
                            RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeSix));
                            Handler handler = new Handler();
                            // Here the finish waits 500 ms after hintKbTwo and the event post,
                            // whereas the flag 3/7 branch finishes at once.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            }, 500);
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(activity,ShopListActivity.class);
                            intent.putExtra("catId",coupon.getSellerCatId());
                            // Stored coordinates are strings; an empty one is sent as 0.0, so both
                            // extras are always doubles.
                            intent.putExtra("lat",TextUtils.isEmpty(AppPrefs.getLatitude())?0d:Double.parseDouble(AppPrefs.getLatitude()));
                            intent.putExtra("lon",TextUtils.isEmpty(AppPrefs.getLongitude())?0d:Double.parseDouble(AppPrefs.getLongitude()));
                            intent.putExtra("catName",coupon.getName());
                            startActivity(intent);
                        }
                    }else {
                        // Only the id is filled in on this SellerInfoList before it is handed to
                        // ShopMainActivity.
                        SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                        sellerInfoList.id = coupon.getSellerId();
                        IntentUtil.startActivityWithList(activity, ShopMainActivity.class, sellerInfoList);
                    }
                } else if (coupon.getSourceFlag() == 3 || coupon.getSourceFlag() == 7) {
                    RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeSix));

                    // Finishes immediately after the event is posted, with no delay and no
                    // hintKbTwo call.
                    activity.finish();
                }
            }
        });
        View headView;
        // The header carries the code-entry field shown above the rows whenever coupons exist.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_cash_available,null);
        couponEditText = headView.findViewById(R.id.et_coupon_edit);
        couponEditText.setOnConversionListener(this);
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Both views are inflated against the list's parent without being attached, so they can
        // later be passed to setEmptyView; the empty layout holds its own code input for when
        // there are no rows.
        emptyView = getLayoutInflater().inflate(R.layout.empty_balance, (ViewGroup) recyclerView.getParent(), false);
        errorView = getLayoutInflater().inflate(R.layout.common_error_view, (ViewGroup) recyclerView.getParent(), false);
        retryButton = errorView.findViewById(R.id.tv_common_error_load);
        // The retry button on this error view is made visible explicitly.
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(this);

        emptyCouponEditText = emptyView.findViewById(R.id.et_coupon_edit);
        emptyCouponEditText.setOnConversionListener(this);
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void lazyFetchData() {
        super.lazyFetchData();
        // The first load happens here rather than in initView.
        loadCoupons();
    }

    private void loadCoupons(){
        // The loading layout serves as the empty view until onSuccess or onFail replaces it.
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
        // Requests status "1" coupons, with eventCodeOne turned into a string as the second
        // argument.
        MineApiClient.getInstance().getUserCoupons(couponStatus,AppConstants.eventCodeOne+"")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<CouponInfo>>(getActivity(),"is_delayed") {
                    @Override
                    public void onSuccess(BaseArrayResponse<CouponInfo> response) {
                        // data should be list of coupon
                        if (response.data != null && response.data.size() > 0) {
                            coupons = response.data;
                            adapter.setNewData(coupons);
                            // When data exists, the header input is shown and the empty view's
                            // input is hidden.
                            couponEditText.setVisibility(View.VISIBLE);
                            emptyCouponEditText.setVisibility(View.GONE);
                        } else {
                            adapter.setEmptyView(emptyView);
                            emptyCouponEditText.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        ImageView imageView = errorView.findViewById(R.id.error_retry_view);
                        TextView errorTextView = errorView.findViewById(R.id.error_view_tv);
                        // Code 0 selects the no-network icon and text; any other code selects the
                        // server-error pair.
                        if(code == 0){
                            imageView.setImageResource(R.mipmap.icon_no_network);
                            errorTextView.setText(getResources().getString(R.string.order_not_newwork));
                        }else{
                            imageView.setImageResource(R.mipmap.icon_server_error);
                            errorTextView.setText(getResources().getString(R.string.status_error));
                        }
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(errorView);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_common_error_load:
                // Both branches reload. Without a connection, a newly inflated error view, not the
                // errorView field, also replaces the loading view at once, and a later onFail sets
                // the field's errorView back as the empty view.
                if (NetworkUtils.isNetworkAvailable(App.getContext())) {
                    // refresh data
                    loadCoupons();
                } else {
                    loadCoupons();
                    // This local view shadows the field, and the retryButton field is repointed to
                    // its button.
                    View errorView = getLayoutInflater().inflate(R.layout.common_error_view, (ViewGroup) recyclerView.getParent(), false);
                    retryButton = errorView.findViewById(R.id.tv_common_error_load);
                    retryButton.setOnClickListener(this);
                    adapter.setEmptyView(errorView);
                }
                break;
        }
    }

    @Override
    public void onClick(String code) {
        // Redeems the entered code with null as the second argument and a fixed 5 as the third. On
        // success it shows a toast and reloads, so the new coupon appears. With no onFail
        // override, failures go to HttpCallback's default handling.
        MineApiClient.getInstance().redeemCouponCode(code,null,5)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(getActivity(),true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        com.easytools.util.ToastUtil.show(App.getInstance(),getResources().getString(R.string.redeem_success));
                        loadCoupons();
                    }
                });
    }
}
