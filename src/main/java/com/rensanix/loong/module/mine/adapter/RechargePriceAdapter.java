/*
 * Shows recharge amount options as a selectable list in which one row at a time is highlighted.
 */
package com.rensanix.loong.module.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.RechargeAmountInfo;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.TextFormatUtil;

/**
 * 充值页金额适配器
 */
public class RechargePriceAdapter extends BaseQuickAdapter<RechargeAmountInfo, BaseViewHolder> {
    /**
     * Layout position of the highlighted option; it starts at 0, so the first option is
     * highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public RechargePriceAdapter() {
        super(R.layout.item_recharge_price);
    }

    /**
     * Redraws every row, because both the previously selected row and the new one must change
     * background and text color.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeAmountInfo item) {
        bindRechargePrice(helper, item);
    }

    protected void bindRechargePrice(BaseViewHolder holder, RechargeAmountInfo item) {
        TextView tvGetPrice = holder.getView(R.id.item_tv_get_price);
        // The first line is price_p followed by topUpMoney formatted by DoubleUtil; the second is
        // recharge_income, price_p and the formatted discountAmount joined together.
        holder.setText(R.id.item_tv_recharge_price,
                TextFormatUtil
                        .concatObjects(mContext.getResources().getString(R.string.price_p), DoubleUtil.formatNumber(item.topUpMoney)));
        tvGetPrice.setText(TextFormatUtil.concatObjects(mContext.getString(R.string.recharge_income),
                mContext.getResources().getString(R.string.price_p), DoubleUtil.formatNumber(item.discountAmount)));
        // Selection is decided per row by comparing selectedPosition with the holder's layout
        // position: a match gets the check background and white text, any other row the normal
        // background and dull black text.
        holder.setBackgroundRes(R.id.ll_recharge_price, selectedPosition == holder.getLayoutPosition() ?
                R.drawable.btn_recharge_price_check : R.drawable.btn_recharge_price_normal);

        // A discountAmount of exactly 0 hides the income line.
        if (item.discountAmount == 0) {
            tvGetPrice.setVisibility(View.GONE);
        }
        holder.setTextColor(R.id.item_tv_recharge_price, selectedPosition == holder.getLayoutPosition() ?
                mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.dull_black));
        holder.setTextColor(R.id.item_tv_get_price, selectedPosition == holder.getLayoutPosition() ?
                mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.dull_black));
    }
}
