/*
 * Displays one balance-log entry passed as the serializable "balanceId" extra. initData reads that
 * entry and fills the views that initView looked up, so initView must already have run. The sign
 * of the formatted amount chooses income or expenditure wording for the title and amount label.
 * Whether an order number exists decides how the remark line is built.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.mine.model.bean.BalanceDetail;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DoubleUtil;

import java.util.Date;

public class TransactionDetailActivity extends BaseToolbarActivity {

    private TextView operateTypeView;
    private TextView tradeStateView;
    private TextView balanceTypeView;
    private TextView moneyView;
    private TextView createDateView;
    private TextView transactionWayView;
    private TextView orderNumberView;
    BalanceDetail.BalanceLogBean balanceLog;

    @Override
    protected int getLayout() {
        return R.layout.activity_transaction_detail;
    }

    @Override
    public void initData() {
        // The extra carries the whole BalanceLogBean object, not an id.
        balanceLog = (BalanceDetail.BalanceLogBean) getIntent().getSerializableExtra("balanceId");
        createDateView.setText(DateUtils.formatDateWithPattern(new Date(balanceLog.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
        // The sign is tested on the formatted text. If formatNumber yields "-12.5", that text
        // keeps its own minus sign and gets the expenditure labels. If it yields "12.5", it is
        // shown as "+12.5" plus the price unit, with the income labels.
        if (DoubleUtil.formatNumber(balanceLog.getMoney()).contains("-")) {
            moneyView.setText(DoubleUtil.formatNumber(balanceLog.getMoney()) + getString(R.string.price_unit));
            balanceTypeView.setText(getString(R.string.transaction_amount_of_expenditure));
            setTitle(getString(R.string.transaction_details_of_expenditure));
        } else {
            moneyView.setText("+" + DoubleUtil.formatNumber(balanceLog.getMoney()) + getString(R.string.price_unit));
            balanceTypeView.setText(getString(R.string.transaction_account_amount));
            setTitle(getString(R.string.transaction_details_of_income));
        }
        operateTypeView.setText(balanceLog.getAccountType() == null ? "" : balanceLog.getAccountType());
        // Shows the order number, falling back to the order id when the number is empty.
        tradeStateView.setText(TextUtils.isEmpty(balanceLog.getOrderNo()) ? balanceLog.getOrderId() : balanceLog.getOrderNo());
        transactionWayView.setText(balanceLog.getName());
        // With no order number, the bottom line shows just the remark, or is hidden when there is
        // none. With an order number it always shows "order number: <orderId>", followed by the
        // remark on a new line when present.
        if (TextUtils.isEmpty(balanceLog.getOrderNo())) {
            //没有订单
            if (TextUtils.isEmpty(balanceLog.getRemark())) {
                orderNumberView.setVisibility(View.GONE);
            } else {
                orderNumberView.setVisibility(View.VISIBLE);
                orderNumberView.setText(balanceLog.getRemark());
            }
        } else {
            //有订单
            orderNumberView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(balanceLog.getRemark())) {
                orderNumberView.setText(getResources().getString(R.string.order_number) + ": " + balanceLog.getOrderId() + "\n" + balanceLog.getRemark());
            } else {
                orderNumberView.setText(getResources().getString(R.string.order_number) + ": " + balanceLog.getOrderId());
            }
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        operateTypeView = findViewById(R.id.operate_type);
        tradeStateView = findViewById(R.id.trade_state);
        balanceTypeView = findViewById(R.id.tv_balance_type);
        moneyView = findViewById(R.id.trade_money);
        createDateView = findViewById(R.id.create_date);
        transactionWayView = findViewById(R.id.tv_transaction_way);
        orderNumberView = findViewById(R.id.tv_order_number);
    }
}
