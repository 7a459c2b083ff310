/*
 * Shows the payment screen for one order. It reads the price, order id and pick-up flag from the
 * launching intent, then loads the payment-method list directly when the flag is "1", or loads the
 * cash-on-delivery details first and the list afterwards. The list fills a RecyclerView. Its
 * header holds the price, exchange rate, remaining time and the online/COD switch, and its footer
 * holds the COD contact details and the pay button. The fields selectedPaymentId,
 * selectedPosition, mPayWay and paymentMode carry the user's choice from list clicks and the radio
 * group to the pay button, which either requests an online payment or confirms a COD order. A
 * countdown from the order time disables paying when it ends, and results from external payment
 * screens arrive through onActivityResult.
 */
package com.rensanix.loong.module.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BasePayActivity;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.order.adapter.OrderPayAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.CODInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.module.order.bean.ResultPaymentMessage;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.StatusBarUtil;
import com.rensanix.loong.widget.dialog.CodTipDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * The activity is its own radio-group listener, so onCheckedChanged swaps between the online list
 * and the COD layout.
 */
public class OrderPayActivity extends BasePayActivity implements RadioGroup.OnCheckedChangeListener {
    private View headerView, footerView, failView, errorView;

    private OrderPayAdapter adapter;
    private LinearLayout parityLayout, codLayout;
    private RadioGroup paymentGroup;
    private TextView paymentLabelView;
    private RadioButton codRadioButton;
    private TextView priceView, parityView, leftTimeView, userInfoView, userAddressView, helpPhoneView;
    private ImageView codTipIcon;
    private CodTipDialog codDialog;
    private Button payButton;

    private CountDownTimer countDownTimer;
    /**
     * isSelfGet is overwritten from the intent and may become null; every check uses
     * TextUtils.equals, so null counts as "not 1".
     */
    private String price, orderId, isSelfGet = "0";
    /**
     * Placeholder rate shown until applyPayWayResponse replaces it with the server's value.
     */
    private double exchangeRate = 0.01;
    private List<PayWayInfo.PayBackInfoBean> payWayList = new ArrayList<>();
    /**
     * The error view's retry reloads the list, so this flag keeps the header and footer from being
     * added a second time.
     */
    private boolean isFirstLoad = true;
    /**
     * Static, so pendingResultInfo outlives this instance; onActivityResult reads it once for the
     * IPAY88 result and then clears it.
     */
    public static String pendingResultInfo, payTitle, payDescription;//提示信息
    /**
     * Restored into the adapter when the user switches from COD back to online payment.
     */
    private int selectedPosition;//记录选中的支付方式
    private int selectedPaymentId;//支付方式id
    private CODInfo.PromptInfo promptInfo;
    /**
     * Read by the pay button to choose between requestPayment and confirmCodOrder.
     */
    private int paymentMode = 0;//0在线支付，1货到付款

    @Override
    protected int getLayout() {
        return R.layout.activity_pay;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        orderId = intent.getStringExtra("orderId");
        isSelfGet = intent.getStringExtra("isSelfGet");
        //默认支付面值
        priceView.setText(DoubleUtil.formatNumber(price) + getString(R.string.price_unit));
        parityView.setText("1P=" + exchangeRate + "CNY");

        // Starts with no data; the list arrives from loadPayWays via setNewData.
        adapter = new OrderPayAdapter(null, exchangeRate);
        mRvOrderPay.setAdapter(adapter);

        bindItemClick();//绑定点击事件
        observeOrderRefresh();//刷新RxBus
        initPermission();//初始化争取权限

        // Pick-up orders hide the online/COD switch and skip the COD lookup entirely.
        if (TextUtils.equals(isSelfGet, "1")) {
            paymentGroup.setVisibility(View.GONE);
            paymentLabelView.setText(getString(R.string.order_pay_way));
            loadPayWays(mPayPermission, orderId, Double.parseDouble(price));
        } else {
            paymentLabelView.setText(getString(R.string.order_pay_way2));
            paymentGroup.setVisibility(View.VISIBLE);
            loadCodInfo();
        }

    }

    private void initTitleBar() {
        setTitleBarWhiteColor();
        setTitle(R.string.order_pay_title);
        HideLine();
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.ff644c));
        setBackColor("#ff4038");
        setTitleColor(getResources().getColor(R.color.white));
        mBackwardbButton.setImageResource(R.drawable.icon_arrows_white_left);
    }

    /**
     * 首次进入
     */
    private void loadCodInfo() {
        // The loading view stays as the empty view until applyPayWayResponse clears its children.
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) mRvOrderPay.getParent());
        OrderApiClient.getInstance()
                .getCashOnDelivery(orderId)
                .subscribe(new HttpCallback<BaseResponse<CODInfo>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<CODInfo> response) {
                        promptInfo = response.data.promptInfo;
                        // COD is offered only when the server marks the order as verified;
                        // otherwise the button is greyed and the tip icon, which opens the prompt
                        // dialog, is shown instead.
                        if (response.data.verify && !TextUtils.equals(isSelfGet, "1")) {
                            codTipIcon.setVisibility(View.GONE);
                            codRadioButton.setEnabled(true);
                            if (response.data.helpPhone != null && response.data.helpPhone.size() > 0) {
                                // Only the first help phone is used, shown as its global code
                                // followed by the number.
                                helpPhoneView.setText(getString(R.string.order_pay_kind_reminder2) + response.data.helpPhone.get(0).globalCode + response.data.helpPhone.get(0).phone);
                            }
                            // userSex 0 selects the "mister" string; any other value selects
                            // "lady".
                            userInfoView.setText(response.data.userName + "(" + (response.data.userSex == 0 ? getResources().getString(R.string.order_detail_mister) : getResources().getString(R.string.lady)) + ")  " + response.data.userPhone);
                            userAddressView.setText(response.data.deliverAdress);
                        } else {
                            codTipIcon.setVisibility(View.VISIBLE);
                            codRadioButton.setEnabled(false);
                            codRadioButton.setTextColor(getResources().getColor(R.color.light_gray));
                            codRadioButton.setBackgroundResource(R.drawable.btn_recharge_price_gray);
                        }


                        // The payment list is requested whichever COD branch ran, but only after
                        // COD info succeeds. If COD info fails, the error view's retry calls
                        // loadPayWays directly.
                        loadPayWays(mPayPermission, orderId, Double.parseDouble(price));
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                        // The error view's retry button is routed to onClick, which reloads the
                        // payment list.
                        setErrorStatus(errorView, errCode);
                        adapter.setEmptyView(errorView);
                        adapter.loadMoreFail();
                    }
                });
    }

    /**
     * 绑定item点击事件
     */
    private void bindItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mPayWay belongs to the base class; onActivityResult compares it with "paymaya",
                // so it must match the selected row.
                selectedPaymentId = payWayList.get(position).id;
                mPayWay = payWayList.get(position).pay_type;
                OrderPayActivity.this.adapter.setSelectedPosition(position);
                selectedPosition = position;
            }
        });
    }

    /**
     * 获取支付方式
     */
    private void loadPayWays(final String payPermission, final String orderId, double orderMoney) {
        OrderApiClient.getInstance()
                .getPaymentList(payPermission, orderId, orderMoney)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<PayWayInfo>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<PayWayInfo> response) {
                        // A loaded online list always hides the COD contact block in the footer.
                        codLayout.setVisibility(View.GONE);
                        for (PayWayInfo.PayBackInfoBean payBackInfoBean : response.data.paymentList) {
                            // Every entry gets this order's price, so the balance check in
                            // applyPayWayResponse compares the account balance with the amount
                            // actually due.
                            payBackInfoBean.orderMoney = Double.valueOf(price);
                        }
                        applyPayWayResponse(response);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                        setErrorStatus(errorView, errCode);
                        adapter.setEmptyView(errorView);
                        adapter.loadMoreFail();
                    }
                });
    }

    private void applyPayWayResponse(BaseResponse<PayWayInfo> response) {
        // Allows 15 minutes from the server's order time. For example, an order placed 5 minutes
        // ago gives 900000 − 300000 = 600000 ms and shows 10:00. A past deadline gives a negative
        // value, and CountDownTimer then finishes at once.
        long surplusTime = 15 * 60 * 1000 - (System.currentTimeMillis() - response.data.orderTime);
        // Each successful load starts a new timer, and countDownTimer keeps only the latest one.
        startCountDown(surplusTime);

        int defaultPaymentId = response.data.defaultPaymentId;
        payWayList = response.data.paymentList;
        exchangeRate = response.data.exchangeRate;

        parityView.setText("1P=" + exchangeRate + "CNY");

        // The adapter wraps its empty view in a FrameLayout, so clearing its children removes the
        // loading view.
        FrameLayout parent = (FrameLayout) adapter.getEmptyView();
        if (parent != null) {
            parent.removeAllViews();
        }
        if (isFirstLoad) {
            adapter.addHeaderView(headerView);
            adapter.addFooterView(footerView);
            isFirstLoad = false;
        }
        adapter.setNewData(payWayList);

        // With no entries nothing is selected, and selectedPaymentId keeps its earlier value.
        if (payWayList == null || payWayList.size() <= 0) {
            return;
        }
        // The first entry is the baseline choice; the loop below may replace it.
        selectedPaymentId = payWayList.get(0).id;
        mPayWay = payWayList.get(0).pay_type;
        adapter.setSelectedPosition(0);

        // Each entry is checked against the server default and the balance rule. Example: [card id
        // 5, balancepay id 7 with balance 50 and orderMoney 100] and default 7. At i=1 the default
        // match selects 1, then the insufficient balance falls back to 0, so the card ends up
        // selected.
        for (int i = 0; i < payWayList.size(); i++) {
            if (defaultPaymentId == payWayList.get(i).id) {
                selectPayWay(i);
            }
            PayWayInfo.PayBackInfoBean temp = payWayList.get(i);
            // The default is a balance entry that cannot cover the order. Fall back to the first
            // entry, or to the second when the balance entry is first. If it is the only entry, it
            // stays selected.
            if (temp.accountBalance < temp.orderMoney && TextUtils.equals("balancepay", temp.pay_type) && defaultPaymentId == temp.id) {
                if (i == 0) {
                    if (payWayList.size() > 1) {
                        selectPayWay(1);
                    }
                } else {
                    selectPayWay(0);
                }

            } else if (temp.accountBalance >= temp.orderMoney && TextUtils.equals("balancepay", temp.pay_type)) {
                // A balance entry that covers the order wins over any default picked earlier and
                // ends the scan.
                selectPayWay(i);
                break;
            }
        }
    }

    /**
     * Keeps the adapter highlight, payment id, pay type and stored position in step; bindItemClick
     * sets the same four values inline.
     */
    private void selectPayWay(int i) {
        selectedPaymentId = payWayList.get(i).id;
        mPayWay = payWayList.get(i).pay_type;
        adapter.setSelectedPosition(i);
        selectedPosition = i;

    }

    /**
     * 请求服务器支付信息
     */
    private void requestPayment() {
        // Sends the selected payment id for this order and hands the server's reply to
        // tuneUpPayWay.
        OrderApiClient.getInstance()
                .addPayOrder(selectedPaymentId, "2", orderId, null, null, 1)
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        tuneUpPayWay(response);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);

                        // On error code 1590, also opens the base class's showNotSetPayPwdDialog
                        // with argument 2.
                        if (errCode == 1590) {
                            showNotSetPayPwdDialog(2);
                        }
                        // Any failure resets and closes the payment dialog, so it does not stay
                        // open with stale input.
                        if (mPayDialogFragment != null) {
                            mPayDialogFragment.reset();
                            mPayDialogFragment.dismiss();
                        }
                    }
                });
    }

    /**
     * cod订单提交
     */
    private void confirmCodOrder() {
        OrderApiClient.getInstance()
                .setCodSalesSetting(orderId)
                .subscribe(new HttpCallback<BaseResponse>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Other screens subscribed to OrderRefresh are told to refresh. The "data"
                        // and "price" extras match what OrderSuccessActivity reads, and finish
                        // removes this screen from the back stack.
                        RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeFortyTwo));//刷新状态
                        Intent intent = new Intent(OrderPayActivity.this, OrderSuccessActivity.class);
                        intent.putExtra("data", orderId);
                        intent.putExtra("price", price);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    //计时器
    private void startCountDown(long surplusTime) {
        // Ticks once per second until surplusTime runs out.
        countDownTimer = new CountDownTimer(surplusTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds are treated as a time of day in UTC, so no zone
                // offset shifts the minutes. For example, 754000 ms shows 12:34.
                Date date = new Date(millisUntilFinished);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                leftTimeView.setText(simpleDateFormat.format(date));
            }

            @Override
            public void onFinish() {
                // Once time runs out the pay button stays disabled; nothing in this class enables
                // it again.
                leftTimeView.setText("00:00");
                payButton.setEnabled(false);
                payButton.setBackgroundResource(R.drawable.radius4_gray_shape);
            }
        }.start();
    }

    /**
     * Used by the toolbar back button, the hardware back key and one refresh event. Opens the main
     * screen on index 1.
     */
    private void goBackToMain() {
        finish();
        startActivity(new Intent(this, MainActivity.class).putExtra("index", 1));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar();
        // mRvOrderPay is a base-class field; initData and the layout inflations below rely on it
        // being set here first.
        mRvOrderPay = findViewById(R.id.rv_order_pay);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1);
        mRvOrderPay.setLayoutManager(linearLayoutManager);

        // Inflated against the list's parent for layout params only, not attached; the adapter
        // adds it as a header later.
        headerView = getLayoutInflater().inflate(R.layout.item_order_pay_header, (ViewGroup) mRvOrderPay.getParent(), false);
        parityLayout = headerView.findViewById(R.id.ll_parities);
        paymentGroup = headerView.findViewById(R.id.rg_payment);
        paymentGroup.setOnCheckedChangeListener(this);

        codRadioButton = headerView.findViewById(R.id.rb_payment_cod);
        priceView = headerView.findViewById(R.id.tv_price);
        parityView = headerView.findViewById(R.id.tv_parities);
        leftTimeView = headerView.findViewById(R.id.tv_left_time);
        paymentLabelView = headerView.findViewById(R.id.tv_payment);
        codTipIcon = headerView.findViewById(R.id.iv_cod_tip);
        codTipIcon.setOnClickListener(this);

        footerView = getLayoutInflater().inflate(R.layout.item_order_pay_footer, (ViewGroup) mRvOrderPay.getParent(), false);
        codLayout = footerView.findViewById(R.id.ll_payment_cod);
        userInfoView = footerView.findViewById(R.id.tv_user_info);
        userAddressView = footerView.findViewById(R.id.tv_user_address);
        payButton = footerView.findViewById(R.id.btn_pay);
        helpPhoneView = footerView.findViewById(R.id.tv_help_phone);
        payButton.setOnClickListener(this);

        // Shown as the empty view when the refresh event for a failed payment arrives; its repay
        // button leads to the order detail screen.
        failView = getLayoutInflater().inflate(R.layout.activity_pay_fail, (ViewGroup) mRvOrderPay.getParent(), false);
        ((Button) failView.findViewById(R.id.btn_repay)).setOnClickListener(this);

        errorView = getLayoutInflater().inflate(R.layout.common_error_view, (ViewGroup) mRvOrderPay.getParent(), false);
        errorView.findViewById(R.id.tv_common_error_load).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // PayPal result. On RESULT_OK with a confirmation, the PayPal id in the confirmation JSON
        // is sent with mPayOrderNo to updatePayOrderByPaypal. A JSON error is only logged. Any
        // other result code calls payFail.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = intent.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        String paypalId = confirm.toJSONObject().getJSONObject("response").getString("id");
                        updatePayOrderByPaypal(mPayOrderNo, paypalId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                payFail();
            }
        } else if (requestCode == IPAY88) {
            // pendingResultInfo is applied only when present and is cleared so the same message is
            // not shown twice; otherwise the toast shows the message object's default text.
            ResultPaymentMessage resultPaymentMessage = new ResultPaymentMessage();
            if (pendingResultInfo != null) {
                resultPaymentMessage.setStrResultInfo(pendingResultInfo);
                pendingResultInfo = null;
            }

            ToastUtil.show(this, resultPaymentMessage.getStrResultInfo());

        }
        // The PayMaya checkout receives every result while "paymaya" is the chosen way, whatever
        // the request code.
        if (TextUtils.equals(mPayWay, "paymaya")) {
            mPayMayaCheckout.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // COD swaps in a fresh empty adapter so no online methods show. Online puts payWayList
        // back into the current adapter, rebinds the click listener, because the adapter may be
        // the fresh one, and restores the highlight.
        switch (checkedId) {
            case R.id.rb_payment_cod:
                paymentMode = 1;
                codLayout.setVisibility(View.VISIBLE);
                parityLayout.setVisibility(View.GONE);
                // Header and footer are detached from the old adapter before being attached to the
                // new one, since a view can have only one parent.
                adapter.removeAllFooterView();
                adapter.removeAllHeaderView();
                adapter = new OrderPayAdapter(null, exchangeRate);
                mRvOrderPay.setAdapter(adapter);
                adapter.setHeaderView(headerView);
                adapter.setFooterView(footerView);
                break;
            case R.id.rb_payment_online:
                paymentMode = 0;
                adapter.setNewData(payWayList);
                bindItemClick();
                adapter.setSelectedPosition(selectedPosition);
                codLayout.setVisibility(View.GONE);
                parityLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                // paymentMode 0 is online payment, 1 is cash on delivery.
                if (paymentMode == 0) {
                    requestPayment();
                } else {
                    confirmCodOrder();
                }
                break;
            case R.id.button_backward:
                goBackToMain();
                break;
            case R.id.btn_repay:
                // The isFinish extra is passed to the detail screen, and this screen closes.
                Intent intent = new Intent(this, OrderDetailActivity3.class);
                intent.putExtra("data", orderId);
                intent.putExtra("isFinish", "ShopMainActivity");
                startActivity(intent);
                finish();
                break;
            case R.id.tv_common_error_load:
                // Retry reloads only the payment list, not the COD info.
                loadPayWays(mPayPermission, orderId, Double.parseDouble(price));
                break;
            case R.id.iv_cod_tip:
                // Nothing happens before the COD info has arrived. The dialog is created on first
                // tap and then reused.
                if (promptInfo != null) {
                    if (codDialog == null) {
                        codDialog = new CodTipDialog(this, promptInfo);
                    }
                    codDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from updating views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Stops the PayPal service used by the PayPal flow.
        stopService(new Intent(this, PayPalService.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the toolbar back button instead of simply closing the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void observeOrderRefresh() {
        // The subscription is kept in mCompositeDisposable with the base class's other
        // subscriptions.
        Disposable subscribe = RxBus.getInstance().observe(OrderRefresh.class)
                .subscribe(new Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh refresh) throws Exception {
                        if (refresh.type == AppConstants.eventCodeSeven) {
                            goBackToMain();
                        } else if (refresh.type == AppConstants.eventCodeTwentyOne) {
                            // On this event the list is emptied and the fail view takes its place.
                            adapter.setNewData(null);
                            adapter.setEmptyView(failView);
                        }
                    }
                });
        mCompositeDisposable.add(subscribe);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page timing that onResume started, keyed by the class's simple name.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
}
