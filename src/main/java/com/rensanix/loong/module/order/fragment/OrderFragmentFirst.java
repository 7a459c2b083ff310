/*
 * Shows one tab of the order list: a RecyclerView backed by OrderFragmentAllAdapter inside a
 * SmartRefreshLayout, filled with pages of 5 orders from OrderApiClient for the "status" int in
 * its arguments. refresh and fetchOrders load page 1 and replace the rows, while the adapter's
 * load-more callback calls loadMoreOrders for later pages. Both paths end in fillList, which uses
 * the shared pageIndex, currentPage and totalPage to decide whether more pages remain. Empty,
 * error and not-logged-in views are swapped in as the adapter's empty view. Row clicks route by
 * refund and order status to payment, review, refund detail, reorder or confirm-receipt flows, and
 * OrderRefresh events from RxBus trigger a refresh.
 */
package com.rensanix.loong.module.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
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
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.order.adapter.OrderFragmentAllAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.AgainInfo;
import com.rensanix.loong.module.order.bean.OrderInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.ui.OrderDetailActivity3;
import com.rensanix.loong.module.order.ui.OrderDiscussActivity;
import com.rensanix.loong.module.order.ui.OrderPayActivity;
import com.rensanix.loong.module.order.ui.OrderReviewTheDetailsActivity;
import com.rensanix.loong.module.order.ui.RefundDetailActivity;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.SellerNotScopeDialog;
import com.rensanix.loong.widget.dialog.CustomDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OrderFragmentFirst extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private OrderFragmentAllAdapter adapter;
    private View emptyView;
    private View errorView;
    private View loginView;
    private SmartRefreshLayout refreshLayout;
    /**
     * 当前第几页
     */
    private int pageIndex = 1;
    /**
     * 总页数
     */
    private int totalPage;
    /**
     * 服务器当前页
     */
    private int currentPage;

    /**
     * This is the initial list handed to the adapter in initAdapter.
     */
    public List<OrderInfo.OrderCommentListBean> orderList = new ArrayList<>();
    private Activity activity;
    /**
     * Holds the latest response payload from either request; fillList reads its page numbers.
     */
    private OrderInfo orderInfo;
    SellerNotScopeDialog loadingDialog = null;

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_first;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        recyclerView = rootView.findViewById(R.id.RecyclerView1);
        refreshLayout = rootView.findViewById(R.id.refresh);
        activity = getActivity();
        // Must come after the recyclerView lookup, because the empty views are inflated against
        // its parent; initAdapter must also come after it, since it reads the arguments and sets
        // the adapter on recyclerView.
        initEmptyViews();
        initAdapter();
        initRefresh();
        subscribeRefreshEvents();
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyFetchData() {
        super.lazyFetchData();
        // The first load passes false, so the loading_view placeholder is shown while page 1 is
        // requested.
        refresh(false);
    }


    /**
     * 空白或错误页面
     */
    public void initEmptyViews() {
        //空白页
        emptyView = getLayoutInflater().inflate(
                R.layout.activity_shop_empty_order, (ViewGroup) recyclerView.getParent(), false);
        TextView btnSeeHomeOrders = emptyView.findViewById(R.id.btn_see_home);
        btnSeeHomeOrders.setOnClickListener(this);
        //错误页
        errorView = getLayoutInflater().inflate(
                R.layout.activity_shop_error_order, (ViewGroup) recyclerView.getParent(), false);
        TextView btnShopError = errorView.findViewById(R.id.btn_shop_error);
        btnShopError.setOnClickListener(this);
        //未登录页面
        loginView = getLayoutInflater().inflate(R.layout.activity_shop_empty_no_login, (ViewGroup) recyclerView.getParent(), false);
        TextView tvLogin = loginView.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
    }


    /**
     * 重载订单
     */
    public void reloadOrders(int status) {
        // Acts only once mCompositeDisposable is non-null. OrderFragment passes the tab's own
        // nonzero status, so fetchOrders does not need to read the arguments. When logged out, the
        // rows are cleared and the login view is shown.
        if (null != mCompositeDisposable) {
            if (AppPrefs.isLoggedIn()) {
                fetchOrders(status, false);
            } else {
                adapter.setEmptyView(loginView);
                adapter.setNewData(null);
            }
        }
    }

    /**
     * 拉取订单
     *
     * @param status    0 表示未指定状态
     */
    public void fetchOrders(int status, final boolean showLoadingDialog) {
        // Each fetch restarts at page 1 and turns off load-more while page 1 is requested, so a
        // scroll to the bottom cannot ask for page 2 in the meantime.
        pageIndex = 1;
        adapter.setEnableLoadMore(false);
        // A status of 0 means "use this tab's own status"; for example, a pull-to-refresh on the
        // refund tab calls fetchOrders(0, true) and requests status 3.
        if (status == 0) {
            Bundle bundle = getArguments();
            status = bundle.getInt("status");
        }
        // With true this step is skipped: refresh sets the placeholder itself before calling, and
        // a pull-to-refresh keeps the current rows under its header.
        if (!showLoadingDialog) {
            adapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
        }

        // Requests page pageIndex, which is always 1 here, with a page size of 5, all sent as
        // strings; the subscription is dropped when the fragment is destroyed.
        OrderApiClient.getInstance().getOrderList(String.valueOf(status), String.valueOf(pageIndex), String.valueOf(5))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<OrderInfo>>(mContext, "is_delayed") {
                    @Override
                    public void onSuccess(BaseResponse<OrderInfo> baseResponse) {
                        // The page counters and orderInfo must be set before fillList, which reads
                        // orderInfo to decide whether this was the last page.
                        totalPage = baseResponse.data.getTotalPage();
                        currentPage = baseResponse.data.getCurrentPage();
                        orderInfo = baseResponse.data;
                        List<OrderInfo.OrderCommentListBean> orderCommentListBean = orderInfo.getOrderCommentList();
                        fillList(true, orderCommentListBean);
                        // Ends any running pull-to-refresh animation, whichever caller started the
                        // fetch.
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnableRefresh(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // The error view is reconfigured on each failure: code 0 shows the
                        // no-network icon and text, and any other code, for example 500, shows the
                        // server-error ones.
                        ImageView iv_icon = errorView.findViewById(R.id.iv_shop_error_icon);
                        TextView tv_content = errorView.findViewById(R.id.tv_shop_error_content);
                        if (code == 0) {
                            iv_icon.setImageResource(R.mipmap.icon_no_network);
                            tv_content.setText(getResources().getString(R.string.order_not_newwork));
                        } else {
                            iv_icon.setImageResource(R.mipmap.icon_server_error);
                            tv_content.setText(getResources().getString(R.string.status_error));
                        }

                        adapter.setEmptyView(errorView);
                        adapter.setEnableLoadMore(true);
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnableRefresh(true);

                    }


                });
    }

    /**
     * 确认收货
     */
    public void confirmReceipt(String orderId) {
        // Only the right button sends inviteToOrder; on success it shows the server message and
        // reloads page 1 through refresh(false), while the left button just dismisses the dialog.
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();
        dialog.hideHint();
        dialog.setContent(getStringRes(R.string.did_receive_products));
        dialog.setLeftButton(getStringRes(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getStringRes(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                OrderApiClient.getInstance().inviteToOrder(orderId)
                        .subscribe(new HttpCallback<BaseResponse>(getActivity(), true) {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                ToastUtil.show(App.getInstance(), baseResponse.message);
                                refresh(false);
                            }
                        });
            }
        });
    }

    /**
     * 我想再来一单
     */
    public void gotoShop(String id, double lng, double lat) {
        // Sends the order id with the user's coordinates, then opens ShopMainActivity for the
        // returned seller id. The intent carries the "A_single_again" marker and the response flag
        // as the string "true" or "false". The seller id must parse as a decimal int.
        OrderApiClient.getInstance().reorder(id, lng, lat)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<AgainInfo>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseResponse<AgainInfo> baseResponse) {
                        SellerInfo.SellerInfoList sellerInfoList = new SellerInfo.SellerInfoList();
                        sellerInfoList.id = Integer.parseInt(baseResponse.data.getSellerId());
                        Intent intent = new Intent(getActivity(), ShopMainActivity.class);
                        intent.putExtra("list", sellerInfoList);
                        intent.putExtra("A_single_again", "A_single_again");
                        intent.putExtra("flag", String.valueOf(baseResponse.data.isFlag()));
                        startActivity(intent);
                    }
                });
    }

    /**
     * 去付款
     */
    public void gotoPay(String orderId, OrderInfo.OrderCommentListBean orderCommentListBean) {
        Intent intent = new Intent(mContext, OrderPayActivity.class);
        // The price and is_invite are passed as strings (for example, is_invite 1 becomes "1"),
        // and the order id is taken from the row bean.
        intent.putExtra("price", String.valueOf(orderCommentListBean.getActual_price()));
        intent.putExtra("orderId", orderCommentListBean.getId());
        intent.putExtra("isSelfGet", orderCommentListBean.getIs_invite() + "");
        startActivity(intent);
    }

    /**
     * 设置刷新
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // When logged out, no request is sent and only refreshLayout.finishRefresh() is called.
                if (AppPrefs.isLoggedIn()) {
                    // Passing true keeps the current rows visible under the refresh header instead
                    // of replacing them with the loading placeholder.
                    fetchOrders(0, true);
                } else {
                    OrderFragmentFirst.this.refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * 刷新订单列表
     */
    public void refresh(boolean isShowProgress) {
        // When logged in, shows the placeholder and re-enables pull-to-refresh before fetching
        // page 1 of the tab's status. When logged out, pull-to-refresh is disabled and the login
        // view replaces the rows.
        if (AppPrefs.isLoggedIn()) {
            adapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
            refreshLayout.setEnableRefresh(true);
            fetchOrders(0, isShowProgress);
        } else {
            refreshLayout.setEnableRefresh(false);
            adapter.setEmptyView(loginView);
            adapter.setNewData(null);
        }
    }

    /**
     * 初始化adapter
     */
    public void initAdapter() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderFragmentAllAdapter(R.layout.item_order, orderList);
        //设置加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with totalPage 3 and both counters at 1, page 2 is requested; once
                // either counter reaches 3, loadMoreEnd stops further requests.
                if (currentPage < totalPage && pageIndex < totalPage) {
                    ++pageIndex;
                    loadMoreOrders(pageIndex);
                } else {
                    OrderFragmentFirst.this.adapter.loadMoreEnd();
                }
            }
        }, recyclerView);

        // The tab status is read once here for setContextAndMode. Arguments must be set before
        // initView runs, because the bundle is dereferenced directly.
        Bundle bundle = OrderFragmentFirst.this.getArguments();
        final int status = bundle.getInt("status");
        adapter.setButtonClickListener(new OrderFragmentAllAdapter.ButtonClickListener() {
            @Override
            public void onSecondaryClick(String orderId, OrderInfo.OrderCommentListBean orderCommentListBean) {
                // Refund status 1 or 3 opens OrderReviewTheDetailsActivity when is_order_payment
                // is 2, and RefundDetailActivity otherwise, including when it is null. Any other
                // refund status reorders with the coordinates stored in AppPrefs, which must parse
                // as doubles.
                if (orderCommentListBean.getRerund_status() == 1 || orderCommentListBean.getRerund_status() == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("is_invite", orderCommentListBean.getIs_invite());
                    if (orderCommentListBean.getIs_order_payment() != null && orderCommentListBean.getIs_order_payment() == 2) {
                        intent.setClass(mContext, OrderReviewTheDetailsActivity.class);
                    } else {
                        intent.setClass(mContext, RefundDetailActivity.class);
                    }
                    startActivity(intent);
                } else {
                    String latitude = AppPrefs.getLatitude();
                    double dlat = Double.parseDouble(latitude);

                    String lngitude = AppPrefs.getLongitude();
                    double dlng = Double.parseDouble(lngitude);

                    gotoShop(orderCommentListBean.getId(), dlng, dlat);
                }
            }

            @Override
            public void onClick(String orderId, OrderInfo.OrderCommentListBean orderCommentListBean) {
                Intent intent = new Intent();
                // Here status is the row's order status and shadows the tab status captured above.
                // The checks run in order and the first match wins, so a refunding invite order
                // with order status 5 and invite status 1 goes to confirm receipt before the
                // refund screens.
                int status = orderCommentListBean.getOrder_status();

                if (orderCommentListBean.getRerund_status() == 1 || orderCommentListBean.getRerund_status() == 3) {
                    if (orderCommentListBean.getIs_invite() == 1) {
                        if (orderCommentListBean.getOrder_status() == 5) {
                            if (orderCommentListBean.getOrderinviteStatus() == 1) {
                                confirmReceipt(orderCommentListBean.getId());
                                return;
                            }
                        }
                    }
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("is_invite", orderCommentListBean.getIs_invite());
                    if (orderCommentListBean.getIs_order_payment() != null && orderCommentListBean.getIs_order_payment() == 2) {
                        intent.setClass(mContext, OrderReviewTheDetailsActivity.class);
                    } else {
                        intent.setClass(mContext, RefundDetailActivity.class);
                    }
                    startActivity(intent);
                    return;
                }
                // Status 8, refund status 4, or status 7 with refund status 0 reorders. Status 7
                // with refund status 2 falls through every branch below, so the click is ignored.
                if (status == 8 || orderCommentListBean.getRerund_status() == 4 || (status == 7 && orderCommentListBean.getRerund_status() == 0)) {
                    //再来一单
                    String latitude = AppPrefs.getLatitude();
                    double dlat = Double.parseDouble(latitude);

                    String lngitude = AppPrefs.getLongitude();
                    double dlng = Double.parseDouble(lngitude);

                    gotoShop(orderCommentListBean.getId(), dlng, dlat);
                    return;

                }
                if (status == 6) {
                    // 点评
                    Bundle bundle = new Bundle();
                    // The whole row bean is passed as a Serializable under "discuss_data", so
                    // OrderCommentListBean must stay Serializable.
                    bundle.putSerializable("discuss_data", orderCommentListBean);
                    intent.putExtras(bundle);
                    intent.setClass(mContext, OrderDiscussActivity.class);
                    startActivity(intent);
                    return;
                }
                if (status == 0) {
                    // 立即付款
                    gotoPay(orderId, orderCommentListBean);
                    return;
                }

                // 确认收货
                if (status == 2 || status == 3 || status == 4 || status == 5 || status == 9) {
                    if (orderCommentListBean.getIs_invite() == 1) {
                        confirmReceipt(orderCommentListBean.getId());
                    }
                }

            }

        });

        adapter.setItemClickListener(new OrderFragmentAllAdapter.ItemClickListener() {
            @Override
            public void onClick(String orderId, OrderInfo.OrderCommentListBean orderCommentListBean) {
                Intent intent = new Intent();
                // The detail screen gets the order id under "data", plus the seller order time and
                // the people count from the row.
                intent.putExtra("getSellerOrderTime",orderCommentListBean.getGetSellerOrderTime());
                intent.putExtra("orderPeople",orderCommentListBean.getOrderPeople());
                intent.putExtra("data", orderId);
                intent.setClass(mContext, OrderDetailActivity3.class);
                startActivity(intent);
            }
        });

        // Gives the adapter the tab status.
        adapter.setContextAndMode(mContext, status);
        recyclerView.setAdapter(adapter);

    }

    /**
     * @param pageIndex 当前第几页
     */
    public void loadMoreOrders(int pageIndex) {
        Bundle bundle = getArguments();
        // The status always comes from the arguments, not from the status last passed to
        // fetchOrders; for tabs set up by OrderFragment the two are the same.
        int status = bundle.getInt("status");

        OrderApiClient.getInstance().getOrderList(String.valueOf(status), String.valueOf(pageIndex), String.valueOf(5))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<OrderInfo>>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse<OrderInfo> baseResponse) {
                        totalPage = baseResponse.data.getTotalPage();
                        currentPage = baseResponse.data.getCurrentPage();
                        orderInfo = baseResponse.data;
                        List<OrderInfo.OrderCommentListBean> orderCommentList = orderInfo.getOrderCommentList();
                        // A null list leaves the adapter untouched for this response.
                        if (null != orderCommentList) {
                            fillList(false, orderCommentList);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // Rolls back the increment so the next load-more asks for the same page
                        // again; for example, a failed page 3 leaves pageIndex at 2, and the retry
                        // raises it back to 3.
                        --OrderFragmentFirst.this.pageIndex;
                        adapter.loadMoreFail();
                    }
                });
    }

    /**
     * 填充列表数据
     */
    private void fillList(boolean isRefresh, List<OrderInfo.OrderCommentListBean> orders) {
        int size = orders == null ? 0 : orders.size();
        // A refresh replaces all rows and shows emptyView when the list is null or empty; a later
        // page is appended instead.
        if (isRefresh) {
            adapter.setNewData(orders);
            if (size == 0) {
                adapter.setEmptyView(emptyView);
            }
        } else {
            adapter.addData(orders);
        }

        // 第几页和总页数一致并且pageIndex等于总页数
        if (null != orderInfo && orderInfo.getCurrentPage() == orderInfo.getTotalPage() && pageIndex == orderInfo.getTotalPage()) {

            adapter.loadMoreEnd(false);
            return;
        }
        adapter.loadMoreComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_see_home:
                // Asks other subscribers through RxBus, with code eventCodeSix, rather than
                // navigating from here.
                RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeSix));
                break;
            case R.id.btn_shop_error:
                // Retrying from the error view reloads page 1 of this tab with the loading
                // placeholder.
                fetchOrders(0, false);
                break;
            case R.id.tv_login:
                // The login screen is started for a result with request code 1, using the activity
                // saved in initView.
                IntentUtil.startActivityForResultWithCode(activity, LoginMainTabActivity.class, 1);
                break;
        }
    }

    public String getStringRes(int id) {
        // Uses getActivity, so it must only be called while the fragment is attached.
        return getActivity().getResources().getString(id);
    }


    /**
     * 订阅刷新事件
     */
    public void subscribeRefreshEvents() {
        Disposable subscription = RxBus.getInstance().observe(OrderRefresh.class)
                .subscribe(new Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh orderRefresh) throws Exception {

                        // Codes seven, twenty-one and forty-two refresh with true, so fetchOrders
                        // skips its own placeholder step; ten, fifteen, eighteen and twenty-two
                        // refresh with false. Each instance subscribes in its own initView, so one
                        // event refreshes every page whose view has been created.
                        if (orderRefresh.type == AppConstants.eventCodeSeven || orderRefresh.type == AppConstants.eventCodeTwentyOne
                                || orderRefresh.type == AppConstants.eventCodeFortyTwo) {
                            OrderFragmentFirst.this.refresh(true);
                        }
                        if (orderRefresh.type == AppConstants.eventCodeTen) {
                            OrderFragmentFirst.this.refresh(false);
                        }
                        if (orderRefresh.type == AppConstants.eventCodeFifteen) {
                            OrderFragmentFirst.this.refresh(false);
                        }
                        if (orderRefresh.type == AppConstants.eventCodeEighteen) {
                            OrderFragmentFirst.this.refresh(false);
                        }
                        if (orderRefresh.type == AppConstants.eventCodeTwentyTwo) {
                            OrderFragmentFirst.this.refresh(false);
                        }
                    }
                });
        // Added to BaseFragment's mCompositeDisposable, in the same way as in OrderFragment.
        mCompositeDisposable.add(subscription);
    }
}
