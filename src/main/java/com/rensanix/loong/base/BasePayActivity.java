/*
 * Base activity that launches a payment for an order through one of several channels and reports
 * the outcome. Subclasses fill mPayWayList, mPayWayInfo, mBean and the adapter, call
 * setPayTypeValue to choose the starting method, then pass the server's pay-order reply to
 * tuneUpPayWay. tuneUpPayWay dispatches on the mPayWay string to Alipay, WeChat Pay, PayPal,
 * iPay88, PayMaya or wallet-balance payment. initView must run before a PayMaya checkout because
 * it creates mPayMayaCheckout, and initPermission must run before WeChat Pay because it creates
 * wxApi. Alipay, PayMaya and balance payments end in paySuccess or payFail, which show a toast and
 * post an OrderRefresh event on RxBus; PayPal and iPay88 are started for a result, so their
 * outcome returns through onActivityResult under REQUEST_CODE_PAYMENT or IPAY88.
 */
package com.rensanix.loong.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dorbetor.IPayIHPayment;
import com.dorbetor.PaymentIntentFactory;
import com.paymaya.sdk.android.checkout.PayMayaCheckout;
import com.paymaya.sdk.android.checkout.PayMayaCheckoutCallback;
import com.paymaya.sdk.android.checkout.models.Buyer;
import com.paymaya.sdk.android.checkout.models.Checkout;
import com.paymaya.sdk.android.checkout.models.Item;
import com.paymaya.sdk.android.checkout.models.RedirectUrl;
import com.paymaya.sdk.android.checkout.models.TotalAmount;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.model.bean.OrderParamsBean;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.ui.ForgetPayPasswordActivity;
import com.rensanix.loong.module.order.adapter.OrderPayAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.AlipayResultInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.bean.PayBackInfo;
import com.rensanix.loong.module.order.bean.PayPalInfo;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.module.order.bean.PaymayaPaymentInfo;
import com.rensanix.loong.module.order.bean.ResultDelegate;
import com.rensanix.loong.module.order.widget.pwdkey.PayDialogFragment;
import com.rensanix.loong.utils.AppSignatureUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CustomDialog;
import com.easytools.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePayActivity extends BaseToolbarActivity implements PayMayaCheckoutCallback {

    /**
     * Order parameters sent with the payment; setPayTypeValue and setChooseId write the chosen
     * method id into its paymentId, and setPayTypeValue returns early while it is null.
     */
    protected OrderParamsBean mBean;
    /**
     * Id of the selected payment method, copied from the chosen PayWayInfo.PayBackInfoBean.
     */
    protected int mPayType;
    /**
     * pay_type string of the selected method; tuneUpPayWay compares it with "zfb", "wx", "paypal",
     * "iPay88", "paymaya" and "balancepay" to pick a channel, and any other value launches
     * nothing.
     */
    protected String mPayWay;
    /**
     * Password-entry dialog for balance payments, created lazily in tuneUpPayWay and reused;
     * balancePay resets and dismisses it after each server reply.
     */
    protected PayDialogFragment mPayDialogFragment;
    /**
     * Optional label that setPayTypeValue fills with the exchange-rate text; skipped when null.
     */
    protected TextView mExTv;
    /**
     * PayPal pay-order number taken from the server payload in tuneUpPayWay.
     */
    public String mPayOrderNo;
    protected OrderPayAdapter mPayWayAdapter;
    protected List<PayWayInfo.PayBackInfoBean> mPayWayList;// 支付方式 数据源
    protected CustomDialog notSetPayPwdDialog;// 没有设置支付密码Dialog
    /**
     * Created in initView with this activity as its callback; gopay runs the checkout on it, so
     * initView has to come first.
     */
    public PayMayaCheckout mPayMayaCheckout;
    public RecyclerView mRvOrderPay;
    /**
     * Request code for the iPay88 payment activity, different from REQUEST_CODE_PAYMENT (1) so the
     * two results can be told apart in onActivityResult.
     */
    public final int IPAY88 = 2;
    /**
     * Set to "1" or "7" by initPermission depending on the app signature.
     */
    public String mPayPermission = "1";
    /**
     * One PayPal configuration shared by every PayPal payment; tuneUpPayWay overwrites its
     * environment, client id and URIs from each server payload before starting the service.
     */
    private PayPalConfiguration config = new PayPalConfiguration();

    public static String resultInfo;
    protected PayWayInfo mPayWayInfo;
    /**
     * Reference number of the PayMaya checkout in progress, stored by tuneUpPayWay so
     * onCheckoutSuccess can report the returned payment id against it.
     */
    private String mRequestReferenceNumber = "";
    /**
     * Created by initPermission; wakeUpWeChat calls methods on it, so initPermission has to run
     * before a WeChat payment.
     */
    private IWXAPI wxApi;
    /**
     * Request code for PayPal's PaymentActivity.
     */
    public static final int REQUEST_CODE_PAYMENT = 1;


    private static String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    private static final String CONFIG_ENVIRONMENT = "sandbox";

    /**
     * Replaced by mPayWayInfo.exchangeRate in setPayTypeValue; with this default the label would
     * read "1P=0.01CNY".
     */
    protected double mExchangeRate = 0.01;// 默认汇率


    /**
     * 余额支付
     *
     * @param payOrderNo 支付单号
     * @param paypwd     支付密码
     */
    private void balancePay(String payOrderNo, String paypwd) {
        // The password typed in PayDialogFragment is sent with the pay-order number; the server
        // decides whether it matches.
        OrderApiClient.getInstance()
                .payBalanceOrder(payOrderNo, paypwd)
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // A 1590 code opens the dialog in its second mode: password-fail text with
                        // forget-password and change-method buttons.
                        if (code == 1590) {
                            showNotSetPayPwdDialog(2);
                        }
                        // On every failure the password box is cleared and closed, so the next
                        // attempt starts empty.
                        if (mPayDialogFragment != null) {
                            mPayDialogFragment.reset();
                            mPayDialogFragment.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        // On success the same dialog is cleared and closed after the success toast
                        // and refresh event.
                        paySuccess();
                        mPayDialogFragment.reset();
                        mPayDialogFragment.dismiss();
                    }
                });
    }

    /**
     * 执行checkout
     *
     * @param checkoutInfo the checkout information
     */
    private void executeCheckout(Checkout checkoutInfo) {
        // The outcome comes back through this activity's PayMayaCheckoutCallback methods.
        mPayMayaCheckout.execute(this, checkoutInfo);
    }

    /**
     * @param paymentInfo 后台返回信息
     */
    public void gopay(PaymayaPaymentInfo paymentInfo) {
        // Builds a PayMaya Checkout from the server payload: total amount, line items, buyer and
        // reference number.
        List<Item> checkoutItems = new ArrayList<>();
        String currency = paymentInfo.getCurrency();
        // Amounts arrive as strings and pass through double before BigDecimal.valueOf, which uses
        // the double's shortest decimal form, so "12.50" becomes 12.5; a non-numeric string throws
        // NumberFormatException out of this method.
        BigDecimal totalAmount = BigDecimal.valueOf(Double.parseDouble(paymentInfo.getTotalAmount()));
        TotalAmount checkoutTotal = new TotalAmount(totalAmount, currency);
        for (PaymayaPaymentInfo.ItemsBean bean : paymentInfo.getItems()) {
            double totalPrice = Double.parseDouble(bean.getTotalPrice());
            BigDecimal totalPriceBig = BigDecimal.valueOf(totalPrice);
            TotalAmount price = new TotalAmount(totalPriceBig, currency);
            // Each item's price is its line total, and the quantity comes from parsing num as an
            // int.
            checkoutItems.add(new Item(bean.getGoodsName(), Integer.parseInt(bean.getNum()), price));

        }

        RedirectUrl redirectUrl = new RedirectUrl("http://yourshop.com/success",
                "http://yourshop.com/failed",
                "http://yourshop.com/canceled");
        // Defaults to a single space when the payload's first name is null or empty; the middle
        // name is always empty.
        String firstName = " ";
        if (!TextUtils.isEmpty(paymentInfo.getBuyer().getFirstName())) {
            firstName = paymentInfo.getBuyer().getFirstName();
        }
        Buyer buyer = new Buyer(firstName, "", paymentInfo.getBuyer().getLastName());

        Checkout checkoutInfo = new Checkout(checkoutTotal,
                buyer,
                checkoutItems,
                paymentInfo.getRequestReferenceNumber(),
                redirectUrl);
        executeCheckout(checkoutInfo);
    }

    /**
     * 根据证书判断是哪个环境 和 请求权限
     */
    public void initPermission() {// 初始化权限接口
        // The app's signing-certificate fingerprint is compared with one fixed value to choose
        // between two WeChat app ids and the permission values "1" and "7".
        String signature = AppSignatureUtils.getAppSignature(this);
        if (TextUtils.equals(signature, "57:4E:6D:BD:26:3A:E0:9E:47:38:00:02:F0:C1:75:40:33:C4:35:09")) {
            mPayPermission = "1";
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_ESHOP_APP_ID", true);
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            mPayPermission = "7";
        }
    }

    public void initPermission2() {// 初始化权限接口
        initPermission();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Creates the PayMaya client with the publishable key and this activity as its callback;
        // it must exist before gopay runs.
        mPayMayaCheckout = new PayMayaCheckout(AppConstants.publishableKey, this);
    }

    @Override
    public void onCheckoutCanceled() {
        // A cancelled PayMaya checkout is reported the same way as a failed one.
        payFail();
    }

    @Override
    public void onCheckoutFailure(String errorMessage) {
        payFail();
    }

    @Override
    public void onCheckoutSuccess(String checkoutInfo) {
        // The id is whatever follows "id=", e.g. "id=abc123" becomes "abc123"; replace removes
        // every occurrence, not only a leading one.
        String payId = checkoutInfo.replace("id=", "");
        // Payment counts as successful only after the server records the id against
        // mRequestReferenceNumber; a failed update is reported as a payment failure.
        OrderApiClient.getInstance()
                .updatePayOrderByNo(mRequestReferenceNumber, payId)
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        payFail();
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        paySuccess();
                    }
                });
    }

    /**
     * Public so subclasses can report failures too; posts an OrderRefresh with eventCodeTwentyOne
     * so RxBus subscribers can refresh order state.
     */
    public void payFail() {
        ToastUtil.show(this, getString(R.string.pay_fail));
        RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeTwentyOne));
    }

    /**
     * Counterpart of payFail, posting eventCodeSeven instead.
     */
    private void paySuccess() {
        ToastUtil.show(this, getString(R.string.pay_success));
        RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeSeven));
    }

    /**
     * 钱包设置支付密码提示框
     */
    protected void showNotSetPayPwdDialog(int flag) {
        // A new dialog is built on every call and kept in the field so the button handlers can
        // dismiss it; its content is set after show().
        notSetPayPwdDialog = new CustomDialog(this);
        notSetPayPwdDialog.show();
        notSetPayPwdDialog.hideHint();
        // flag 1 means no payment password is set yet and offers to set one; any other value shows
        // the password-failure text with reset and change-method buttons.
        if (flag == 1) {
            notSetPayPwdDialog.setContent(getString(R.string.dialog_not_set_pay_pwd_content));
            notSetPayPwdDialog.setLeftButtonTextColor(getResources().getColor(R.color.black666));
            notSetPayPwdDialog.setLeftButton(getString(R.string.dialog_not_set_pay_pwd_left_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notSetPayPwdDialog.dismissIfShowing();
                }
            });
            notSetPayPwdDialog.setRightButton(getString(R.string.dialog_not_set_pay_pwd_right_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notSetPayPwdDialog.dismissIfShowing();
                    // 设置支付密码
                    Intent intent = new Intent(BasePayActivity.this, ForgetPayPasswordActivity.class);
                    // The "0" extra is passed only on this path; the forget-password button below
                    // starts the same activity without it.
                    intent.putExtra("data", "0");
                    startActivity(intent);
                }
            });
        } else {
            notSetPayPwdDialog.setContent(getString(R.string.dialog_pwd_fail));
            notSetPayPwdDialog.setLeftButtonTextColor(getResources().getColor(R.color.light_red));
            notSetPayPwdDialog.setLeftButton(getString(R.string.forget_pwd), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BasePayActivity.this, ForgetPayPasswordActivity.class);
                    startActivity(intent);
                    notSetPayPwdDialog.dismissIfShowing();
                }
            });
            notSetPayPwdDialog.setRightButton(getString(R.string.dialog_change_pay_way), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notSetPayPwdDialog.dismissIfShowing();
                }
            });
        }
    }

    /**
     * Chooses the starting payment method; it needs mPayWayList, mBean and mPayWayInfo, seeds from
     * the first entry, then works on mPayWayInfo.paymentList with the server's defaultPaymentId.
     * Balance payment wins whenever the wallet covers the order: the first such balancepay entry
     * is chosen and the loop stops. If the default is balancepay without enough money, it falls
     * back to index 1 when the default sits at index 0 (index 0 for a one-entry list), otherwise
     * to index 0.
     */
    public void setPayTypeValue() {
        if (mPayWayList == null) {
            return;
        }
        if (mPayWayList.size() == 0) {
            return;
        }
        if (mBean == null) {
            return;
        }
        // Seeds the selection with the first listed method before the server default is applied.
        mPayType = mPayWayList.get(0).id;
        mPayWay = mPayWayList.get(0).pay_type;
        if (mPayWayAdapter != null) {
            mPayWayAdapter.setSelectedPosition(0);
        }
        mExchangeRate = mPayWayInfo.exchangeRate;
        mBean.paymentId = mPayType;

        // The server's default method replaces the seeded id, and mPayWayList is pointed at
        // mPayWayInfo.paymentList, the list the loop below works on.
        mBean.paymentId = mPayWayInfo.defaultPaymentId;
        mPayWayList = mPayWayInfo.paymentList;
        // Wallet balance comes from the balancepay entry; with several the last one wins, with
        // none it stays 0.0.
        double myBalance = 0.0;
        for (PayWayInfo.PayBackInfoBean bean : mPayWayList) {
            if (TextUtils.equals("balancepay", bean.pay_type)) {
                myBalance = bean.accountBalance;
            }

        }
        // Example: list [balancepay (balance 10, order 50), wx, paypal] with balancepay as
        // default; at i = 0 funds are short, so position 1 (wx) is chosen and paymentId becomes
        // wx's id; i = 1 then matches wx and keeps it, and paypal neither matches nor is
        // balancepay, so wx stays selected.
        for (int i = 0; i < mPayWayList.size(); i++) {
            if (mBean.paymentId == mPayWayList.get(i).id) {
                mPayType = mPayWayList.get(i).id;
                mPayWay = mPayWayList.get(i).pay_type;
                mPayWayAdapter.setSelectedPosition(i);

                PayWayInfo.PayBackInfoBean bean = mPayWayList.get(i);
                if ((myBalance < bean.orderMoney) && (TextUtils.equals("balancepay", bean.pay_type))
                        && (mBean.paymentId == bean.id)) {
                    // 余额不足时改选其他支付方式
                    int position;
                    if (i == 0) {
                        position = (mPayWayList.size() > 1) ? 1 : 0;
                    } else {
                        position = 0;
                    }
                    setChooseId(position);
                    mBean.paymentId = mPayType;
                } else if ((myBalance >= bean.orderMoney) && (TextUtils.equals("balancepay", bean.pay_type))) {
                    setChooseId(i);
                    break;
                } else {
                    // A non-balance default keeps the selection made above; the loop goes on so a
                    // later affordable balancepay can still take over.
                    mBean.paymentId = mPayType;
                }
            } else {
                // A non-default balancepay entry that covers the order overrides the default.
                if ((myBalance >= mPayWayList.get(i).orderMoney) && (TextUtils.equals("balancepay", mPayWayList.get(i).pay_type))) {
                    setChooseId(i);
                    break;
                }
            }
        }

        if (mExTv != null) {
            String str = getResources().getString(R.string.order_pay_parities) + ": " + "1P=" + mExchangeRate + "CNY";
            mExTv.setText(str);
        }
    }

    /**
     * Keeps the id, pay_type, adapter highlight and mBean.paymentId in step for the entry at
     * position.
     */
    private void setChooseId(int position) {
        mPayType = mPayWayList.get(position).id;
        mPayWay = mPayWayList.get(position).pay_type;
        mPayWayAdapter.setSelectedPosition(position);
        mBean.paymentId = mPayType;
    }


    /**
     * 显示支付
     */
    protected void showPay() {
        showCheckDialog();
    }

    /**
     * Empty by default; subclasses override it to supply what showPay displays.
     */
    protected void showCheckDialog() {

    }

    /**
     * Tells the server the PayPal payment id for a pay order, then reports success or failure the
     * same way as the other channels.
     */
    public void updatePayOrderByPaypal(String payOrderNo, String id) {
        OrderApiClient.getInstance()
                .updatePayPalOrder(payOrderNo, id)
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        payFail();
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        paySuccess();
                    }
                });
    }

    /**
     * Launches the channel named by mPayWay with the server's pay-order data in t.data; nothing
     * happens when the data is empty. Every branch except balance payment parses t.data as JSON
     * into that channel's own model.
     */
    public void tuneUpPayWay(final BaseResponse<String> t) {
        if (TextUtils.isEmpty(t.data)) {
            return;
        }

        if (TextUtils.equals(mPayWay, "zfb")) {// 支付宝支付

            MobclickAgent.onEvent(this, "alipay_pay");// 支付宝唤醒支付

            wakeUpAliPay(t.data);

        } else if (TextUtils.equals(mPayWay, "wx")) {// 微信支付

            MobclickAgent.onEvent(this, "wechart_pay");// 微信唤醒支付
            // Gson maps the JSON onto PayBackInfo, whose fields wakeUpWeChat copies into a PayReq.
            PayBackInfo payBackInfo = new Gson().fromJson(t.data, PayBackInfo.class);
            wakeUpWeChat(payBackInfo);


        } else if (TextUtils.equals(mPayWay, "paypal")) {// paypal 支付

            PayPalInfo payPalInfo = new Gson().fromJson(t.data, PayPalInfo.class);
            // Kept in a field because the PayPal result only arrives later, through
            // onActivityResult with REQUEST_CODE_PAYMENT.
            mPayOrderNo = payPalInfo.payOrderNo;

            // Environment and client id come from the payload, so the server chooses the PayPal
            // mode; the same config object goes both to the service and to PaymentActivity.
            config
                    .environment(payPalInfo.mode)// 环境
                    .clientId(payPalInfo.clientId)
                    // 在app上显示的公司名称
                    .merchantName("loong")
                    // PayPal隐私政策链接
                    .merchantPrivacyPolicyUri(Uri.parse(payPalInfo.successUrl))
                    // 授权 确认页 的链接 Merchant User Agreement
                    .merchantUserAgreementUri(Uri.parse(payPalInfo.successUrl));
            // The PayPalService is started with the config before PaymentActivity is launched.
            Intent intent = new Intent(this, PayPalService.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
            startService(intent);


            BigDecimal thingToBuy = new BigDecimal(payPalInfo.amount);//支付的金额
            PayPalPayment payment = new PayPalPayment(thingToBuy, payPalInfo.currency,
                    payPalInfo.remark, "sale");

            // 创建一个支付页面的intent，显示确认和支付
            Intent intentPayment = new Intent(this, PaymentActivity.class);

            // PayPal配置在intent中发送到PayPay服务上
            intentPayment.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
            // 支付信息
            intentPayment.putExtra("com.paypal.android.sdk.payment", payment);

            // 通过 startActivityForResult 接收支付结果
            startActivityForResult(intentPayment, REQUEST_CODE_PAYMENT);


        } else if (TextUtils.equals(mPayWay, "iPay88")) {

            // Any parse or SDK exception here is printed and then reported through payFail.
            try {
                IPayIHPayment ipay = new Gson().fromJson(t.data, IPayIHPayment.class);
                // The country is set to "PH" whatever the payload holds.
                ipay.setCountry("PH");
                Intent mIntent =
                        PaymentIntentFactory.getInstance().createIntent(ipay, this, new ResultDelegate(), 0);
                // The result returns through onActivityResult under request code IPAY88 (2).
                startActivityForResult(mIntent, IPAY88);
            } catch (Exception e) {
                e.printStackTrace();
                payFail();
            }


        } else if (TextUtils.equals(mPayWay, "paymaya")) {


            PaymayaPaymentInfo paymentInfo = new Gson().fromJson(t.data, PaymayaPaymentInfo.class);
            // Saved before the checkout starts because onCheckoutSuccess needs it to update the
            // order.
            mRequestReferenceNumber = paymentInfo.getRequestReferenceNumber();
            gopay(paymentInfo);

        } else if (TextUtils.equals(mPayWay, "balancepay")) {

            // Uses the cached user profile: paymentpwdFlag 0 sends the user to set a password
            // instead of paying; a missing profile or member object skips this check.
            UserInfo userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
            if (userInfo != null && userInfo.getMemberObj() != null && userInfo.getMemberObj().getPaymentpwdFlag() == 0) {
                showNotSetPayPwdDialog(1);
                return;
            }
            // One password dialog is reused and shown only when it is not already added, visible
            // or being removed, so repeated calls don't add it twice.
            if (mPayDialogFragment == null) {
                mPayDialogFragment = new PayDialogFragment();
            }
            if (!mPayDialogFragment.isAdded()
                    && !mPayDialogFragment.isVisible()
                    && !mPayDialogFragment.isRemoving()) {
                mPayDialogFragment.show(getSupportFragmentManager(), "payFragment");
                mPayDialogFragment.setInputListener(new PayDialogFragment.PayInputListener() {
                    @Override
                    public void onInputResult(String pwd) {
                        // For balance payment t.data is used directly as the pay-order number.
                        balancePay(t.data, pwd);
                    }
                });
            }
        }
    }


    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on the io scheduler and the result
     * is handled on the main thread; the subscription goes into mCompositeDisposable, which owns
     * its disposal.
     */
    public void wakeUpAliPay(String payInfo) {
        // 异步方法
        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        String result = new PayTask(BasePayActivity.this).pay(payInfo, true);
                        e.onNext(result);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Besides the 9000 success case, 8000 only shows the pay_confirming toast
                        // with no refresh event, and any other status, null included, goes to
                        // payFail.
                        AlipayResultInfo payResult = new AlipayResultInfo(s);
                        // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                        String resultInfo = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultInfo, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            paySuccess();
                        } else if (TextUtils.equals(resultInfo, "8000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            ToastUtil.show(BasePayActivity.this, getString(R.string.pay_confirming));
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            payFail();
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void wakeUpWeChat(PayBackInfo payInfo) {
        // Stops with a toast when WeChat for that app id is not installed, so no request is sent.
        if (!AppSignatureUtils.isWeChatInstalled(this, payInfo.getAppid())) {
            ToastUtil.show(this, getString(R.string.wechat_uninstall));
            return;
        }
        final PayReq payReq = new PayReq();
        payReq.appId = payInfo.getAppid();           // 应用注册成功的openAppId
        payReq.nonceStr = payInfo.getNoncestr();     // 随机字符串，用于保证签名不可预测
        payReq.packageValue = payInfo.getPackageValue();
        payReq.partnerId = payInfo.getPartnerid();   // 微信支付分配的商户号，即注册成功的merchantId
        payReq.prepayId = payInfo.getPrepayid();
        payReq.timeStamp = payInfo.getTimestamp();   // 时间戳
        payReq.sign = payInfo.getSign();
        // The app id is registered on wxApi right before the request is sent; no payment result is
        // handled in this method.
        wxApi.registerApp(payInfo.getAppid());
        wxApi.sendReq(payReq);
    }


}
