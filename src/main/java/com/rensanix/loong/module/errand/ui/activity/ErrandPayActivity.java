/*
 * Pays for one errand order inside a 15-minute window. initView styles the toolbar, creates the
 * presenter, and inflates a header (time left, price, exchange rate) and a footer (pay button)
 * around the payment-method list. initData reads the order id, amount and creation time, starts
 * the countdown, and asks the presenter for payment methods. showPayWays fills the list and
 * preselects a method, setting mPayType and mPayWay, which are shared with the base class. The pay
 * button sends mPayType to the presenter, whose result goes to tuneUpPayWay. PayPal and PayMaya
 * results return through onActivityResult, and an OrderRefresh event of eventCodeSeven sends the
 * user back to the order list.
 */
package com.rensanix.loong.module.errand.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BasePayActivity;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.module.errand.contract.ErrandPayContract;
import com.rensanix.loong.module.errand.model.event.ErrandEvent;
import com.rensanix.loong.module.errand.presenter.ErrandPayPresenter;
import com.rensanix.loong.module.order.adapter.OrderPayAdapter;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.utils.StatusBarUtil;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrandPayActivity extends BasePayActivity implements ErrandPayContract.ErrandPayView {
    ErrandPayPresenter mPresenter;

    /**
     * Kept so onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;
    private String orderId;
    /**
     * The order amount as a string from the intent. It is parsed to a double for each method's
     * orderMoney and passed unchanged to the presenter.
     */
    private String money;
    private Button payButton;
    private RecyclerView recyclerView;
    private View footerView;
    /**
     * The header and footer are built in initView and re-added by refreshPayWayList on every list
     * refresh.
     */
    private View headerView;
    private TextView timeText;
    private TextView priceText;
    private TextView rateText;


    /**
     * Counts down finshTime milliseconds in 1-second ticks; at zero the pay button is disabled and
     * greyed out. Android's CountDownTimer calls onFinish at once when the value is zero or less,
     * so an expired order opens with payment already disabled.
     */
    private void startCountDown(long finshTime) {
        countDownTimer = new CountDownTimer(finshTime, 1000) {
            @Override
            public void onFinish() {
                timeText.setText("00:00");
                payButton.setEnabled(false);
                payButton.setBackgroundResource(R.drawable.radius_half_white_shape);
                payButton.setTextColor(getResources().getColor(R.color.black333));

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Formats the remaining milliseconds as a clock in UTC, so the value reads as a
                // duration. Example: 125000 ms shows 02:05.
                Date date = new Date(millisUntilFinished);
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                timeText.setText(formatter.format(date));
            }
        };
        countDownTimer.start();
    }

    /**
     * Applies one list position to both the id sent on payment and the pay_type checked in
     * onActivityResult, and highlights that position in the adapter.
     */
    private void selectPayWay(int position) {
        mPayType = mPayWayList.get(position).id;
        mPayWay = mPayWayList.get(position).pay_type;
        mPayWayAdapter.setSelectedPosition(position);
    }

    public void subscribeRefresh() {
        Disposable payDisposable = RxBus.getInstance().observe(OrderRefresh.class)
            .subscribe(new Consumer<OrderRefresh>() {
                @Override
                public void accept(OrderRefresh message) throws Exception {
                    // An OrderRefresh of eventCodeSeven leaves this screen for the order list.
                    if (message.type == AppConstants.eventCodeSeven) {
                        goToOrderList();
                    }
                }
            });
        mCompositeDisposable.add(payDisposable);
    }
    @Override
    public void showPayStatus(int status) {
        // Whatever the status, an open pay dialog is then reset and dismissed.
        if (status == 1590) {
            /**
             * 密码未设置
             */
            showNotSetPayPwdDialog(2);
        }
        if (mPayDialogFragment != null) {
            mPayDialogFragment.reset();
            mPayDialogFragment.dismiss();
        }
    }

    @Override
    public void showPayError(int code, String message) {
        // Shows the error view; its retry in onErrorOnClick reloads the payment methods.
        setLoadingShow(false);
        setComErrorView(true);
    }

    @Override
    public void showPayWays(BaseResponse<PayWayInfo> payWayInfo) {

        mPayWayInfo = payWayInfo.data;
        setLoadingShow(false);
        if (mPayWayInfo != null) {
            int defaultPaymentId = mPayWayInfo.defaultPaymentId;
            mPayWayList = mPayWayInfo.paymentList;
            // Shows the exchange rate as "1P=" followed by the rate and "CNY".
            rateText.setText("1P=" + mPayWayInfo.exchangeRate+"CNY");
            for (int i = 0; i < mPayWayList.size(); i++) {
                // Every method gets the order amount so the balance checks below can compare
                // against it.
                mPayWayList.get(i).orderMoney = Double.parseDouble(money);
            }

            refreshPayWayList();
            // Selection rules, in list order: start at position 0, move to the default method when
            // found, and let the first balancepay method with enough balance win and stop the
            // loop. If the default is a balancepay without enough balance, selection moves to
            // position 1 when that default was first in a list of two or more, and otherwise to 0.
            // Example: the list is [balancepay with balance 5, card], the default is balancepay
            // and the amount is 10. Position 0 matches the default but fails the balance check, so
            // card at position 1 is chosen.
            if (mPayWayInfo != null && mPayWayList.size() > 0) {
                mPayType = mPayWayList.get(0).id;
                mPayWay = mPayWayList.get(0).pay_type;
                mPayWayAdapter.setSelectedPosition(0);
                for (int i = 0; i < mPayWayList.size(); i++) {

                    if (defaultPaymentId == mPayWayList.get(i).id) {
                        selectPayWay(i);
                    }
                    PayWayInfo.PayBackInfoBean temp = mPayWayList.get(i);
                    if (temp.accountBalance < temp.orderMoney && TextUtils.equals("balancepay", temp.pay_type) && defaultPaymentId == temp.id) {
                        //当前可选账户金额小于 订单金额 且是默认 系统帮忙自动选中第一个

                        if (i == 0 && mPayWayList.size() > 1) {
                            selectPayWay(1);
                        } else {
                            selectPayWay(0);
                        }

                    } else if (temp.accountBalance >= temp.orderMoney && TextUtils.equals("balancepay", temp.pay_type)) {
                        //当前可选账户金额大于等于 订单金额 且是账户支付 系统帮忙自动选中
                        selectPayWay(i);
                        break;
                    }
                }
            }

        }

    }


    public void refreshPayWayList() {
        if (mPayWayList != null && !mPayWayList.isEmpty()) {
        } else {
        }
        // The header and footer are removed before being re-added, so repeated calls never stack
        // duplicates.
        mPayWayAdapter.removeAllHeaderView();
        if (headerView != null) {
            mPayWayAdapter.addHeaderView(headerView);
        }
        mPayWayAdapter.removeFooterView(footerView);
        if (footerView != null) {
            mPayWayAdapter.addFooterView(footerView);
        }
        mPayWayAdapter.setNewData(mPayWayList);
        if (recyclerView != null) {
            // Reattaching makes the list redraw with the new header, footer and data.
            recyclerView.setAdapter(mPayWayAdapter);
        }
    }

    @Override
    public void showPayResult(BaseResponse<String> result) {
        // The base class takes the server's pay response and starts the chosen payment flow.
        tuneUpPayWay(result);
    }

    public void goToOrderList() {
        // 先发送事件，然后返回包裹列表页面。
        RxBus.getInstance().post(new ErrandEvent(AppConstants.eventCodeThirty));
        IntentUtil.startActivity(ErrandPayActivity.this, ErrandOrderActivity.class);
        ErrandPayActivity.this.finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_errand_pay;
    }

    @Override
    public void initData() {
        subscribeRefresh();

        orderId = this.getIntent().getStringExtra("id");
        money = this.getIntent().getStringExtra("money");
        long time = this.getIntent().getLongExtra("time",0);
        if (time!=0){
            // 900000 ms is 15 minutes; subtracting the time since creation gives what remains.
            // Example: an order created 5 minutes ago leaves 600000 ms, shown as 10:00. With no
            // creation time, the full 15 minutes runs.
            long left =900000 - (System.currentTimeMillis()-time);;
            startCountDown(left);
        }else{
            startCountDown(15 * 60 * 1000);
        }


        // Starts with no data. The header and footer go in first so the time, price and pay button
        // show before the methods load.
        mPayWayAdapter = new OrderPayAdapter(null,null);
        recyclerView.setAdapter(mPayWayAdapter);

        priceText.setText(TextFormatUtil.formatAmount(money)+getResources().getString(R.string.price_unit));

        // Empties the adapter's empty-view container, if one exists, so nothing shows under the
        // header while the list has no methods.
        FrameLayout empty = (FrameLayout) mPayWayAdapter.getEmptyView();
        if (empty != null) {
            empty.removeAllViews();
        }
        mPayWayAdapter.addHeaderView(headerView);

        mPayWayAdapter.addFooterView(footerView);
        mPayWayAdapter.setNewData(null);


        // The answer arrives in showPayWays, or in showPayError on failure.
        mPresenter.loadPayWayInfo(mPayPermission, money);

        mPayWayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A manual tap sets the same two fields that selectPayWay sets.
                mPayWayAdapter.setSelectedPosition(position);
                mPayWay = ((PayWayInfo.PayBackInfoBean) mPayWayAdapter.getData().get(position)).pay_type;
                mPayType = ((PayWayInfo.PayBackInfoBean) mPayWayAdapter.getData().get(position)).id;
                recyclerView.setFocusableInTouchMode(false);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(R.string.errand_pay_title);
        setTitleBarWhiteColor();
        HideLine();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_ff644d));
        setBackColor("#FF644D");
        setTitleColor(getResources().getColor(R.color.white));
        mBackwardbButton.setImageResource(R.drawable.icon_arrows_white_left);
        mPresenter = new ErrandPayPresenter(this, this);


        recyclerView = findViewById(R.id.rv_order_pay);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        headerView = getLayoutInflater().inflate(R.layout.item_errand_pay_header, (ViewGroup) recyclerView.getParent(), false);
        timeText =  headerView.findViewById(R.id.tv_left_time);
        priceText =  headerView.findViewById(R.id.tv_price);
        rateText =  headerView.findViewById(R.id.tv_parities);


        footerView = getLayoutInflater().inflate(R.layout.item_errand_pay_footer, (ViewGroup) recyclerView.getParent(), false);
        payButton =footerView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        initPermission();


    }

    /**
     * 处理Paypal支付
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_PAYMENT is PayPal. The payment id is read from response.id in the confirmation
        // JSON and sent with mPayOrderNo. A JSON error is only logged. Any result other than OK
        // counts as a failed payment.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        JSONObject jsonObject = confirm.toJSONObject();
                        JSONObject response = jsonObject.getJSONObject("response");
                        String paymentId = response.getString("id");
                        updatePayOrderByPaypal(mPayOrderNo, paymentId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // 支付失败
                payFail();
            }
        }

        // 处理Maya支付
        if (TextUtils.equals(mPayWay, "paymaya")) {
            // Runs after the PayPal branch for every request code whenever PayMaya is the selected
            // method, handing the result to its checkout object.
            mPayMayaCheckout.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 支付按钮处理
    @Override
    public void onClick(View view) {
        // The base class gets the click first for its own views.
        super.onClick(view);
        switch (view.getId()) {

            case R.id.btn_pay:
                // Pays with the currently selected method id for this order and amount.
                mPresenter.pay(mPayType, "11", orderId, money, 1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from writing to the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Stops the PayPal service for this screen.
        stopService(new Intent(this, PayPalService.class));
    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        setLoadingShow(true);
        // Retries the same payment-method request that initData made.
        mPresenter.loadPayWayInfo(mPayPermission, money);
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    public void showMessage(String message) {
    }

}
