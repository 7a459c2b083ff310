/*
 * Lists the user's living-payment records for one payCostType within a start/end date range,
 * paging through the server result with the adapter's load-more. The date views hold the range
 * that is actually sent: showDatePicker writes a view only after checkDateRange accepts the pick,
 * and loadPayRecords reads the views, not startDate/endDate. pageIndex is shared state. The choose
 * button, pull-to-refresh, an OrderRefresh event and a result from the detail screen each reset it
 * to 1 and reload, load-more raises it, and a failed later page lowers it again.
 */
package com.rensanix.loong.module.livingPayment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.adapter.LifePayRecordAdapter;
import com.rensanix.loong.module.livingPayment.api.LivingPaymentApiImpl;
import com.rensanix.loong.module.livingPayment.model.bean.PayRecordBean;
import com.rensanix.loong.module.mine.ui.RechargeDetailActivity;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.pickerview.picker.TimePicker;
import com.rensanix.loong.widget.pickerview.picker.TimePicker.OnPickerSelectListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LifePayRecordActivity extends BaseToolbarActivity implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Last date chosen in either picker, kept even when checkDateRange rejects it, and used as the
     * first selection of the next picker opened, whichever view it belongs to.
     */
    private String pickedDate;
    private TextView endTimeView, startTimeView, chooseButton;
    private RecyclerView recyclerView;
    private LifePayRecordAdapter recordAdapter;
    private View emptyView;
    private View errorView;
    /**
     * Working copies of the range used by checkDateRange; the start defaults to one month back and
     * the end to the current time, matching the views.
     */
    private String startDate = "",endDate  = "";
    private int pageIndex = 1, pageSize = 30;
    /**
     * Parsed start and end as epoch millis; 0 means not yet parsed, and while either is 0 the
     * 365-day span check in checkDateRange is skipped.
     */
    private long startMillis = 0, endMillis = 0;
    private int payCostType;
    private double exchangeRate;
    /**
     * Request code for the detail screen; onActivityResult reloads page 1 when that screen returns
     * result code 1.
     */
    private int requestCode = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_life_pay_record;
    }

    @Override
    public void initData() {
        super.initData();
        loadPayRecords(true);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        payCostType = getIntent().getIntExtra("payCostType", 0);
        exchangeRate = getIntent().getDoubleExtra("exchangeRate", 0.0);
        int titleRes = R.string.net_fee_menu;
        // payCostType 3 or 4 gets the phone fee title, 9 gets the recharge record title, and
        // anything else, including the default 0, gets the net fee title.
        if(3 == payCostType || 4 == payCostType){
            titleRes = R.string.phone_fee_menu;
        }else if(9 == payCostType){
            titleRes = R.string.recharge_record;
        }
        setTitle(getString(titleRes));
        setRefreshEnable(true);
        //选择
        chooseButton = findViewById(R.id.id_choose);
        chooseButton.setOnClickListener(this);

        //开始
        startTimeView = findViewById(R.id.tv_start_time);
        startDate = DateUtils.getDateOneMonthAgo();
        startTimeView.setText(startDate);
        startTimeView.setOnClickListener(this);

        //结束
        endTimeView = findViewById(R.id.tv_end_time);
        endDate = DateUtils.getCurrentTime();
        endTimeView.setText(endDate);
        endTimeView.setOnClickListener(this);
        //列表
        recyclerView = findViewById(R.id.recycle_view);

        // Inflated against the list's parent without attaching; the empty view is handed to the
        // adapter when the server reports zero pages.
        emptyView = getLayoutInflater().inflate(R.layout.common_no_data_view,
                (ViewGroup) recyclerView.getParent(), false);
        errorView = getLayoutInflater().inflate(R.layout.common_error_view,
                (ViewGroup) recyclerView.getParent(), false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recordAdapter = new LifePayRecordAdapter();
        recyclerView.setAdapter(recordAdapter);

        recordAdapter.setOnItemClickListener(this);
        // Registers onLoadMoreRequested for this RecyclerView; each call fetches the next page.
        recordAdapter.setOnLoadMoreListener(this, recyclerView);
        //订单状态改变  刷新数据
        subscribeOrderRefresh();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_start_time:
                showDatePicker(null == startTimeView ? null : startTimeView, 1);
                break;
            case R.id.tv_end_time:
                showDatePicker(null == endTimeView ? null : endTimeView, 2);
                break;
            case R.id.id_choose:
                // Validates both dates (type 0) before querying; an invalid range shows a toast
                // and leaves the list and pageIndex as they are.
                if(!checkDateRange(0)){
                    return;
                }

                pageIndex = 1;
                loadPayRecords(true);

                break;
        }
    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        // The error view is hidden only when a network is available, but the reload runs either
        // way, so onFail can show the error again.
        if (NetworkUtils.isNetworkAvailable(App.getContext())) {
            setHideError();
        }
        loadPayRecords(true);

    }

    /**
     * type 1 edits the start date and type 2 the end date; textView is the view that shows that
     * date, and its text is read back when a pick is rejected.
     */
    private void showDatePicker(final TextView textView, final int type) {
        new TimePicker.Builder(this, new OnPickerSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day, String date) {
                LifePayRecordActivity.this.pickedDate = date;
                long previousStartMillis = startMillis, previousEndMillis = endMillis;
                if (1 == type) {
                    startDate = date;
                } else if (2 == type) {
                    endDate = date;
                }
                // The field is updated before validation. A rejected date, and the millis it was
                // parsed to, are put back to the previous values; the view keeps its text.
                if (!checkDateRange(type)) {
                    startMillis = previousStartMillis;
                    endMillis = previousEndMillis;
                    if (1 == type) {
                        startDate = textView.getText().toString().trim();
                    } else if (2 == type) {
                        endDate = textView.getText().toString().trim();
                    }
                    return;
                }
                // Only an accepted date reaches the view, and that text is what loadPayRecords
                // sends.
                textView.setText(date);
            }
        })
                .setSubmitText(getString(R.string.date_pick_ok))
                .setCancelText(getString(R.string.date_pick_cancel))
                .setContentTextSize(16)//设置中间文字的字体大小
                .setItemHeight(45)//设置条目文字的高度
                .setSubmitColor(getResources().getColor(R.color.text_red1))
                .setCancelColor(getResources().getColor(R.color.text_red1))
                .setStartYear(2016)
                .setEndYear(2050)
                .setShowFullDate(true)
                .setSelectedDate(TextUtils.isEmpty(pickedDate) ? textView.getText().toString().trim() : pickedDate)
                .build().show(this);
    }

    /**
     * 请求 支付记录列表数据
     */
    private void loadPayRecords(boolean isShowProgress) {
        // startTime and endTime come from the view text and are left out when empty; showCount
        // asks for pages of pageSize (30) rows.
        Map<String, Object> data = new HashMap<>();
        data.put("payCostType", payCostType);
        data.put("currentPage", pageIndex);
        data.put("showCount", pageSize);
        if (!TextUtils.isEmpty(startTimeView.getText().toString().trim())) {
            data.put("startTime", startTimeView.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(endTimeView.getText().toString().trim())) {
            data.put("endTime", endTimeView.getText().toString().trim());
        }
        //获取缴费分页表
        LivingPaymentApiImpl.getInstance().getLifePayCostListPage(data)
                .compose(this.<BaseResponse<PayRecordBean>>bindUntilEvent(
                        ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<PayRecordBean>>(this, isShowProgress) {
                    @Override
                    public void onSuccess(BaseResponse<PayRecordBean> response) {
                        if (response.success) {
                            PayRecordBean bean = response.data;
                            int totalPage = bean.getTotalPage();
                            List<PayRecordBean.ResultListEntity> resultListEntities = bean.getResultList();
                            // With zero pages the list is cleared, the empty view is set, and the
                            // adapter is attached to the RecyclerView again.
                            if (totalPage == 0) {
                                recordAdapter.setNewData(null);
                                recordAdapter.setEmptyView(emptyView);
                                recyclerView.setAdapter(recordAdapter);
                            }
                            //第一页
                            if (1 == pageIndex && resultListEntities != null) {
                                recordAdapter.setNewData(resultListEntities);
                                recordAdapter.loadMoreComplete();
                            }
                            //加载更多
                            if (1 != pageIndex && pageIndex <= totalPage && resultListEntities != null) {
                                // Appended only for pages after the first that are still within
                                // totalPage.
                                recordAdapter.addData(resultListEntities);
                                recordAdapter.loadMoreComplete();
                            }
                            //加载完成
                            if (pageIndex > totalPage) {
                                recordAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        super.onFail(errorCode, errorMessage);
                        // errorCode 0 shows the no-network image and text; any other code shows
                        // the server error image and text.
                        if (errorCode == 0) {
                            setErrorIsShow(R.mipmap.icon_no_network, getResources().getString(R
                                    .string.order_not_newwork));
                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error, getResources().getString(R
                                    .string.status_error));
                        }
                        // A failed later page lowers pageIndex so the next load-more retries the
                        // same page; a page-1 failure leaves the index at 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                            recordAdapter.loadMoreFail();
                        }
                        finishRefresh();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finishRefresh();
                    }


                });
    }

    /**
     * type 1 checks only the start date, 2 only the end date, and 0 both. Each checked date must
     * be non-empty, parse as yyyy-MM-dd and not lie after now, and the start must not come after
     * the end, judged by DateUtils.compareDates returning 1. Parsing stores the result in
     * startMillis or endMillis as it goes, which showDatePicker restores when the date is
     * rejected.
     */
    private boolean checkDateRange(int type){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long currentMillis = new Date(System.currentTimeMillis()).getTime();
            if (1 == type || type == 0) {
                if (TextUtils.isEmpty(startDate)) {
                    ToastUtil.show(this, getString(R.string.data_start_time_error));
                    return false;
                }
                startMillis = simpleDateFormat.parse(startDate).getTime();
                if (startMillis > currentMillis) {
                    //开始时间不能大于当前时间
                    ToastUtil.show(this, getString(R.string.date_more_current));
                    return false;
                }
                if (1 == type && DateUtils.compareDates(startDate, endDate) == 1) {
                    ToastUtil.show(this, getString(R.string.error_date_choose));
                    return false;
                }

            }
            if (2 == type || type == 0) {
                if (TextUtils.isEmpty(endDate)) {
                    ToastUtil.show(this, getString(R.string.data_end_time_error));
                    return false;
                }
                endMillis = simpleDateFormat.parse(endDate).getTime();
                if (endMillis > currentMillis) {
                    //结束时间不能大于当前时间
                    ToastUtil.show(this, getString(R.string.date_more_current));
                    return false;
                }
                // Runs when the end date is checked (type 0 or 2); the start picker checks the
                // order above.
                if(DateUtils.compareDates(startDate, endDate) == 1){
                    ToastUtil.show(this, getString(R.string.error_date_choose));
                    return false;
                }

            }

            //当前时间间隔大于365天
            int days = (int) ((endMillis - startMillis) / (24 * 3600 * 1000));
            // Whole days come from dividing the millis gap by 86,400,000 with the remainder
            // dropped: a gap of 366 days and 5 hours gives 366 and is rejected, while 365 days and
            // 23 hours gives 365 and passes. After a first start pick with no end parsed yet,
            // endMillis is 0 and this check is skipped.
            if (days > 365 && 0 != startMillis && endMillis != 0) {
                ToastUtil.show(this, getString(R.string.date_most_12_month));
                return false;
            }
        } catch (ParseException e) {
            // A date that fails to parse is printed here and the method still returns true.
            e.printStackTrace();
        }
        return true;
    }

    public void subscribeOrderRefresh(){
        Disposable disposable = RxBus.getInstance().observe(OrderRefresh.class)
                .subscribe(new Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh refresh) {
                        // Only these three event types restart from page 1 with the progress
                        // dialog; other OrderRefresh types are ignored.
                        if(AppConstants.eventCodeSeven == refresh.type
                                || AppConstants.eventCodeTwentyOne == refresh.type
                                || refresh.type == AppConstants.eventCodeFifty){
                           pageIndex = 1;
                            loadPayRecords(true);
                        }
                    }
                });
                // Kept in mCompositeDisposable with the activity's other subscriptions, not bound
                // to DESTROY like the list request.
                mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onRefreshData() {
        super.onRefreshData();
        //回到第一页
        pageIndex = 1;
        // Reloads page 1 without the progress dialog; finishRefresh in onFinish or onFail ends the
        // refresh state.
        loadPayRecords(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.requestCode == requestCode && 1 == resultCode){
            pageIndex = 1;
            loadPayRecords(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // payOrderType 9 opens RechargeDetailActivity and any other type opens
        // LifePayRecordDetailActivity, both given the row and the exchangeRate extra this screen
        // received (0.0 when absent).
        PayRecordBean.ResultListEntity recordListEntity = (PayRecordBean.ResultListEntity) adapter.getData().get(position);
        Intent intent = new Intent();
        intent.setClass(this, recordListEntity.getPayOrderType() == 9 ? RechargeDetailActivity.class :LifePayRecordDetailActivity.class);
        intent.putExtra("exchangeRate", exchangeRate);// 传递当前汇率
        intent.putExtra("item_data", recordListEntity);
        startActivityForResult(intent, this.requestCode);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page without a dialog; if that request fails, onFail steps pageIndex
        // back.
        pageIndex++;
        loadPayRecords(false);
    }

}
