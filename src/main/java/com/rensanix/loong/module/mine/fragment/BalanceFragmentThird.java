/*
 * Lists the balance log entries of balance type 2 one page at a time, inside a pull-to-refresh
 * layout. The first fetch comes from lazyFetchData. Pull-to-refresh, an RxBus time-range event and
 * the retry button reset or repeat requestBalanceData, and scrolling to the end advances pageIndex
 * up to totalPage. A load-more that fires while a refresh is running is ended at once instead of
 * fetching. isRefresh, shared by all these paths, makes updateList replace the list for page 1 and
 * append for later pages, and tells the callbacks whether to close the refresh header.
 */
package com.rensanix.loong.module.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.adapter.BalanceAllAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.BalanceDetail;
import com.rensanix.loong.module.mine.model.event.BalanceEvent;
import com.rensanix.loong.module.mine.ui.BalanceDetailActivity;
import com.rensanix.loong.module.mine.ui.TransactionDetailActivity;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class BalanceFragmentThird extends BaseFragment implements View.OnClickListener{

    private int pageIndex = 1;
    /**
     * Starts at 1, so a scroll to the end before the first response marks the list as ended
     * instead of asking for page 2.
     */
    private int totalPage = 1;
    /**
     * Also serves as the full-page threshold in updateList.
     */
    private final int pageSize = 20;
    private final int balanceType = 2;
    private String startTime, endTime;
    boolean isRefresh = true;

    private RecyclerView recyclerView;
    private BalanceAllAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View errorView;
    private View emptyView;

    /**
     * Example with pageSize 20: a fresh response of 0 entries clears the list, shows emptyView and
     * calls loadMoreEnd(true). An appended page of 20 is added, and loadMoreComplete keeps paging
     * open.
     */
    private void updateList(boolean requestNewData, List<BalanceDetail.BalanceLogBean> newData) {
        int newDataSize = newData == null ? 0 : newData.size();
        if (requestNewData) {
            adapter.setNewData(newData);
            if (newDataSize == 0) {
                adapter.setEmptyView(emptyView);
            }//空布局
        } else {
            if (newDataSize > 0) {
                adapter.addData(newData);
            }
        }
        if (newDataSize < pageSize) {
            adapter.loadMoreEnd(requestNewData);
        } else {
            adapter.loadMoreComplete();
        }
    }


    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Inflated without being attached; the parent is given only for layout params. The retry
        // button inside it calls back into onClick.
        errorView = getLayoutInflater().inflate(R.layout.common_error_view, (ViewGroup) recyclerView.getParent(), false);
        errorView.findViewById(R.id.tv_common_error_load).setOnClickListener(this);
        emptyView = getLayoutInflater().inflate(R.layout.activity_balance_detail_empty, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BalanceAllAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter's data list, and the whole entry goes to the
                // detail screen as the "balanceId" extra.
                BalanceDetail.BalanceLogBean model = (BalanceDetail.BalanceLogBean) adapter.getData().get(position);
                Intent intent = new Intent(mContext, TransactionDetailActivity.class);
                intent.putExtra("balanceId", model);
                startActivity(intent);
            }
        });
    }
    /**
     * 绑定事件
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;//下拉刷新让第一页重新开始
                isRefresh = true;//下拉刷新标记
                requestBalanceData();//重新请求数据
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ends the load-more at once while the refresh runs, so the page-1 result is not
                // mixed with a next page.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    adapter.loadMoreComplete();
                    return;
                }
                isRefresh = false;
                // Stops at totalPage: with 2 pages, a scroll to the end after page 2 only marks
                // the end.
                if (pageIndex < totalPage) {
                    pageIndex++;
                    requestBalanceData();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }
        }, recyclerView);
    }

    /**
     * 时间戳被选中事件
     */
    private void subscribeBalanceEvent() {
        Disposable disposable = RxBus.getInstance()
                .observe(BalanceEvent.class)
                .subscribe(new Consumer<BalanceEvent>() {
                    @Override
                    public void accept(BalanceEvent event) {
                        // Only type 46 is acted on, and the new time range sticks for every later
                        // request.
                        if (event.getType() == 46) {
                            startTime = event.getStartTime();
                            endTime = event.getEndTime();
                            pageIndex = 1;
                            isRefresh = true;
                            requestBalanceData();
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 网络请求
     */
    private void requestBalanceData() {
        // Set before every request; as the empty view it is visible only when the list has no
        // entries.
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
        // Counts are sent as strings, and accountId comes from BalanceDetailActivity's static
        // field when the call is made. bindUntilEvent(DESTROY) cuts off the response once the
        // fragment is destroyed.
        MineApiClient.getInstance()
                .getBalanceLog("" + pageIndex, "" + pageSize, "" + balanceType, BalanceDetailActivity.accountId, startTime, endTime)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<BalanceDetail>>(getActivity(), "is_delayed") {
                    @Override
                    public void onSuccess(BaseResponse<BalanceDetail> data) {
                        // Without a payload nothing in the list changes, but the refresh still
                        // closes.
                        if (data.data != null) {
                            totalPage = data.data.getTotalPage();
                            updateList(isRefresh, data.data.getBalanceLog());
                        }
                        finishRefreshIfNeeded();
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        setErrorStatus(errorView, code);
                        // Shown in place of rows only if the list is empty; existing rows stay
                        // after a failed load-more.
                        adapter.setEmptyView(errorView);
                        // Rolls back the load-more step so that a retry asks for the same page.
                        if (!isRefresh) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();//加载更多失败
                        finishRefreshIfNeeded();
                    }
                });
    }

    /**
     * Only refresh requests close the refresh header.
     */
    public void finishRefreshIfNeeded() {
        if(isRefresh) {
            //结束下拉刷新
            refreshLayout.finishRefresh();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_balance_detail_expend;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // mContext is set here because setupRecyclerView uses it for the layout manager and the
        // item-click intent, so this must come before that call.
        mContext = getActivity();
        recyclerView = rootView.findViewById(R.id.RecyclerView);
        refreshLayout = rootView.findViewById(R.id.refresh);
        setupRecyclerView();
        bindListeners();
        subscribeBalanceEvent();
    }

    @Override
    protected void lazyFetchData() {
        super.lazyFetchData();
        // First load: page 1 with isRefresh true and no time range.
        requestBalanceData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_common_error_load:
                // Repeats the request with the current page and flag.
                requestBalanceData();
                break;
            default:
                break;
        }

    }
}
