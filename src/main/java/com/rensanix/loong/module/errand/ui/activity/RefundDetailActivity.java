/*
 * Shows the progress and details of an errand order's refund. initView styles the title bar in the
 * red theme and reads the order id from the Intent. initData then asks RefundDetailPresenter to
 * load the refund, and the result arrives in showRefundInfo. That callback lights up the
 * three-step progress bar according to how many progress records came back, then passes the order
 * data, cause code and remark to showOrderDetail. The error and message callbacks do nothing.
 */
package com.rensanix.loong.module.errand.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.errand.contract.RefundApplyContract;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderDetailBean;
import com.rensanix.loong.module.errand.model.bean.RefundInfo;
import com.rensanix.loong.module.errand.presenter.RefundDetailPresenter;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.StatusBarUtil;
import com.rensanix.loong.utils.TextFormatUtil;

import java.util.List;

/**
 * 退款详情界面
 */

public class RefundDetailActivity extends BaseToolbarActivity implements RefundApplyContract.RefundApplyView {

    RefundDetailPresenter presenter;

    /**
     * Widgets of the three-step progress bar: for each step a dot, a label and a time, plus the
     * connecting line after it.
     */
    private View line1, line2, line3;
    private ImageView ivRefundStatus1, ivRefundStatus2, ivRefundStatus3;
    private TextView tvRefundStatus1, tvRefundStatus2, tvRefundStatus3;
    private TextView tvRefundTime1, tvRefundTime2, tvRefundTime3;
    private RelativeLayout refundDescLayout;

    private TextView tvRefundCause, tvRefundDesc, tvRefundMoney;
    private TextView tvRefundMoneyType, tvRefundOrderNumber, tvRefundTotalMoney;
    private String orderId;

    @Override
    protected int getLayout() {
        return R.layout.activity_errands_refund_detail;
    }

    @Override
    public void initData() {
        // Needs presenter and orderId, which are both assigned in initView.
        presenter.loadRefundDetail(orderId);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        presenter = new RefundDetailPresenter(this, this);
        // Status bar, bar background, title colour and back icon are all set to fit the red
        // header, with the divider hidden.
        setTitle(getString(R.string.errand_details_of_the_refund));
        setRefreshEnable(false);
        setTitleBarWhiteColor();
        HideLine();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_ff644d));
        setBackColor("#FF644D");
        setTitleColor(getResources().getColor(R.color.white));
        mBackwardbButton.setImageResource(R.drawable.icon_arrows_white_left);

        // The detail is keyed by the same "id" extra name that the apply screen reads.
        orderId = getIntent().getStringExtra("id");
        bindViews();
    }

    private void bindViews() {
        line1 = findViewById(R.id.id_line_1);
        line2 = findViewById(R.id.id_line_2);
        line3 = findViewById(R.id.id_line_3);
        ivRefundStatus1 = findViewById(R.id.iv_refund_status_1);
        ivRefundStatus2 = findViewById(R.id.iv_refund_status_2);
        ivRefundStatus3 = findViewById(R.id.iv_refund_status_3);
        tvRefundStatus1 = findViewById(R.id.tv_refund_detail_status_1);
        tvRefundStatus2 = findViewById(R.id.tv_refund_detail_status_2);
        tvRefundStatus3 = findViewById(R.id.tv_refund_detail_status_3);

        tvRefundTime1 = findViewById(R.id.tv_refund_detail_time_1);
        tvRefundTime2 = findViewById(R.id.tv_refund_detail_time_2);
        tvRefundTime3 = findViewById(R.id.tv_refund_detail_time_3);

        tvRefundCause = findViewById(R.id.refund_cause);
        tvRefundDesc = findViewById(R.id.tv_refund_desc);
        tvRefundMoney = findViewById(R.id.refund_money_text); // 退款实际金额
        tvRefundMoneyType = findViewById(R.id.refund_money_type); // 退款方式

        tvRefundOrderNumber = findViewById(R.id.tv_refund_foot_order_number);
        tvRefundTotalMoney = findViewById(R.id.tv_refund_foot_totl_money);
        refundDescLayout = findViewById(R.id.id_refund_desc); // 备注布局
    }

    @Override
    public void showRefundInfo(RefundInfo refundInfo) {
        // A null result leaves the whole screen as the layout defines it.
        if (refundInfo == null) return;
        List<RefundInfo.RefundDetail> refundDetails = refundInfo.getRefundDetailsList();
        ErrandOrderDetailBean detailBean = refundInfo.getOrderRunningInfo();

        // 按已有的退款进度条数点亮对应的步骤
        if (refundDetails != null && refundDetails.size() > 0) {
            if (refundDetails.size() == 1) {
                ivRefundStatus1.setImageResource(R.drawable.shape_red_point);
                tvRefundStatus1.setTextColor(getResources().getColor(R.color.red_fb4e44));
                line1.setBackground(getResources().getDrawable(R.color.red_fb4e44));
                tvRefundTime1.setText(DateUtils.formatTimestamp(refundDetails.get(0).getCreateTime()));
                ivRefundStatus2.setImageResource(R.drawable.shape_red_point);
                tvRefundStatus2.setTextColor(getResources().getColor(R.color.red_fb4e44));
                tvRefundTime2.setText(DateUtils.formatTimestamp(refundDetails.get(0).getCreateTime()));

            } else if (refundDetails.size() == 2) {
                ivRefundStatus1.setImageResource(R.drawable.shape_red_point);
                tvRefundStatus1.setTextColor(getResources().getColor(R.color.red_fb4e44));
                line1.setBackground(getResources().getDrawable(R.color.red_fb4e44));
                tvRefundTime1.setText(DateUtils.formatTimestamp(refundDetails.get(0).getCreateTime()));
                ivRefundStatus2.setImageResource(R.drawable.shape_red_point);
                tvRefundStatus2.setTextColor(getResources().getColor(R.color.red_fb4e44));
                line2.setBackground(getResources().getDrawable(R.color.red_fb4e44));
                tvRefundTime2.setText(DateUtils.formatTimestamp(refundDetails.get(1).getCreateTime()));

            } else if (refundDetails.size() == 3) {
                ivRefundStatus1.setImageResource(R.drawable.shape_red_point);
                tvRefundStatus1.setTextColor(getResources().getColor(R.color.red_fb4e44));
                line1.setBackground(getResources().getDrawable(R.color.red_fb4e44));
                tvRefundTime1.setText(DateUtils.formatTimestamp(refundDetails.get(0).getCreateTime()));
                ivRefundStatus2.setImageResource(R.drawable.shape_red_point);
                tvRefundStatus2.setTextColor(getResources().getColor(R.color.red_fb4e44));
                line2.setBackground(getResources().getDrawable(R.color.red_fb4e44));
                tvRefundTime2.setText(DateUtils.formatTimestamp(refundDetails.get(1).getCreateTime()));
                ivRefundStatus3.setImageResource(R.drawable.shape_red_point);
                tvRefundStatus3.setTextColor(getResources().getColor(R.color.red_fb4e44));
                line3.setBackground(getResources().getDrawable(R.color.red_fb4e44));
                tvRefundTime3.setText(DateUtils.formatTimestamp(refundDetails.get(2).getCreateTime()));
            }
        }
        // Runs even when no progress records exist, so the order details still show; getRemark
        // supplies the numeric cause code and getRemarkEn the free-text note.
        showOrderDetail(detailBean, refundInfo.getRemark(), refundInfo.getRemarkEn());
    }

    private void showOrderDetail(ErrandOrderDetailBean detailBean, int refundCause, String remarkDesc) {
        // Returns before touching any order field when the order part is missing; the progress bar
        // drawn above stays as it is.
        if (detailBean == null) return;
        // 退款金额
        tvRefundMoney.setText(TextFormatUtil.formatAmount(detailBean.actualPrice + "") + getString(R.string.price_unit));
        tvRefundMoneyType.setText(getString(R.string.errand_refund_return_to_source_account));
        // 订单号
        tvRefundOrderNumber.setText(detailBean.id);
        // 订单金额
        tvRefundTotalMoney.setText(TextFormatUtil.formatAmount(detailBean.actualPrice + "") + getString(R.string.price_unit));

        // Cause codes 1, 2 and 3 map to specific reasons; any other value, including 0, shows the
        // generic "else" reason.
        if (refundCause == 1) {
            tvRefundCause.setText(getString(R.string.errand_refund_error_address));
        } else if (refundCause == 2) {
            tvRefundCause.setText(getString(R.string.errand_refund_plan_changed));
        } else if (refundCause == 3) {
            tvRefundCause.setText(getString(R.string.errand_refund_delivery_speed_slowly));
        } else {
            tvRefundCause.setText(getString(R.string.errand_refund_else));
        }

        // The remark row is only ever made visible here and never hidden, so with an empty remark
        // it keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(remarkDesc)) {
            refundDescLayout.setVisibility(View.VISIBLE);
            tvRefundDesc.setText(remarkDesc);
        }

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    public void showMessage(String s) {

    }
}
