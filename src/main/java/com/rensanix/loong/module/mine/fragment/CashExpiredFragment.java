/*
 * Lists the user's coupons of status "0" with no code entry and no tap action, using the same
 * loading, empty and error flow as the available tab. initView builds the list and inflates the
 * empty and error views, and lazyFetchData triggers loadCoupons. loadCoupons shows a loading view,
 * requests the coupons, and then fills the adapter or shows the empty or error view. The error
 * view's retry button calls this fragment's onClick to load again. Each request is bound to the
 * DESTROY event.
 */
package com.rensanix.loong.module.mine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.adapter.CashExpiredAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.CouponInfo;
import com.rensanix.loong.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class CashExpiredFragment extends BaseFragment implements View.OnClickListener {
    private CashExpiredAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private View errorView;
    private TextView retryButton;
    /**
     * Sent as the status argument of getUserCoupons; the available tab sends "1".
     */
    private final String couponStatus = "0"; // 0 expired
    List<CouponInfo> coupons = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_cash_expired;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        recyclerView = rootView.findViewById(R.id.available_recycler);
        // mContext comes from BaseFragment, while the available tab passes the activity here.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CashExpiredAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Inflated without attaching so setEmptyView can show them later; this tab sets no
        // listener on the empty view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_balance, (ViewGroup) recyclerView.getParent(), false);
        errorView = getLayoutInflater().inflate(R.layout.common_error_view, (ViewGroup) recyclerView.getParent(), false);
        retryButton = errorView.findViewById(R.id.tv_common_error_load);
        // Here the retry button's visibility is left as the layout defines it.
        retryButton.setOnClickListener(this);

    }

    @Override
    protected void lazyFetchData() {
        super.lazyFetchData();
        // The first load happens here rather than in initView.
        loadCoupons();
    }

    private void loadCoupons(){
        // The loading layout serves as the empty view until a callback replaces it.
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
        MineApiClient.getInstance().getUserCoupons(couponStatus,AppConstants.eventCodeOne+"")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<CouponInfo>>(getActivity(),"is_delayed") {
                    @Override
                    public void onSuccess(BaseArrayResponse<CouponInfo> response) {
                        // data should be list of coupon
                        if (response.data != null && response.data.size() > 0) {
                            coupons = response.data;
                            // Status 0 is set on the adapter before rows are passed in, and
                            // addData is called here, where the available tab calls setNewData.
                            adapter.setStatus(0);
                            adapter.addData(coupons);
                        } else {
                            adapter.setEmptyView(emptyView);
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
                // Both branches reload. Offline, a freshly inflated error view (a local, not the
                // field) replaces the loading view at once, and a later onFail puts the field's
                // errorView back.
                if (NetworkUtils.isNetworkAvailable(App.getContext())) {
                    // refresh data
                    loadCoupons();
                } else {
                    loadCoupons();
                    View errorView = getLayoutInflater().inflate(R.layout.common_error_view, (ViewGroup) recyclerView.getParent(), false);
                    retryButton = errorView.findViewById(R.id.tv_common_error_load);
                    retryButton.setOnClickListener(this);
                    adapter.setEmptyView(errorView);
                }
                break;
        }
    }
}
