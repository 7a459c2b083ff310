/*
 * Shows one recharge record passed in the launching Intent and, while that record still awaits
 * payment, lets the user pay it or cancel it. initData fills the views from the record and fetches
 * the pay ways at once, so the pay dialog can usually open without waiting. A pay tap either opens
 * the pay-way dialog or, if no pay ways are loaded yet, sets payDialogWanted and fetches them
 * again; applyPayWayInfo then opens the dialog. Confirming in the dialog creates a pay order with
 * the chosen mPayType and hands the reply to tuneUpPayWay from BasePayActivity. onActivityResult
 * routes the payment results back by request code, and the cancel path finishes the screen with
 * result code 1 when the cancel succeeds. The pay-way list and the chosen type and way live in
 * fields shared with BasePayActivity.
 */
package com.rensanix.loong.module.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BasePayActivity;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.module.order.ui.OrderPayActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.model.bean.PayRecordBean;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.order.adapter.OrderPayAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.module.order.bean.ResultPaymentMessage;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DoubleUtil;

import java.util.Date;

import org.json.JSONException;

public class RechargeDetailActivity extends BasePayActivity {
    private TextView priceText;
    private LinearLayout payLayout;
    private Button paySureButton;
    private Button payCancelButton;
    private TextView statusText;
    private TextView typeText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView resultText;
    private TextView createTimeText;
    private TextView orderIdText;
    private ImageView statusIcon;
    /**
     * Read from the "item_data" extra in initData. The pay-way request, the pay order and the
     * cancel call all use its money, pay order number or account number, so it must be present
     * before any click handler runs.
     */
    private PayRecordBean.ResultListEntity record;
    /**
     * Id of the pay way the server marks as the default. The pay dialog preselects the row whose
     * id matches it.
     */
    private int defaultPaymentId;
    private double exchangeRate;
    /**
     * Set when pay is tapped before the pay ways are in; the dialog then opens once they arrive.
     */
    private boolean payDialogWanted;

    @Override
    protected int getLayout() {
        return R.layout.activity_recharge_detail;
    }

    @Override
    public void initData() {
        super.initData();
        initPermission2();
        // A launch without the "item_data" extra leaves record null, and the next line then fails.
        record = (PayRecordBean.ResultListEntity) getIntent().getSerializableExtra("item_data");
        // The pay ways are requested here, ahead of any tap, using the order money. The price
        // shown below is the preferential price instead.
        requestPayWays(mPayPermission, record.getOrderMoney());
        priceText.setText(DoubleUtil.formatNumber(record.getPreferentialPrice()) + getString(R.string.price_unit));
        statusText.setText(record.getShowStatus());
        typeText.setText(record.getPayType());
        // createTime is epoch millis. The short pattern drops the year here, while createTimeText
        // below shows the full timestamp from the same value.
        startTimeText.setText(DateUtils.formatDateWithPattern(new Date(record.getCreateTime()), "MM-dd HH:mm"));
        // Completion time arrives as text. It is parsed with the full pattern and reformatted to
        // the short one; when it is empty, the end field keeps its layout text.
        if (!TextUtils.isEmpty(record.getPayCompletionTime())) {
            long millis = DateUtils.parseToMillis(record.getPayCompletionTime(), "yyyy-MM-dd HH:mm:ss");
            endTimeText.setText(DateUtils.formatDateWithPattern(new Date(millis), "MM-dd HH:mm"));
        }
        createTimeText.setText(DateUtils.formatDateWithPattern(new Date(record.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
        orderIdText.setText(record.getPayOrderNo());
        // Status codes map to the icon and colour: 5 is success, 4 or 0 is in progress, and every
        // other value is shown as a failure.
        if (record.getPayStatus() == 5) {//充值成功
            statusIcon.setBackgroundResource(R.mipmap.icon_recharge_success);
            resultText.setTextColor(Color.parseColor("#FF4A90E2"));
        } else if (record.getPayStatus() == 4 || record.getPayStatus() == 0) {
            statusIcon.setBackgroundResource(R.mipmap.icon_recharge_doing);
            resultText.setTextColor(Color.parseColor("#FF999999"));
        } else {
            statusIcon.setBackgroundResource(R.mipmap.icon_recharge_fail);
            resultText.setTextColor(Color.parseColor("#FF3633"));
        }
        resultText.setText(record.getShowStatus());
        // Only status 0 shows the pay and cancel buttons. Their listeners are attached only in
        // this case, so for any other status onClick never receives those ids.
        if (record.getPayStatus() == 0) {//待支付
            payLayout.setVisibility(View.VISIBLE);
            paySureButton.setOnClickListener(this);
            payCancelButton.setOnClickListener(this);
        } else {
            payLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.recharge_detail);
        // Binds every view that initData writes to, so this method must have run before initData.
        priceText = findViewById(R.id.tv_recharge_price);
        payLayout = findViewById(R.id.id_pay);
        paySureButton = findViewById(R.id.id_pay_sure);
        payCancelButton = findViewById(R.id.id_pay_cancel);
        statusText = findViewById(R.id.tv_recharge_status);
        typeText = findViewById(R.id.tv_recharge_type);
        startTimeText = findViewById(R.id.tv_recharge_start_time);
        endTimeText = findViewById(R.id.tv_recharge_end_time);
        resultText = findViewById(R.id.tv_recharge_result);
        createTimeText = findViewById(R.id.tv_recharge_create_time);
        orderIdText = findViewById(R.id.tv_recharge_order_id);
        statusIcon = findViewById(R.id.iv_recharge_type);
    }

    /**
     * view点击
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_pay_sure://支付
                showPayDialog();
                break;
            case R.id.id_pay_cancel://取消
                showCancelDialog();
                break;
        }
    }

    /**
     * 显示支付方式Dialog
     */
    private void showPayDialog() {
        // With no pay ways loaded, the tap is remembered and a new request is sent, and
        // applyPayWayInfo opens the dialog when the reply lands. Example: two taps before the list
        // arrives send two requests. The first reply opens the dialog and clears the flag, so the
        // second reply opens nothing.
        if (mPayWayList == null || mPayWayList.size() == 0) {
            payDialogWanted = true;
            requestPayWays(mPayPermission, record.getOrderMoney());
            return;
        }
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_life_pay)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        // showPayDialog opens the dialog only with pay ways, so these returns are
                        // not reached in practice.
                        if (mPayWayList == null) {
                            return;
                        }
                        if (mPayWayList.size() == 0) {
                            return;
                        }


                        // Stores the list into the base-class field mRvOrderPay each time the
                        // dialog view is built.
                        mRvOrderPay = holder.getView(R.id.id_recycle_view);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RechargeDetailActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        mRvOrderPay.setLayoutManager(linearLayoutManager);
                        // The list's parent is passed only to get layout params. attachToRoot is
                        // false, so the header is added only through addHeaderView.
                        View header = getLayoutInflater().inflate(R.layout.head_life_pay, (ViewGroup) mRvOrderPay.getParent(), false);
                        mPayWayAdapter = new OrderPayAdapter(null, null);
                        mPayWayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                mPayWayAdapter.setSelectedPosition(position);
                                mPayWay = ((PayWayInfo.PayBackInfoBean) mPayWayAdapter.getData().get(position)).pay_type;
                                mPayType = ((PayWayInfo.PayBackInfoBean) mPayWayAdapter.getData().get(position)).id;
                                mBean.paymentId = ((PayWayInfo.PayBackInfoBean) mPayWayAdapter.getData().get(position)).id;
                                mRvOrderPay.setFocusableInTouchMode(false);
                            }
                        });



                        mPayWayAdapter.addHeaderView(header);
                        mPayWayAdapter.setNewData(mPayWayList);
                        mRvOrderPay.setAdapter(mPayWayAdapter);
                        // Preselection: the first row is chosen, then any row whose id equals
                        // defaultPaymentId overrides it, and the last matching row wins. Example:
                        // ids 3, 7, 9 with default 7 give mPayType 7 and row 1 selected; with
                        // default 5, row 0 (id 3) stays selected.
                        if (mPayWayList!=null&&mPayWayList.size()>0){
                            mPayType = mPayWayList.get(0).id;
                            mPayWay = mPayWayList.get(0).pay_type;
                            mPayWayAdapter.setSelectedPosition(0);
                            for (int i = 0; i < mPayWayList.size(); i++) {
                                if (defaultPaymentId == mPayWayList.get(i).id) {
                                    mPayType = mPayWayList.get(i).id;
                                    mPayWay = mPayWayList.get(i).pay_type;
                                    mPayWayAdapter.setSelectedPosition(i);
                                }
                            }
                        }
                        holder.setOnClickListener(R.id.id_life_pay_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.dialog_confirm_btn_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The dialog closes before the request. The chosen mPayType goes
                                // into the pay order together with the record's pay order number
                                // and account number, and a successful reply is passed to
                                // tuneUpPayWay in the base class.
                                OrderApiClient.getInstance()
                                        .addPayOrder(mPayType, "9", null, record.getPayOrderNo(), record.getAccountNumber(), 1)
                                        .subscribe(new HttpCallback<BaseResponse<String>>(RechargeDetailActivity.this, true) {
                                            public void onPayOrderResult(BaseResponse<String> response) {
                                                tuneUpPayWay(response);
                                            }


                                            @Override
                                            public void onSuccess(BaseResponse<String> response) {
                                                onPayOrderResult(response);
                                            }
                                        });

                            }
                        });

                        mPayWayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                mPayType = mPayWayList.get(position).id;
                                mPayWay = mPayWayList.get(position).pay_type;
                                mPayWayAdapter.setSelectedPosition(position);
                            }

                        });

                    }
                })
                .setDimAmount(0.3f)     //dialog透明度
                .setShowBottom(false)
                .setMargin((int) getResources().getDimension(R.dimen.x15))
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Stores the pay-way reply. The dialog opens here only when a tap is pending, the list is
     * non-empty and the fragment manager has not saved its state, because the dialog is shown
     * through that manager. If the state is already saved, payDialogWanted stays set.
     */
    private void applyPayWayInfo(BaseResponse<PayWayInfo> payWayInfo) {
        defaultPaymentId = payWayInfo.data.defaultPaymentId;
        mPayWayList = payWayInfo.data.paymentList;
        exchangeRate = payWayInfo.data.exchangeRate;
        if (payDialogWanted && mPayWayList != null && mPayWayList.size() > 0
                && !getSupportFragmentManager().isStateSaved()) {
            payDialogWanted = false;
            showPayDialog();
        }
    }

    /**
     * bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
     * reply never reaches applyPayWayInfo. A failure goes only to the base handling and leaves
     * mPayWayList as it was, so the next pay tap asks again if the list is still empty.
     */
    private void requestPayWays(String payPermission, double money) {
        MineApiClient.getInstance().getTopUpPaymentWays(payPermission, money)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<PayWayInfo>>(this) {
                    public void onPayWaysResult(BaseResponse<PayWayInfo> data) {
                        applyPayWayInfo(data);
                    }

                    @Override
                    public void onFail(int status, String message) {
                        super.onFail(status, message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<PayWayInfo> payWayInfo) {
                        onPayWaysResult(payWayInfo);
                    }

                });
    }

    /**
     * 显示取消确认框
     */
    private void showCancelDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        Button buttonCancel = holder.getView(R.id.dialog_confirm_btn_cancel);
                        buttonCancel.setTextColor(getResources().getColor(R.color.black666));
                        Button buttonSure = holder.getView(R.id.dialog_confirm_btn_sure);
                        buttonSure.setTextColor(getResources().getColor(R.color.dialog_custom_text));
                        TextView textView = holder.getView(R.id.dialog_confirm_tv_content);
                        textView.setText(getResources().getString(R.string.life_order_sure_cancel));
                        textView.setTextColor(getResources().getColor(R.color.black666));
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Only the confirm button cancels the order, and it does so after the
                        // dialog is dismissed.
                        buttonSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                cancelRecharge();
                            }
                        });

                    }
                })
                .setDimAmount(0.3f)     //dialog透明度
                .setShowBottom(false)
                .setMargin((int) getResources().getDimension(R.dimen.x20))
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Cancels by pay order number. On success the activity sets result code 1 with an empty Intent
     * before finishing. On failure it finishes without setting a result, so the launcher sees 1
     * only when the cancel went through.
     */
    private void cancelRecharge() {
        OrderApiClient.getInstance().cancelLifePayOrder(record.getPayOrderNo(), 9)
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    public void onCancelResult(BaseResponse<String> data) {
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int status, String message) {
                        super.onFail(status, message);
                        finish();
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        onCancelResult(stringBaseResponse);
                    }

                });
    }

    /**
     * 支付响应回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayPal: on RESULT_OK, the confirmation's response id is sent with mPayOrderNo to
        // updatePayOrderByPaypal. A missing confirmation does nothing, and a JSON error is only
        // logged. Any other result code is treated as a failed payment through payFail.
        if (requestCode == REQUEST_CODE_PAYMENT) {//paypal
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        String payResult = confirm.toJSONObject().getJSONObject("response").getString("id");
                        updatePayOrderByPaypal(mPayOrderNo, payResult);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                payFail();
            }
        } else if (requestCode == IPAY88) {
            // ResultDelegate's message is read once and then cleared, so a later result cannot
            // show the same message again.
            ResultPaymentMessage message = new ResultPaymentMessage();
            if (OrderPayActivity.pendingResultInfo != null) {
                message.setStrResultInfo(OrderPayActivity.pendingResultInfo);
                OrderPayActivity.pendingResultInfo = null;
            }
            // When no result info was pending, the toast shows whatever a new ResultPaymentMessage
            // holds.
            ToastUtil.show(RechargeDetailActivity.this, message.getStrResultInfo());
        }
        // This check runs after the branches above for every request code. So whenever the chosen
        // pay way is paymaya, the PayMaya checkout receives the result.
        if (TextUtils.equals(mPayWay, "paymaya")) {
            mPayMayaCheckout.onActivityResult(requestCode, resultCode, data);
        }
    }


}
