/*
 * Binds balance-log entries into rows of the item_balance layout for a RecyclerView list. For each
 * row the library calls convert, which hands off to bindBalance to fill in the signed amount, the
 * entry name and its formatted creation time.
 */
package com.rensanix.loong.module.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.BalanceDetail;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.DoubleUtil;

public class BalanceAllAdapter extends BaseQuickAdapter<BalanceDetail.BalanceLogBean, BaseViewHolder> {

    public BalanceAllAdapter() {
        super(R.layout.item_balance);
    }

    /**
     * The sign is read from the formatted text, not the raw double. For example, -12.5 gives "-",
     * the price symbol and formatNumber(12.5). Every other value gets "+" and is formatted as it
     * is.
     */
    protected void bindBalance(BaseViewHolder helper, BalanceDetail.BalanceLogBean item) {
        if (DoubleUtil.formatNumber(item.getMoney()).contains("-")) {
            helper.setText(R.id.balance_order_all_money_tv,"-" + mContext.getString(R.string.price_p) + DoubleUtil.formatNumber(Math.abs(item.getMoney())));
        }else {
            helper.setText(R.id.balance_order_all_money_tv,"+" + mContext.getString(R.string.price_p) + DoubleUtil.formatNumber(item.getMoney()));
        }
        helper.setText(R.id.balance_order_all_name_tv, item.getName())
                .setText(R.id.balance_order_all_time_tv, DateUtil.formatDateTime(item.getCreateTime()));
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceDetail.BalanceLogBean item) {
        bindBalance(helper, item);
    }

}
