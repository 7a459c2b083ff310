/*
 * Shows a paged list of transfer records for a date range and opens a detail screen for a tapped
 * record. initView builds the list and adapter and starts the first load. loadRecords asks
 * MineApiClient for one page of 20, using the shared startDate, endDate and pageNo fields. The
 * time picker, refresh and the adapter's load-more hook each change those fields and then call
 * loadRecords again. Each reply is checked against the page that was current when it was
 * requested, and a failed load-more moves pageNo back so that the same page is asked for next
 * time.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.adapter.TransferRecordAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.TransferRecordBean;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.widget.pickerview.picker.TimePicker;

import java.util.Date;
import java.util.List;

public class TransferRecordActivity extends BaseToolbarActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private TransferRecordAdapter adapter;
    private TimePicker timePicker;

    /**
     * An empty value in either field makes loadRecords replace both fields before sending: endDate
     * becomes today and startDate becomes DateUtils.getDateOneYearAgoTomorrow().
     */
    private String startDate = "";
    private String endDate = "";

    /**
     * The 1-based page last requested; onLoadMoreRequested raises it, and a newly picked range or
     * a refresh sets it back to 1.
     */
    private int pageNo = 1;

    private View emptyView;

    private TextView emptyHintView;

    private void showTimePicker() {
        timePicker = new TimePicker.Builder(this, new TimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String startTime, String endTime) {
                // The range is stored before loadRecords runs, so this request and every later
                // load-more use the new dates; pageNo returns to 1 so the reply replaces the list
                // instead of being appended to it.
                startDate = startTime;
                endDate = endTime;
                pageNo = 1;
                loadRecords(true);
            }
        })
                .setSubmitText(getResources().getString(R.string.date_pick_ok))
                .setCancelText(getResources().getString(R.string.cancel))
                .setButtonTextSize(16)
                .setContentTextSize(10)
                .setSubmitColor(getResources().getColor(R.color.date_widget_blue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.date_widget_blue))//取消按钮文字颜色
                .setShowFullDate(true)
                .setEndYear(10000)
                .setSelectedDate(DateUtils.safeFormat(new Date(System.currentTimeMillis()), "yyyy-MM-dd"))
                .setCyclic(true)
                .build();

        timePicker.show(this);
    }

    private void loadRecords(final boolean isRefresh) {
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            endDate = DateUtils.safeFormat(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
            startDate = DateUtils.getDateOneYearAgoTomorrow();
        }
        // Captured so the callbacks can compare it with the live pageNo. Example: a load-more for
        // page 3 is in flight when new dates are picked, pageNo becomes 1, and the page-3 reply is
        // then ignored.
        final int requestPage = pageNo;
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
        // callback reaches the views after that.
        MineApiClient.getInstance().getTransferRecords(startDate, endDate, pageNo, 20)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback(this, isRefresh) {
                    public void handleResponse(BaseResponse<TransferRecordBean> responseBean) {
                        if (responseBean.success && requestPage == pageNo) {
                            TransferRecordBean data = responseBean.data;
                            int totalPage = data.totalPage;
                            List<TransferRecordBean.TransferRecordBeanData> cditBalanceLog = data.cditBalanceLog;
                            setHideError();
                            // Zero pages clears the list and attaches emptyView, with the hint
                            // text picked by DateUtils.isSameAsOneYearAgo(startDate, endDate).
                            if (totalPage == 0) {
                                adapter.setNewData(null);
                                adapter.setEmptyView(emptyView);
                                if (DateUtils.isSameAsOneYearAgo(startDate, endDate)) {
                                    emptyHintView.setText(getResources().getString(R.string.transfer_no_data_one_year));
                                } else {
                                    emptyHintView.setText(getResources().getString(R.string.empty_view_hint));
                                }
                                recyclerView.setAdapter(adapter);
                            }

                            // Page 1 replaces the whole list, which is how a new range or a
                            // refresh discards the rows of earlier pages.
                            if (1 == pageNo && cditBalanceLog != null) {
                                adapter.setNewData(cditBalanceLog);
                                adapter.loadMoreComplete();
                            }
                            // Later pages are appended only while pageNo is within totalPage; with
                            // totalPage 3, pages 2 and 3 are added.
                            if (1 != pageNo && pageNo <= totalPage) {
                                if (cditBalanceLog != null) {
                                    adapter.addData(cditBalanceLog);
                                    adapter.loadMoreComplete();
                                }
                            }
                            // Example: with totalPage 3, a reply for page 4 adds no rows and marks
                            // the end of paging in the adapter; totalPage 0 on page 1 ends paging
                            // too.
                            if (pageNo > totalPage) {
                                adapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        // A code of 0 is shown as a network problem, and any other code as a
                        // server error.
                        if (code == 0) {
                            setErrorIsShow(R.mipmap.icon_no_network, getResources().getString(R.string.order_not_newwork));
                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error, getResources().getString(R.string.status_error));
                        }
                        // Only a failed load-more for the current page rolls pageNo back. Example:
                        // page 3 fails, pageNo drops to 2, and the next onLoadMoreRequested raises
                        // it to 3 again. A failed page 1 leaves pageNo unchanged.
                        if (requestPage > 1 && requestPage == pageNo) {
                            pageNo--;
                            adapter.loadMoreFail();
                        }
                        finishRefresh();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finishRefresh();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((BaseResponse) response);
                    }
                });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getResources().getString(R.string.transfer_record));
        showForwardView(getString(R.string.life_time_choose),true);
        recyclerView = findViewById(R.id.transfer_record_rcv);
        // Inflated against the list's parent for its layout parameters but not attached; it
        // appears only once it is set as the adapter's empty view.
        emptyView = getLayoutInflater().inflate(R.layout.common_no_data_view, (ViewGroup) recyclerView.getParent(), false);
        emptyHintView = emptyView.findViewById(R.id.error_view_tv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TransferRecordAdapter();
        // The adapter and its listeners must be in place before loadRecords, because the response
        // handler writes to adapter.
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        loadRecords(true);
    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        // Hides the error view only when a network is available, then reloads in either case with
        // the page pageNo currently holds.
        if (NetworkUtils.isNetworkAvailable(App.getContext())) {
            setHideError();
        }
        loadRecords(true);
    }

    @Override
    protected void onForward(View view) {
        showTimePicker();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The tapped record is passed as a Serializable under the key transfer_record, and
        // whatever reads the bundle must use that same key.
        bundle.putSerializable("transfer_record", (TransferRecordBean.TransferRecordBeanData) adapter.getItem(position));
        IntentUtil.startActivityWithBundle(this, TransferDetailActivity.class, bundle);
    }

    @Override
    public void onLoadMoreRequested() {
        pageNo++;
        loadRecords(false);
    }

    @Override
    protected void onRefreshData() {
        super.onRefreshData();
        // Sets the page back to 1 so the reply replaces the list; the dates picked earlier are
        // kept.
        pageNo = 1;
        loadRecords(false);
    }
}
