/*
 * Shows the refund application form for the order passed in the "refund_data" intent extra and
 * submits it to the order API. initView must run before initData, because it reads the order and
 * creates the dialog and views that initData and the click listener use. The goods list gets a
 * header and two footers: the first shows the fee breakdown and the second holds the reason row
 * and remark box. A reason picked in the dialog is kept in selectedReason, and the submit button
 * reads it. On a success with code 1, the screen posts a refresh event, finishes any
 * OrderDetailActivity3 screens and then closes itself.
 */
package com.rensanix.loong.module.order.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.order.adapter.RefundApplyAdapter;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.OrderDetailInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.widget.dialog.RefundReasonDialog;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.KeyboardAdjuster;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.TextInputFilter;

/**
 * 申请退款页
 */

public class RefundApplyForOrderActivity extends BaseToolbarActivity {
    private RecyclerView recyclerView;
    private TextView refundMoneyText;
    /**
     * Null until the dialog reports a choice, and submission is blocked while it is empty.
     */
    private String selectedReason;//退款原因
    private EditText remarkEdit;
    private OrderDetailInfo orderDetailInfo;
    /**
     * Created once in initView, so every tap on the reason row shows the same dialog.
     */
    private RefundReasonDialog reasonDialog;
    private TextView refundHintText;

    @Override
    protected int getLayout() {
        return R.layout.activity_refund_apply_for;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showTitleBar(getResources().getString(R.string.apply_for_refund_title));
        KeyboardAdjuster.attach(this);
        orderDetailInfo = (OrderDetailInfo) getIntent().getSerializableExtra("refund_data");
        recyclerView = findViewById(R.id.rv_refund_apply);
        refundMoneyText = findViewById(R.id.tv_refund_money);
        refundHintText = findViewById(R.id.tv_order_detail_refund_hint);
        refundHintText.setText("("+getResources().getString(R.string.return_the_money_source_account)+")");
        // Needs orderDetailInfo already read, since it passes its is_invite value.
        reasonDialog = new RefundReasonDialog(this, 0, orderDetailInfo.is_invite);
    }

    @Override
    public void initData() {

        // The same listener serves the submit button and the reason row, and it branches on the
        // clicked view's id.
        findViewById(R.id.btn_refund_button).setOnClickListener(submitClickListener);

        RefundApplyAdapter refundApplyAdapter = new RefundApplyAdapter(orderDetailInfo.getGoods());
        refundApplyAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.head_refund_apply, null));
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_refund_apply, null);
        // Footers appear in the order they are added, so the fee breakdown sits above the reason
        // and remark footer.
        refundApplyAdapter.addFooterView(footerView);
        bindFooterInfo(footerView, orderDetailInfo);
        View footRefund = getLayoutInflater().inflate(R.layout.foot_refund_apply_for, null);
        refundApplyAdapter.addFooterView(footRefund);
        // A tap on the reason row opens the reason dialog through submitClickListener.
        footRefund.findViewById(R.id.rl_foot_refund_apply_des).setOnClickListener(submitClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(refundApplyAdapter);

        // The remark box lives in the second footer, so it can only be found after that footer is
        // inflated.
        remarkEdit = footRefund.findViewById(R.id.et_refund_apply_for);
        // Caps the remark at 200 characters and also runs TextInputFilter on every edit.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200), new TextInputFilter(this)});
        remarkEdit.setEnabled(true);

        // The refund amount is the order's actual price as given, with label and unit around it;
        // it is not recomputed from the footer fees.
        String mRefundMoneyText = getResources().getString(R.string.refund_money) +":"+orderDetailInfo.getActual_price()
                + getResources().getString(R.string.price_unit);
        refundMoneyText.setText(mRefundMoneyText);
    }

    /**
     * Fills the fee rows of the footer and hides each row whose amount is zero.
     */
    private void bindFooterInfo(View footerView, OrderDetailInfo orderDetailInfo) {
        String catering_cnt = getResources().getString(R.string.currency);
        LinearLayout ll_youhui = footerView.findViewById(R.id.ll_youhui);
        TextView tv_coupon_fee = footerView.findViewById(R.id.tv_coupon_fee);
        if (orderDetailInfo.getDiscount_money() != 0) {
            // A discount of 3 shows as "-" plus the formatted 3 plus the currency text; a zero
            // discount hides the whole row instead.
            tv_coupon_fee.setText("-" + DoubleUtil.formatNumber(orderDetailInfo.getDiscount_money()) + catering_cnt);
        } else {
            ll_youhui.setVisibility(View.GONE);
        }
        TextView tvDistributionFeeDes = footerView.findViewById(R.id.tv_distribution_fee_des);
        TextView tv_logistics_fee = footerView.findViewById(R.id.tv_logistics_fee);
        TextView mLogisticsFeeDiscounts = footerView.findViewById(R.id.tv_logistics_fee_discounts);
        tv_logistics_fee.setText(DoubleUtil.formatNumber(orderDetailInfo.getLogistics()) + catering_cnt);
        // 配送费优惠
        if (orderDetailInfo.getSubsidyMoney() != 0) {
            // With a delivery subsidy, the original fee gets a strike-through and the amount the
            // user paid is shown beside it; the OR keeps the paint's other flags.
            tv_logistics_fee.getPaint().setFlags(tv_logistics_fee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mLogisticsFeeDiscounts.setVisibility(View.VISIBLE);
            mLogisticsFeeDiscounts.setText(DoubleUtil.formatNumber(orderDetailInfo.getUserPayMoney()) + catering_cnt);
        } else {
            mLogisticsFeeDiscounts.setVisibility(View.GONE);
        }
        // A zero delivery fee hides all three delivery views and overrides the subsidy branch
        // above; the else branch does not re-show the discounted fee.
        if (orderDetailInfo.getLogistics() == 0) {
            tvDistributionFeeDes.setVisibility(View.GONE);
            tv_logistics_fee.setVisibility(View.GONE);
            mLogisticsFeeDiscounts.setVisibility(View.GONE);
        } else {
            tvDistributionFeeDes.setVisibility(View.VISIBLE);
            tv_logistics_fee.setVisibility(View.VISIBLE);
        }

        TextView tv_total_lunchbox_price_des = footerView.findViewById(R.id.tv_total_lunchbox_price_des);
        TextView tv_total_lunchbox_price = footerView.findViewById(R.id.tv_total_lunchbox_price);

        tv_total_lunchbox_price.setText(DoubleUtil.formatNumber(orderDetailInfo.getTotal_lunchbox_price()) + catering_cnt);
        // A zero lunchbox total hides both its label and its value.
        if (orderDetailInfo.getTotal_lunchbox_price() == 0) {
            tv_total_lunchbox_price_des.setVisibility(View.GONE);
            tv_total_lunchbox_price.setVisibility(View.GONE);
        } else {
            tv_total_lunchbox_price_des.setVisibility(View.VISIBLE);
            tv_total_lunchbox_price.setVisibility(View.VISIBLE);
        }

    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_foot_refund_apply_des:
                    reasonDialog.show();
                    // The listener is replaced each time the row is tapped, and it only stores the
                    // chosen reason; nothing is sent until the submit button is pressed.
                    reasonDialog.setListener(new RefundReasonDialog.OnReasonSelectedListener() {
                        @Override
                        public void onReasonSelected(String reason) {
                            selectedReason = reason;
                        }
                    });
                    break;
                case R.id.btn_refund_button:
                    closeKeyboard();
                    String remark = remarkEdit.getText().toString().trim();
                    // The reason is required, but the trimmed remark may be empty.
                    if (TextUtils.isEmpty(selectedReason)) {
                        ToastUtil.showToast(RefundApplyForOrderActivity.this, getResources().getString(R.string.please_choose_the_refund_reason));
                        return;
                    }
                    submitRefund(selectedReason , remark);
                    break;
            }

        }
    };

    private void submitRefund(String reason, String remark) {
        // Sends the order id, the reason and the remark; bindUntilEvent(DESTROY) stops the
        // callback once the activity is destroyed.
        OrderApiClient.getInstance().applyRefund(orderDetailInfo.getId(), reason, remark)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> payload) {
                        // Only code 1 is acted on; any other code leaves the screen open and shows
                        // nothing here.
                        if (payload.code == 1) {
                            ToastUtil.showToast(RefundApplyForOrderActivity.this, payload.message);
                            // Lets subscribers of OrderRefresh with eventCodeFortyTwo reload their
                            // order data.
                            RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeFortyTwo));
                            App.getInstance().finishActivitiesOf(OrderDetailActivity3.class);
                            finish();
                        }

                    }

                });
    }
}
