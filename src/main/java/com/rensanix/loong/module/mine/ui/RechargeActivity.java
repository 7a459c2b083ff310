/*
 * Top-up screen where the user picks a balance amount from a three-column grid, picks a payment
 * method and pays. Loading is chained: loadRechargeAmounts fetches the amount options and takes
 * the first, then requestTopUp fetches payment methods for it. applyPayWays then installs the grid
 * header, pay footer and method list into one payment adapter. submitPayment sends the chosen
 * method and amount id, and onActivityResult finishes the PayPal, iPay88 and PayMaya flows. A
 * failure at either load step shows errorView, whose retry restarts the whole chain.
 */
package com.rensanix.loong.module.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BasePayActivity;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.ui.LifePayRecordActivity;
import com.rensanix.loong.module.mine.adapter.RechargePriceAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.RechargeAmountInfo;
import com.rensanix.loong.module.order.adapter.OrderPayAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.module.order.bean.ResultPaymentMessage;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;
import com.easytools.util.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BasePayActivity {


    /**
     * Public and static. onActivityResult shows it as the iPay88 result message and then resets it
     * to null, so each message is shown once.
     */
    public static String pendingResultMessage;
    private RecyclerView priceRecyclerView;
    private RechargePriceAdapter priceAdapter;
    private OrderPayAdapter payAdapter;
    private TextView preferentialView;
    private TextView parityView;
    private View headerView;
    private View footerView;
    private View errorView;
    private String orderId;
    private int paymentId;
    /**
     * Id of the amount option currently chosen in the grid; it is sent with submitPayment.
     */
    private String balanceTopUpId;
    /**
     * Replaced by each payment-way response. Its positions must match payAdapter's data, because
     * the method click listener indexes it directly.
     */
    private List<PayWayInfo.PayBackInfoBean> paymentList = new ArrayList<>();
    /**
     * Starts true and is cleared after the header and footer are added, so reloads and retries do
     * not add them a second time.
     */
    private boolean headerAdded = true;
    /**
     * Initial rate until applyPayWays stores the server's value. It is used for the parity label
     * and when an amount is tapped.
     */
    private double exchangeRate = 0.01;

    @Override
    protected int getLayout() {
        return R.layout.activity_pay;
    }

    @Override
    public void initData() {
        super.initData();
        // Starts with no methods and a zero amount; the methods arrive through applyPayWays.
        payAdapter = new OrderPayAdapter(null, 0d);
        mRvOrderPay.setAdapter(payAdapter);
        priceAdapter = new RechargePriceAdapter();
        priceRecyclerView.setAdapter(priceAdapter);
        priceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an amount updates the selection and recalculates the displayed amounts.
                // It does not refetch payment methods, which stay as loaded for the first option.
                priceAdapter.setSelectedPosition(position);
                balanceTopUpId = priceAdapter.getData().get(position).balanceTopUpId;
                payAdapter.updateAmounts(priceAdapter.getData().get(position).topUpMoney, priceAdapter.getData().get(position).moneyCNY, exchangeRate, 0d, 0d);
            }
        });
        listenOrderRefresh();
        initPermission();
        // Runs after the adapters exist, since the loading view is set on payAdapter.
        loadRechargeAmounts();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("id");
        }
        setTitle(R.string.recharge_title);
        //显示跳转到充值记录
        showForwardView(getString(R.string.recharge_record), true);
        LinearLayout payView = findViewById(R.id.ll_pay);
        payView.setBackgroundColor(getResources().getColor(R.color.white));
        // mRvOrderPay is the base class's list, bound here so that initData can give it the
        // adapter.
        mRvOrderPay = findViewById(R.id.rv_order_pay);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvOrderPay.setLayoutManager(layoutManager);
        //header
        headerView = getLayoutInflater().inflate(R.layout.item_recharge_header, (ViewGroup) mRvOrderPay.getParent(), false);
        preferentialView = headerView.findViewById(R.id.tv_recharge_type);
        parityView = headerView.findViewById(R.id.tv_parities);
        priceRecyclerView = headerView.findViewById(R.id.rv_recharge_price);
        // Amount options are laid out three per row inside the header.
        GridLayoutManager priceLayoutManager = new GridLayoutManager(RechargeActivity.this, 3);
        priceRecyclerView.setLayoutManager(priceLayoutManager);
        //footer
        footerView = getLayoutInflater().inflate(R.layout.item_order_pay_footer, (ViewGroup) mRvOrderPay.getParent(), false);
        Button mBtnPay = footerView.findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(this);
        //储值码
        Button mBtnPromoCodeRecharge = footerView.findViewById(R.id.btn_promo_code_recharge);
        mBtnPromoCodeRecharge.setVisibility(View.VISIBLE);
        mBtnPromoCodeRecharge.setOnClickListener(this);
        //err View
        errorView = getLayoutInflater().inflate(R.layout.common_error_view, (ViewGroup) mRvOrderPay.getParent(), false);
        errorView.findViewById(R.id.tv_common_error_load).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_forward:
                Intent intent = new Intent(this, LifePayRecordActivity.class);
                intent.putExtra("payCostType", 9);
                startActivity(intent);
                break;
            // Retry from errorView reloads the amounts and then the payment methods.
            case R.id.tv_common_error_load:
                loadRechargeAmounts();
                break;
            case R.id.btn_pay:
                //提交订单支付
                submitPayment();
                break;
            case R.id.button_backward:
                break;
            case R.id.btn_promo_code_recharge:
                Bundle b = new Bundle();
                // The promo screen always receives the amount "100", plus the order id only when
                // one was passed in.
                b.putString("amount", "100");
                if (orderId != null) {
                    b.putString("id", orderId);
                }
                IntentUtil.startActivityWithBundle(this, PromoCodeRecharge.class, b);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // PayPal returns its confirmation under this extra. The payment id is read from
                // response.id in its JSON and sent with mPayOrderNo to confirm the order. This
                // local paymentId is the PayPal string, separate from the int field.
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        JSONObject jsonObject = confirm.toJSONObject();
                        String paymentId = jsonObject.getJSONObject("response").getString("id");
                        updatePayOrderByPaypal(mPayOrderNo, paymentId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any non-OK PayPal result, including a cancel, is treated as a failed payment.
                payFail();
            }
        } else if (requestCode == IPAY88) {
            // Without a pending message, the toast shows whatever default ResultPaymentMessage
            // holds.
            ResultPaymentMessage resultPayment = new ResultPaymentMessage();
            if (pendingResultMessage != null) {
                resultPayment.setStrResultInfo(pendingResultMessage);
                pendingResultMessage = null;
            }
            ToastUtil.show(this, resultPayment.getStrResultInfo());
        }

        // Checked for every request code, so PayMaya's checkout also sees the result whenever it
        // is the chosen method.
        if (TextUtils.equals(mPayWay, "paymaya")) {
            mPayMayaCheckout.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches payment methods for the given amount and permission; on failure, the error view
     * replaces the list. The method click listener is set again on every call, replacing the
     * previous one.
     */
    private void requestTopUp(String mPayPermission, double topUpMoney) {
        MineApiClient.getInstance().getTopUpPaymentWays(mPayPermission, topUpMoney)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<PayWayInfo>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<PayWayInfo> o) {
                        handlePayWays(o);
                    }

                    private void handlePayWays(BaseResponse<PayWayInfo> o) {
                        applyPayWays(o);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        setErrorStatus(errorView, code);
                        payAdapter.setEmptyView(errorView);
                        payAdapter.loadMoreFail();
                    }
                });
        payAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the same position in paymentList, so that list must match the adapter's
                // data as set in applyPayWays.
                paymentId = paymentList.get(position).id;
                mPayWay = paymentList.get(position).pay_type;
                payAdapter.setSelectedPosition(position);
            }
        });

    }

    private void applyPayWays(BaseResponse<PayWayInfo> o) {
        int defaultPayment = o.data.defaultPaymentId;
        paymentList = o.data.paymentList;
        exchangeRate = o.data.exchangeRate;
        // Shows the rate as text; for example, 0.13 gives "1P=0.13CNY".
        parityView.setText("1P=" + exchangeRate + "CNY");
        if (headerAdded){
            payAdapter.addHeaderView(headerView);
            payAdapter.addFooterView(footerView);
            headerAdded = false;
        }
        // Empties the adapter's empty-view container of the loading or error view set earlier.
        if (payAdapter.getEmptyView() != null) {
            FrameLayout frameLayout = (FrameLayout) payAdapter.getEmptyView();
            frameLayout.removeAllViews();
        }
        payAdapter.setNewData(paymentList);
        if (paymentList != null && paymentList.size() > 0) {
            // The first method is selected by default, then the loop switches to the one whose id
            // equals defaultPaymentId. If none matches the first stays, and if several match the
            // last one wins.
            paymentId = paymentList.get(0).id;
            mPayWay = paymentList.get(0).pay_type;
            payAdapter.setSelectedPosition(0);
            for (int i = 0; i < paymentList.size(); i++) {
                if (defaultPayment == paymentList.get(i).id) {
                    paymentId = paymentList.get(i).id;
                    mPayWay = paymentList.get(i).pay_type;
                    payAdapter.setSelectedPosition(i);
                }
            }
        }
    }

    private void loadRechargeAmounts() {
        payAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) mRvOrderPay.getParent());
        MineApiClient.getInstance().getBalanceTopUpOptions()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<RechargeAmountInfo>>(this) {
                    @Override
                    public void onSuccess(BaseArrayResponse<RechargeAmountInfo> o) {
                        handleAmounts(o);
                    }

                    private void handleAmounts(BaseArrayResponse<RechargeAmountInfo> o) {
                        // Amount options are shown even when the list is empty or null, but the
                        // payment-method request runs only when at least one option exists.
                        priceAdapter.setNewData(o.data);

                        if (o.data != null && o.data.size() > 0) {

                            // The offers label heads the whole grid, so it shows while any option
                            // carries a bonus.
                            boolean hasBonus = false;
                            for (RechargeAmountInfo option : o.data) {
                                // For example, discounts of 0, 5 and 0 make hasBonus true and show
                                // the label, while all zeros hide it.
                                hasBonus |= option.discountAmount > 0d;
                            }
                            if (!hasBonus) {
                                preferentialView.setVisibility(View.GONE);
                            } else {
                                preferentialView.setVisibility(View.VISIBLE);
                                preferentialView.setText(getString(R.string.recharge_preferential_recharge));
                            }
                            // Uses the first option as the default amount, both for submission and
                            // for the method request.
                            balanceTopUpId = priceAdapter.getData().get(0).balanceTopUpId;
                            requestTopUp(mPayPermission, priceAdapter.getData().get(0).topUpMoney);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        setErrorStatus(errorView, code);
                        // Clearing the data makes the adapter show errorView, whose retry button
                        // calls loadRechargeAmounts again.
                        payAdapter.setNewData(null);
                        payAdapter.setEmptyView(errorView);
                        payAdapter.loadMoreFail();
                    }
                });
    }

    private void submitPayment() {
        // Sends the selected method id and amount id, and the server's reply is handed to
        // tuneUpPayWay. paymentId and balanceTopUpId hold whatever the last selections or defaults
        // set; before loading completes they are 0 and null.
        OrderApiClient.getInstance().addPayOrder(paymentId, "9", null, null, balanceTopUpId, 1)
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> o) {
                        handlePaymentResult(o);
                    }

                    private void handlePaymentResult(BaseResponse<String> o) {
                        tuneUpPayWay(o);
                    }
                });
    }

    /**
     * Both event codes open the top-up records with payCostType 9, the same list the forward
     * button opens. The subscription is added to mCompositeDisposable.
     */
    public void listenOrderRefresh() {
        Disposable disposable = RxBus.getInstance().observe(OrderRefresh.class).subscribe(new Consumer<OrderRefresh>() {
            @Override
            public void accept(OrderRefresh orderRefresh) throws Exception {
                handleRefresh(orderRefresh);
            }

            private void handleRefresh(OrderRefresh orderRefresh) {
                if (orderRefresh.type == AppConstants.eventCodeSeven) {
                    Intent mIntent = new Intent(RechargeActivity.this, LifePayRecordActivity.class);
                    mIntent.putExtra("payCostType", 9);
                    startActivity(mIntent);
                } else if (orderRefresh.type == AppConstants.eventCodeTwentyOne) {
                    Intent mIntent = new Intent(RechargeActivity.this, LifePayRecordActivity.class);
                    mIntent.putExtra("payCostType", 9);
                    startActivity(mIntent);
                }
            }
        });
        mCompositeDisposable.add(disposable);
    }
}
