/*
 * Drives a shared payment screen, covering payment-method loading, promo-code checks, a deadline
 * picker, order submission and third-party payment results. After the permission step it fetches
 * the payment methods and shows them in a header/footer-wrapped list. Clicking a row writes the
 * chosen method into the inherited fields. A promo code is checked against the amount for the
 * order type, and its discount is stored on mBean. Submitting posts everything in mBean as a pay
 * order and hands the response to tuneUpPayWay; PayPal, IPAY88 and PayMaya results come back
 * through onActivityResult.
 */
package com.rensanix.loong.module.livingPayment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.paymaya.sdk.android.checkout.PayMayaCheckout;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BasePayActivity;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.api.LivingPaymentApiImpl;
import com.rensanix.loong.module.livingPayment.model.bean.PromoBean;
import com.rensanix.loong.module.order.adapter.OrderPayAdapter;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.module.order.bean.ResultPaymentMessage;
import com.rensanix.loong.module.order.ui.OrderPayActivity;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.KeyboardUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.widget.PromoCodeView;
import com.rensanix.loong.widget.pickerview.picker.TimePicker;
import com.rensanix.loong.widget.pickerview.picker.TimePicker.OnPickerSelectListener;

import org.json.JSONException;

/**
 * Nothing in this class assigns the protected views (headerView, footerView, rootLayout,
 * promoCodeView, payWayRecyclerView), so a subclass must set them before the list is refreshed or
 * a promo callback fires; onPrePay and onPromoChanged are empty hooks for it to override.
 */
public abstract class PayActivity extends BasePayActivity implements PromoCodeView.OnPromoStateListener {
    protected View headerView;
    protected View footerView;
    protected RelativeLayout rootLayout;
    protected PromoCodeView promoCodeView;
    private View payFailView;
    private Button repayButton;

    protected PayMayaCheckout payMayaCheckout;
    /**
     * Not read: the iPay88 delegate (ResultDelegate) leaves its message in
     * OrderPayActivity.pendingResultInfo, which request code 2 reads once and clears.
     */
    public static String pendingResultInfo;
    protected String promoCode;
    protected int selectedPayWayIndex;


    protected RecyclerView payWayRecyclerView;

    @Override
    public void initPermission() {
        // The inherited setup runs first so that mPayPermission is filled in before it is sent as
        // the supported-pay-type filter.
        super.initPermission();
        loadPayWayInfo(mPayPermission);
    }

    private void loadPayWayInfo(String supportPayType) {
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so a late
        // reply never touches a dead screen.
        LivingPaymentApiImpl.getInstance()
                .getPaymentList(supportPayType)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<PayWayInfo>>(this) {
                    public void handleResponse(BaseResponse<PayWayInfo> response) {
                        mPayWayInfo = response.data;

                        // With no data the previous list and pay type stay as they were; otherwise
                        // the list is redrawn before setPayTypeValue runs.
                        if (mPayWayInfo != null) {
                            mPayWayList = mPayWayInfo.paymentList;
                            refreshPayWayList();
                            setPayTypeValue();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<PayWayInfo> result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The checkout object must exist before onActivityResult forwards PayMaya results to it.
        payMayaCheckout = new PayMayaCheckout(AppConstants.publishableKey, this);
    }


    @Override
    public void onPromoStateChanged(int state, String promoCode) {
        // State 1 starts a server check of the code, and state 3 drops any applied discount.
        if (state == 1) {
            // Let the root layout take the focus before checking the code
            rootLayout.setFocusable(true);
            rootLayout.setFocusableInTouchMode(true);
            applyPromoCode(state, promoCode);
        } else if (state == 3) {
            // Zeroing both amounts and the id means a later submitPayment sends no promo, and
            // onPromoChanged lets the subclass redraw totals.
            mBean.promoCodeMoney = 0d;
            mBean.promoCodeMoneyCNY = 0d;
            mBean.promoId = "";
            onPromoChanged();
        }
    }


    protected void createPayFailView(View rootView) {
        // The parent is passed only so the layout params inflate correctly; attachToRoot is false,
        // so the view is not added anywhere here.
        payFailView = getLayoutInflater().inflate(R.layout.activity_pay_fail, (ViewGroup) rootView.getParent(), false);
        repayButton = payFailView.findViewById(R.id.btn_repay);
        repayButton.setOnClickListener(this);
    }

    private String deadline;

    protected void onPrePay() {
    }

    protected void applyPromoCode(int state, String promoCode) {
        // A view already in state 0 skips the check entirely, so no request is sent.
        if (promoCodeView != null && promoCodeView.promoState == 0) {
            return;
        }
        this.promoCode = promoCode;
        // An empty code or an empty order amount ends the check at once. In state 1 the view is
        // still told to stop its checking display.
        if (TextUtils.isEmpty(this.promoCode)) {
            if (state == 1) {
                promoCodeView.finishChecking();
            }
            return;
        }

        if (TextUtils.isEmpty(mBean.orderMoney)) {
            if (state == 1) {
                promoCodeView.finishChecking();
            }
            return;
        }

        String money;
        // Pay order type "3" is priced by preferentialPrice and every other type by orderMoney, so
        // an order of type "3" with orderMoney "100" and preferentialPrice "90" is checked against
        // "90". The emptiness test above, though, always looks at orderMoney.
        if (TextUtils.equals(mBean.payOrderType, "3")) {
            money = mBean.preferentialPrice;
        } else {
            money = mBean.orderMoney;
        }
        LivingPaymentApiImpl.getInstance()
                .checkCouponCode(mBean.payOrderType, mBean.device, promoCode, money)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<PromoBean>>(this) {
                    public void handleResponse(BaseResponse<PromoBean> response) {
                        if (response.data != null) {
                            if (state == 1) {
                                promoCodeView.finishChecking();
                            }
                            // The label is the formatted discount followed by the currency unit
                            // string, such as the number 5 followed by the unit.
                            String desc = TextFormatUtil.concatObjects(DoubleUtil.formatNumber(response.data.money), getResources().getString(R.string.price_unit));
                            // An absent or empty msg list means the code was accepted, so the
                            // discount amounts and id are stored and the view goes to state 3.
                            if (response.data != null && (response.data.msg == null || response.data.msg.size() == 0)) {
                                mBean.promoCodeMoney = response.data.money;
                                mBean.promoCodeMoneyCNY = response.data.moneyCNY;
                                mBean.promoId = response.data.id;
                                promoCodeView.setPromoState(3, desc, null);
                                onPromoChanged();
                            } else {
                                // Any message means rejection, so the stored discount is cleared
                                // and the view shows state 2 with the messages.
                                mBean.promoCodeMoney = 0d;
                                mBean.promoCodeMoneyCNY = 0d;
                                mBean.promoId = "";
                                StringBuilder sb = new StringBuilder();
                                if (response.data != null && response.data.msg != null && response.data.msg.size() == 1) {
                                    sb.append(response.data.msg.get(0));
                                } else if (response.data != null && response.data.msg != null) {
                                    // Several messages are joined with line breaks and none is
                                    // added after the last, so ["A","B","C"] becomes "A\nB\nC".
                                    for (String msg : response.data.msg) {
                                        sb.append(msg);
                                        if (!TextUtils.equals(msg, response.data.msg.get(response.data.msg.size() - 1))) {
                                            sb.append("\n");
                                        }
                                    }
                                }
                                promoCodeView.setPromoState(2, desc, sb.toString());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<PromoBean> result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);

                        // A failed request also clears the discount, so a stale promo is never
                        // submitted.
                        mBean.promoCodeMoney = 0d;
                        mBean.promoCodeMoneyCNY = 0d;
                        mBean.promoId = "";

                        // A check started from state 1 only stops the spinner, while any other
                        // state resets the view to state 0 with empty text.
                        if (state == 1) {
                            promoCodeView.finishChecking();
                        } else {
                            promoCodeView.setPromoState(0, "", "");
                        }
                    }
                });
    }

    protected void showDeadlinePicker(final TextView textView) {
        KeyboardUtils.hideKeyboard(textView);

        // The picked date is kept in three places: deadline seeds the picker next time, the
        // TextView shows it, and mBean.deadline is what submitPayment sends.
        new TimePicker.Builder(this, new OnPickerSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day, String date) {
                deadline = date;
                textView.setText(date);
                mBean.deadline = date;
            }
        })
                .setSubmitText(getString(R.string.date_pick_ok))
                .setCancelText(getString(R.string.date_pick_cancel))
                .setContentTextSize(16)
                .setItemHeight(45)
                .setSubmitColor(getResources().getColor(R.color.text_red1))
                .setCancelColor(getResources().getColor(R.color.text_red1))
                .setStartYear(2016)
                .setEndYear(2050)
                .setCyclic(true)
                .setSelectedDate(TextUtils.isEmpty(deadline) ? DateUtils.getCurrentTime() : deadline)
                .build()
                .show(this);
    }


    protected void onPromoChanged() {
    }


    protected void initPayWayAdapter() {
        // The adapter starts empty; refreshPayWayList supplies the rows and the header and footer.
        mPayWayAdapter = new OrderPayAdapter(null, null);
        mPayWayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPayWayAdapter.setSelectedPosition(position);
                // pay_type goes into mPayWay, which onActivityResult compares with "paymaya". The
                // row id goes into both mPayType and mBean.paymentId, the value sent by
                // submitPayment.
                mPayWay = ((PayWayInfo.PayBackInfoBean) mPayWayAdapter.getItem(position)).pay_type;
                mPayType = ((PayWayInfo.PayBackInfoBean) mPayWayAdapter.getItem(position)).id;
                mBean.paymentId = ((PayWayInfo.PayBackInfoBean) mPayWayAdapter.getItem(position)).id;
                // Turning off touch-mode focus on the list keeps a tap from pulling focus off the
                // row just chosen.
                payWayRecyclerView.setFocusableInTouchMode(false);
            }
        });
    }

    /**
     * 刷新支付方式列表
     */
    public void refreshPayWayList() {
        if (mPayWayList == null || mPayWayList.isEmpty()) {
        }
        if (mPayWayAdapter != null) {
            // Existing headers and the footer are removed before they are re-added, so repeated
            // refreshes do not stack duplicate header or footer views.
            mPayWayAdapter.removeAllHeaderView();
        }

        if (headerView != null) {
            mPayWayAdapter.addHeaderView(headerView);
        }
        if (mPayWayAdapter != null) {
            mPayWayAdapter.removeFooterView(footerView);
        }
        if (footerView != null) {
            mPayWayAdapter.addFooterView(footerView);
        }

        if (mPayWayAdapter != null) {
            // setNewData swaps in the current mPayWayList. Attaching the adapter afterwards makes
            // sure the list shows it even on the first call.
            mPayWayAdapter.setNewData(mPayWayList);
        }

        if (payWayRecyclerView != null) {
            payWayRecyclerView.setAdapter(mPayWayAdapter);
        }
    }

    /**
     * 提交支付订单
     */
    protected void submitPayment() {
        // Each field is read from mBean at call time, so the promo id, payment id and deadline
        // chosen earlier on this screen are all included.
        LivingPaymentApiImpl.getInstance()
                .addPayOrder(mBean.payOrderNo, mBean.paymentId, mBean.payOrderType, mBean.phone, mBean.phoneType, mBean.supplierId, mBean.extTag, mBean.orderMoney, mBean.preferentialPrice, mBean.deadline, mBean.billNumber, mBean.accountNumber, mBean.device, mBean.promoId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    public void handleResponse(BaseResponse<String> response) {
                        // After a successful order the promo view, id and code are reset so the
                        // same code is not carried into another order.
                        if (promoCodeView != null) {
                            promoCodeView.setPromoState(0, null, null);
                            mBean.promoId = "";
                            promoCode = "";
                        }
                        // The order-refresh event is posted on both success and failure so other
                        // screens reload their order lists either way.
                        RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeFifty));
                        tuneUpPayWay(response);
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeFifty));
                        // Code 1590 opens the not-set-pay-password dialog with argument 2. On any
                        // failure the pay dialog is reset and dismissed.
                        if (code == 1590) {
                            showNotSetPayPwdDialog(2);
                        }
                        if (mPayDialogFragment != null) {
                            mPayDialogFragment.reset();
                            mPayDialogFragment.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_PAYMENT is the PayPal flow. Any result other than RESULT_OK, including a
        // cancel, is treated as a failed payment.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // The confirmation's JSON holds the PayPal payment id under response.id, and that
                // id is sent with mPayOrderNo to update the order.
                PaymentConfirmation confirmation = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirmation != null) {
                    try {
                        String paymentId = confirmation.toJSONObject().getJSONObject("response").getString("id");
                        updatePayOrderByPaypal(mPayOrderNo, paymentId);
                    } catch (JSONException e) {
                        // A parse failure is only logged, and payFail is not called. RESULT_OK
                        // with no confirmation extra likewise does nothing.
                        e.printStackTrace();
                    }
                }
            } else {
                payFail();
            }
        } else if (requestCode == IPAY88) {
            ResultPaymentMessage resultMessage = new ResultPaymentMessage();
            // The shared static message is read once and cleared, so a later result cannot show it
            // again. With no message the toast shows whatever ResultPaymentMessage holds by
            // default.
            if (OrderPayActivity.pendingResultInfo != null) {
                resultMessage.setStrResultInfo(OrderPayActivity.pendingResultInfo);
                OrderPayActivity.pendingResultInfo = null;
            }
            ToastUtil.show(PayActivity.this, resultMessage.getStrResultInfo());
        }

        // This runs after the branches above and for any request code, so a PayMaya checkout gets
        // its result whenever PayMaya is the selected way.
        if (TextUtils.equals(mPayWay, "paymaya")) {
            payMayaCheckout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the PayPal background service so it does not outlive the screen.
        stopService(new Intent(this, PayPalService.class));
    }
}
