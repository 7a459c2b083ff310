/*
 * Shows one paged list of vouchers, picking either the available list or the other list from the
 * "status" argument (1 selects available). Pull-to-refresh resets pageIndex to 1 and load-more
 * advances it, and each request captures its page so the response or failure is applied to the
 * page it asked for. Page 1 replaces the adapter data and shows an empty or error view; later
 * pages append or step the index back on failure. Views are bound in initView but the adapter is
 * created in lazyFetchData, so refresh and retry depend on lazyFetchData having run.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.ShopListActivity;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.mine.adapter.VoucherAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.VoucherResponse;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.mine.ui.NoticeActivity;
import com.rensanix.loong.module.mine.ui.NoticeMainActivity;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;

import java.util.List;

public class VoucherFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView voucherRecycler;
    private View emptyView;
    private Activity activity;
    private View errorView;
    private VoucherAdapter voucherAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * totalPages and currentPage hold the last successful response's paging values, compared in
     * applyVoucherPage to end load-more.
     */
    private int totalPages;
    private int currentPage;
    /**
     * Next page to request, starting at 1 with pageSize 10 items per request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Defaults to 0, which selects the other (non-available) list when no argument overrides it.
     */
    private int status = 0;

    /**
     * requestedPage is captured before the call so the callbacks act on the page this request
     * asked for even if pageIndex changes meanwhile; the loading layout is shown as the adapter's
     * empty view until data arrives.
     */
    private void loadAvailableVouchers() {
        final int requestedPage = pageIndex;
        voucherAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) voucherRecycler.getParent());
        MineApiClient.getInstance().getVouchers(pageIndex, pageSize, AppConstants.eventCodeOne)
                .compose(this.<BaseResponse<VoucherResponse>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<VoucherResponse>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<VoucherResponse> response) {
                        // Paging values are taken from the response before applying it, because
                        // applyVoucherPage decides end-of-list from them.
                        totalPages = response.data.totalPage;
                        currentPage = response.data.currentPage;

                        // Uses the page index captured when the request was made.
                        applyVoucherPage(requestedPage, response.data.deliveryList);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        showPageFailure(requestedPage, code);
                        refreshLayout.finishRefresh();
                    }
                });
    }


    /**
     * A failed later page steps pageIndex back, unless a newer request has moved it, and offers
     * the retry footer. A failed first page shows the error view.
     */
    private void showPageFailure(int requestedPage, int code) {
        // Example: a load-more for page 3 fails while pageIndex is still 3, so it drops to 2 and
        // the next load-more asks for 3 again; if a refresh has since reset it to 1, it is left
        // alone.
        if (requestedPage > 1) {
            if (pageIndex == requestedPage) {
                pageIndex--;
            }
            voucherAdapter.loadMoreFail();
        } else {
            showErrorView(code);
        }
    }

    private void showErrorView(int code) {
        ImageView errorIcon = errorView.findViewById(R.id.error_retry_view);
        TextView errorTips = errorView.findViewById(R.id.error_view_tv);
        // Code 0 is treated as no network; any other code shows the server error image and text.
        if (code == 0) {
            errorIcon.setImageResource(R.mipmap.icon_no_network);//没有网络
            errorTips.setText(getResources().getString(R.string.order_not_newwork));
        } else {
            errorIcon.setImageResource(R.mipmap.icon_server_error);//后台接口错误
            errorTips.setText(getResources().getString(R.string.status_error));
        }
        voucherAdapter.notifyDataSetChanged();
        voucherAdapter.setEmptyView(errorView);
    }

    /**
     * The pageIndex parameter here is the requested page, not the field. Page 1 replaces the data
     * and shows emptyView when nothing came back; later pages append only non-empty results.
     */
    private void applyVoucherPage(int pageIndex, List<VoucherResponse.VoucherInfo> vouchers) {
        int size = vouchers == null ? 0 : vouchers.size();
        voucherAdapter.removeAllFooterView();
        if (pageIndex == 1) {
            voucherAdapter.setNewData(vouchers);
            if (size == 0) {
                voucherAdapter.setEmptyView(emptyView);
            }
        } else {
            if (size > 0) {
                voucherAdapter.addData(vouchers);
            }
        }

        // Example: currentPage 3 and totalPages 3 end load-more with its end footer visible (false
        // does not hide it); any other pair lets load-more fire again.
        if (currentPage == totalPages) {
            voucherAdapter.loadMoreEnd(false);
        } else {
            voucherAdapter.loadMoreComplete();
        }
    }

    /**
     * Same flow as loadAvailableVouchers against the unavailable-vouchers endpoint, sharing the
     * paging fields and failure handling.
     */
    private void loadOtherVouchers() {
        final int requestedPage = pageIndex;
        voucherAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) voucherRecycler.getParent());
        MineApiClient.getInstance().getUnavailableVouchers(pageIndex, pageSize, AppConstants.eventCodeOne)
                .compose(this.<BaseResponse<VoucherResponse>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<VoucherResponse>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<VoucherResponse> response) {
                        totalPages = response.data.totalPage;
                        currentPage = response.data.currentPage;
                        applyVoucherPage(requestedPage, response.data.deliveryList);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        showPageFailure(requestedPage, code);
                        refreshLayout.finishRefresh();
                    }
                });
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_cash_available;
    }

    /**
     * Only binds views and builds the empty and error views; the adapter they are shown in is
     * created later in lazyFetchData.
     */
    @Override
    protected void initView(LayoutInflater inflater) {
        activity = getActivity();
        refreshLayout = rootView.findViewById(R.id.refresh);
        voucherRecycler = rootView.findViewById(R.id.available_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        voucherRecycler.setLayoutManager(layoutManager);

        //虚位以待
        emptyView = getLayoutInflater().inflate(R.layout.empty_balance,
                (ViewGroup) voucherRecycler.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(getString(R.string.no_use_voucher));
        //代金券加载失败
        errorView = getLayoutInflater().inflate(R.layout.common_error_view,
                (ViewGroup) voucherRecycler.getParent(), false);
        // Retry reloads the current pageIndex without resetting it.
        errorView.findViewById(R.id.tv_common_error_load).setOnClickListener(this);

        // A refresh resets pageIndex to 1 so the result replaces the list through the page-1
        // branch of applyVoucherPage.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                if (status == 1) {
                    loadAvailableVouchers();
                } else {
                    loadOtherVouchers();
                }
            }
        });

    }

    @Override
    protected void lazyFetchData() {
        super.lazyFetchData();
        // A universalId of 0 means the voucher targets categories rather than one shop; a non-zero
        // universalId opens that shop's page.
        voucherAdapter = new VoucherAdapter(new VoucherAdapter.OnVoucherClickListener() {
            @Override
            public void onClick(VoucherResponse.VoucherInfo voucher) {
                if (voucher.universalId == 0) {
                    // A category of "0" or a comma-separated list posts a UserInfoEvent with
                    // eventCodeSix and, 500 ms later, closes the notice screens and the host
                    // activity; a single category opens the shop list for it instead.
                    if (TextUtils.equals("0", voucher.sellerCatId) || voucher.sellerCatId.contains(",")) {
                        RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeSix));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                App.getInstance().finishActivitiesOf(NoticeMainActivity.class);
                                App.getInstance().finishActivitiesOf(NoticeActivity.class);
                                activity.finish();
                            }
                        }, 500);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, ShopListActivity.class);
                        intent.putExtra("catId", voucher.sellerCatId);
                        // Stored coordinates are parsed as doubles, and an empty stored value is
                        // sent as 0.0.
                        intent.putExtra("lat", TextUtils.isEmpty(AppPrefs.getLatitude()) ? 0d : Double.parseDouble(AppPrefs.getLatitude()));
                        intent.putExtra("lon", TextUtils.isEmpty(AppPrefs.getLongitude()) ? 0d : Double.parseDouble(AppPrefs.getLongitude()));
                        intent.putExtra("catName", voucher.name);
                        startActivity(intent);
                    }

                } else {//商家Id
                    SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                    sellerInfoList.id = voucher.universalId;
                    IntentUtil.startActivityWithList(activity, ShopMainActivity.class, sellerInfoList);
                }
            }
        });
        // status must be read before the load-more listener and the first load below, both of
        // which branch on it.
        if (getArguments() != null) {
            status = getArguments().getInt("status");
        }
        voucherRecycler.setAdapter(voucherAdapter);
        // The load-more listener is tied to voucherRecycler; it advances pageIndex and reloads the
        // list chosen by status.
        voucherAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The index is advanced before the request and stepped back if it fails.
                pageIndex++;
                if (status == 1) {
                    loadAvailableVouchers();
                } else {
                    loadOtherVouchers();
                }
            }
        }, voucherRecycler);

        // Display mode 1 pairs with the available list and 2 with the other list; the first load
        // then requests the current pageIndex.
        if (status == 1) {
            voucherAdapter.setDisplayMode(1);
            loadAvailableVouchers();
        } else {
            voucherAdapter.setDisplayMode(2);
            loadOtherVouchers();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The error view's retry button reloads the list chosen by status without touching
            // pageIndex.
            case R.id.tv_common_error_load:
                if (status == 1) {
                    loadAvailableVouchers();
                } else {
                    loadOtherVouchers();
                }
                break;
            default:
                break;
        }
    }

}
