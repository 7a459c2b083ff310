/*
 * Shows the user's errand orders as a paged list that ErrandOrderPresenter loads and returns
 * through showOrderInfo and showLoading. initView builds the presenter, list and empty view, and
 * initData asks for page 1 and subscribes to bus events. Pull-to-refresh, the error retry and the
 * reload event all call loadOrders with a refresh flag, which decides whether showOrders replaces
 * the rows or appends them. currentPage and orderInfo are shared between the load-more listener
 * and showOrders to decide when paging stops. A tapped order opens its detail screen, opens
 * payment, or hands its id back to the caller, depending on its status and the "activity" extra.
 */
package com.rensanix.loong.module.errand.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.errand.adapter.ErrandOrderAdapter;
import com.rensanix.loong.module.errand.contract.ErrandOrderContract;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderInfo;
import com.rensanix.loong.module.errand.model.event.ErrandEvent;
import com.rensanix.loong.module.errand.model.event.PayEvent;
import com.rensanix.loong.module.errand.presenter.ErrandOrderPresenter;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ErrandOrderActivity extends BaseToolbarActivity implements ErrandOrderAdapter.OrderClickListener, ErrandOrderContract.ErrandOrderView {
    /**
     * Created in initView, so it is null before then; every page load goes through it.
     */
    ErrandOrderPresenter mPresenter;
    private RecyclerView recyclerView;
    private ErrandOrderAdapter adapter;
    // 当前页索引
    private int currentPage = 1;
    // 每页数量
    private int pageSize = 10;
    // api返回的实际的页组信息
    private ErrandOrderInfo orderInfo;
    /**
     * Built once in initList and attached only when a refreshed page comes back with no orders.
     */
    private View emptyView;
    /**
     * The "activity" intent extra. When it equals "1", tapping an unpaid-status-free order opens
     * ErrandActivity instead of returning a result. It is also forwarded to the detail screen.
     */
    private String fromActivity;

    private void initList() {

        ArrayList<ErrandOrderInfo.OrderRunningListBean> orders = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no rows; showOrders fills it.
        adapter = new ErrandOrderAdapter(orders);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ErrandOrderInfo.OrderRunningListBean order = (ErrandOrderInfo.OrderRunningListBean) adapter.getItem(position);
                Bundle data = new Bundle();
                data.putString("id", order.id);
                data.putInt("status", order.orderStatus);
                data.putString("activity", fromActivity);
                // Request code 1 is what onActivityResult matches to pass the detail screen's
                // returned id back up.
                IntentUtil.startActivityForResultWithBundle(ErrandOrderActivity.this, ErrandOrderDetailActivity.class, data, 1);
            }
        });
        recyclerView.setAdapter(adapter);
        // Inflated against the list's parent without attaching it, so the adapter can host it
        // later as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) recyclerView.getParent(), false);
        TextView emptyViewText = emptyView.findViewById(R.id.tv_empty);
        ImageView emptyViewImage = emptyView.findViewById(R.id.iv_empty);
        emptyViewImage.setImageResource(R.mipmap.icon_no_errand_order);
        emptyViewText.setText(getString(R.string.errand_order_no_order));
        emptyViewText.setBackground(null);
        emptyViewText.setTextColor(getResources().getColor(R.color.dull_black));

        // The adapter's per-order click callback comes back to onOrderClick.
        adapter.setOrderClickListener(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the next page only while both the server's reported page and the local
                // counter are below totalPage. Example: with totalPage 3 and page 2 shown,
                // currentPage becomes 3 and page 3 loads. Once page 3 arrives both values are 3,
                // so the next request ends paging.
                if (orderInfo.getCurrentPage() < orderInfo.getTotalPage() && currentPage < orderInfo.getTotalPage()) {
                    currentPage++;
                    mPresenter.loadOrders(false, currentPage, pageSize);
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, recyclerView);
    }

    private void showOrders(boolean isRefresh, BaseResponse<ErrandOrderInfo> orders) {

        // Keeps the latest response so the load-more listener can compare its page numbers.
        orderInfo = orders.data;
        List<ErrandOrderInfo.OrderRunningListBean> orderRunningList = orderInfo.getOrderRunningList();
        // A null list counts as zero orders. On a refresh that shows the empty view; otherwise
        // nothing is appended.
        int size = (orderRunningList == null) ? 0 : orderRunningList.size();
        if (isRefresh) {
            adapter.setNewData(orderRunningList);
            if (size == 0) {
                adapter.setEmptyView(emptyView);
            }
        } else if (orderRunningList != null) {
            adapter.addData(orderRunningList);
        }
        // Paging ends only when the response and currentPage both sit on the last page. Otherwise
        // loadMoreComplete lets the next scroll to the end call onLoadMoreRequested again.
        if (orderInfo != null && orderInfo.getCurrentPage() == orderInfo.getTotalPage() && currentPage == orderInfo.getTotalPage()) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void subscribeEvents() {
        Disposable subscribeErrandEvent = RxBus.getInstance().observe(ErrandEvent.class)
            .subscribe(new Consumer<ErrandEvent>() {
                @Override
                public void accept(ErrandEvent message) throws Exception {
                    // eventCodeThirty is posted by ErrandPayActivity.goToOrderList; it resets to
                    // page 1 and replaces the list. eventCodeTwentyEight closes this screen.
                    if (AppConstants.eventCodeThirty == message.getType()) {
                        // 刷新订单列表
                        currentPage = 1;
                        mPresenter.loadOrders(true, currentPage, pageSize);
                    } else if (AppConstants.eventCodeTwentyEight == message.getType()) {
                        ErrandOrderActivity.this.finish();
                    }
                }
            });

        Disposable subscribePayEvent = RxBus.getInstance().observe(PayEvent.class)
            .subscribe(new Consumer<PayEvent>() {
                @Override
                public void accept(PayEvent message) throws Exception {
                    // Triggers the refresh control's automatic refresh.
                    if (AppConstants.eventCodeSeven == message.type) {
                        // 刷新包裹列表
                        mSmartRefresh.autoRefresh();
                    }
                }
            });
        // Both subscriptions go into the shared composite so they are held with the activity's
        // other subscriptions.
        mCompositeDisposable.add(subscribePayEvent);
        mCompositeDisposable.add(subscribeErrandEvent);
    }

    @Override
    public void onOrderClick(ErrandOrderInfo.OrderRunningListBean order) {
        String orderId = order.id;
        // Status 0 orders go to payment with the price as a string and the creation time.
        // ErrandPayActivity parses that price and measures its 15-minute window from createTime.
        if (order.orderStatus == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("id", orderId);
            bundle.putString("money", String.valueOf(order.totalPrice.doubleValue()));
            bundle.putLong("time", order.createTime);
            IntentUtil.startActivityWithBundle(ErrandOrderActivity.this, ErrandPayActivity.class, bundle);
        } else {
            if (TextUtils.equals("1",fromActivity)){
                Bundle data = new Bundle();
                data.putString("id", orderId);
                data.putString("activity", "1");// 标记是从订单列表里打开的跑腿界面
                IntentUtil.startActivityWithBundle(this, ErrandActivity.class, data);
            }else {
                Bundle data = new Bundle();
                data.putString("id", order.id);
                // Any other status, when not opened with "1", returns the tapped order's id to the
                // caller with code 1 and closes this screen.
                IntentUtil.finishWithResult(this, data, 1);
            }

        }
    }

    @Override
    public void showOrderInfo(boolean isRefresh, BaseResponse<ErrandOrderInfo> orders) {
        // Clears the loading and error states and stops the refresh spinner before binding rows.
        setLoadingShow(false);
        setComErrorView(false);
        mSmartRefresh.finishRefresh();
        showOrders(isRefresh, orders);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showLoading() {
        // Hides the loading indicator and shows the error view, whose retry is handled by
        // onErrorOnClick.
        setLoadingShow(false);
        setComErrorView(true);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_errand_order;
    }

    @Override
    public void initData() {

        // currentPage is still 1 here, so the first response replaces the empty list.
        mPresenter.loadOrders(true, currentPage, pageSize);
        subscribeEvents();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mPresenter = new ErrandOrderPresenter(this, this);
        setTitle(getString(R.string.errand_order));
        setRefreshEnable(true);
        fromActivity = getIntent().getStringExtra("activity");
        recyclerView = findViewById(R.id.recycler_errand);
        initList();

        // The loading indicator stays until showOrderInfo or showLoading turns it off.
        setLoadingShow(true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries data is forwarded. Request 1 comes from the detail screen,
        // and its "id" becomes this screen's own result before it closes.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id", data.getStringExtra("id"));
                    IntentUtil.finishWithResult(ErrandOrderActivity.this, bundle, 1);
                    break;
            }
        }
    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        setLoadingShow(true);
        // The retry reloads the current page. Page 1 replaces the list; later pages are appended.
        mPresenter.loadOrders(currentPage == 1, currentPage, pageSize);
    }

    @Override
    protected void onRefreshData() {
        // Pull-to-refresh always restarts from page 1 so the stale rows are replaced.
        currentPage = 1;
        mPresenter.loadOrders(true, currentPage, pageSize);
    }
}
