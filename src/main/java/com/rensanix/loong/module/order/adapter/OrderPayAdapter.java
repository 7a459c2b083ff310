/*
 * Lists the available payment methods for an order, one row per PayBackInfoBean, and marks the
 * chosen row. The amounts held here are shared by every row. updateAmounts replaces them and
 * rebinds all rows. During binding, the adapter-wide orderMoney is written into each bean, and the
 * displayed price is orderMoney minus discountAmount. A "balancepay" row is dimmed and disabled
 * when the account balance cannot cover that price. setSelectedPosition moves the check mark by
 * forcing a full rebind.
 */
package com.rensanix.loong.module.order.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;

import java.util.List;

public class OrderPayAdapter extends BaseQuickAdapter {

    /**
     * -1 matches no row. Rows are matched against layout position minus one, so data index 0
     * corresponds to layout position 1.
     */
    private int selectedPosition = -1;
    /**
     * Null until updateAmounts supplies a value; while it is null, each bean keeps and shows its
     * own orderMoney.
     */
    private Double orderMoney;
    private Double couponAmount;
    private Double orderTotal;
    private double discountAmount = 0.00;
    private double shippingFee = 0.00;

    public OrderPayAdapter(List<PayWayInfo.PayBackInfoBean> list, Double orderTotal) {
        super(R.layout.item_order_pay, list);
        this.orderTotal = orderTotal;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind is required so the previously checked row also redraws with the unchecked
        // icon.
        notifyDataSetChanged();
    }

    protected void convertPayWay(BaseViewHolder helper, PayWayInfo.PayBackInfoBean data) {
        LinearLayout llOrderPayWay = helper.getView(R.id.ll_order_pay_way);
        ImageView item_recharge_iv_check = helper.getView(R.id.item_recharge_iv_check);
        ImageView item_recharge_iv_pic = helper.getView(R.id.item_recharge_iv_pic);
        TextView balance = helper.getView(R.id.item_recharge_tv_balance);
        if (orderMoney != null) {
            // Writes the shared amount into the bean itself, so the value stays in the list data
            // after binding.
            data.orderMoney = orderMoney;
        }
        // The balance row is dimmed and disabled when the balance is below data.orderMoney. This
        // check uses the amount after discountAmount is subtracted, matching the shown price.
        if (data.accountBalance < data.orderMoney - discountAmount && TextUtils.equals("balancepay", data.pay_type)) {
            // Example: orderMoney 100, discountAmount 10 and accountBalance 85 give 85 < 90, so
            // the row is disabled; with a balance of 95 it stays enabled.
            llOrderPayWay.setEnabled(false);
            llOrderPayWay.setBackgroundResource(R.drawable.bg_half_white);
            llOrderPayWay.getBackground().setAlpha(15);//0~255透明度值
        } else {
            llOrderPayWay.setEnabled(true);
            // Both branches must set state, because a recycled row view may still carry the
            // disabled, dimmed background from another item.
            llOrderPayWay.setBackgroundResource(R.drawable.bg_white);
        }
        if (TextUtils.equals("balancepay", data.pay_type)) {
            // Both branches show the same price text; only the balance row adds the bracketed
            // balance line.
            helper.setText(R.id.item_recharge_tv_name, data.paymentName)
                    .setText(R.id.item_recharge_tv_price, DoubleUtil.formatNumber(data.orderMoney - discountAmount) + mContext.getResources().getString(R.string.price_unit));
            balance.setVisibility(View.VISIBLE);
            balance.setText("(" + mContext.getString(R.string.recharge_balance) + DoubleUtil.formatNumber(data.accountBalance) + mContext.getString(R.string.price_unit) + ")");
        } else {
            helper.setText(R.id.item_recharge_tv_name, data.paymentName)
                    .setText(R.id.item_recharge_tv_price, DoubleUtil.formatNumber(data.orderMoney - discountAmount) + mContext.getResources().getString(R.string.price_unit));
            // The balance line is hidden explicitly so that a recycled balance row does not keep
            // showing its text on another method.
            balance.setVisibility(View.GONE);
        }
        GlideUtils.loadBitmap(mContext, data.logo, item_recharge_iv_pic);
        // With selectedPosition 0, the row at layout position 1 gets the checked icon and every
        // other row gets the normal one.
        if (selectedPosition == helper.getLayoutPosition() - 1) {
            item_recharge_iv_check.setBackgroundResource(R.mipmap.icon_choose_pay_check);
        } else {
            item_recharge_iv_check.setBackgroundResource(R.mipmap.icon_choose_pay_normal);
        }
    }

    /**
     * Call this whenever the order amounts change, so every row's price and its balance check are
     * recomputed on the rebind.
     */
    public void updateAmounts(Double orderMoney, Double couponAmount, Double orderTotal, double discountAmount, double shippingFee) {
        this.orderMoney = orderMoney;
        this.couponAmount = couponAmount;
        this.orderTotal = orderTotal;
        this.discountAmount = discountAmount;
        this.shippingFee = shippingFee;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a PayBackInfoBean; any other type throws ClassCastException here.
        convertPayWay(helper, (PayWayInfo.PayBackInfoBean) item);
    }
}
