/*
 * Adapter for payment methods. Each row shows the method name, logo and amount to pay, disables
 * balance payment when the balance is too low, and marks the row that matches selectedIndex.
 */
package com.rensanix.loong.module.errand.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.order.bean.PayWayInfo;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.TextFormatUtil;

public class ErrandPayAdapter extends BaseQuickAdapter<PayWayInfo.PayBackInfoBean, BaseViewHolder> {

    /**
     * Compared with the layout position minus one; the default of 0 marks the row at layout
     * position 1.
     */
    private int selectedIndex;
    /**
     * When non-null, it is shown instead of orderMoney, on the zfb and wx rows only.
     */
    private Double customAmount;
    /**
     * When non-null, it is written into each bound item's orderMoney, so the new amount stays on
     * the item and feeds the balance check and the other price labels.
     */
    private Double overrideAmount;

    @Override
    protected void convert(BaseViewHolder helper, PayWayInfo.PayBackInfoBean item) {
        LinearLayout ll_pay_way = helper.getView(R.id.ll_order_pay_way);
        ImageView check = helper.getView(R.id.item_recharge_iv_check);
        ImageView pic = helper.getView(R.id.item_recharge_iv_pic);
        TextView balance = helper.getView(R.id.item_recharge_tv_balance);
        if (overrideAmount != null) {
            item.orderMoney = overrideAmount;
        }
        // Balance payment is disabled and dimmed to alpha 15 of 255 when accountBalance is below
        // orderMoney, for example a balance of 5 against 8. An equal balance stays enabled, and
        // other methods are always enabled.
        if (item.accountBalance < item.orderMoney && TextUtils.equals("balancepay", item.pay_type)) {
            ll_pay_way.setEnabled(false);
            ll_pay_way.setBackgroundResource(R.drawable.bg_half_white);
            ll_pay_way.getBackground().setAlpha(15);
        } else {
            ll_pay_way.setEnabled(true);
            ll_pay_way.setBackgroundResource(R.drawable.bg_white);
        }
        check.setBackgroundResource(selectedIndex == helper.getLayoutPosition() - 1 ? R.mipmap.icon_choose_pay_check : R.mipmap.icon_choose_pay_normal);
        if (TextUtils.equals("balancepay", item.pay_type)) {
            helper.setText(R.id.item_recharge_tv_name, item.paymentName).setText(R.id.item_recharge_tv_price, TextFormatUtil.formatDecimal(item.orderMoney) + mContext.getResources().getString(R.string.price_unit));
            balance.setVisibility(View.VISIBLE);
            balance.setText("(" + mContext.getString(R.string.recharge_balance) + TextFormatUtil.formatDecimal(item.accountBalance) + mContext.getString(R.string.price_unit) + ")");
        } else if (TextUtils.equals(item.pay_type, "zfb") || TextUtils.equals(item.pay_type, "wx")) {
            // The zfb and wx rows put the currency sign before the amount instead of the price
            // unit after it.
            helper.setText(R.id.item_recharge_tv_name, item.paymentName).setText(R.id.item_recharge_tv_price, mContext.getResources().getString(R.string.chinese_money_unit) + (customAmount == null ? TextFormatUtil.formatDecimal(item.orderMoney) : TextFormatUtil.formatDecimal(customAmount)));
            balance.setVisibility(View.GONE);
        } else {
            helper.setText(R.id.item_recharge_tv_name, item.paymentName).setText(R.id.item_recharge_tv_price, TextFormatUtil.formatDecimal(item.orderMoney) + mContext.getResources().getString(R.string.price_unit));
            balance.setVisibility(View.GONE);
        }
        GlideUtils.loadImageObject(mContext, (Object) item.logo, R.mipmap.ic_launcher, R.mipmap.ic_launcher, pic);

    }

    protected ErrandPayAdapter() {
        super(0);
    }

}
