/*
 * Shows transfer records in the life-pay record row layout, giving every row the same transfer
 * icon and transfer_result text, with its own title, time and amount.
 */
package com.rensanix.loong.module.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.TransferRecordBean;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DoubleUtil;

import java.util.Date;

/**
 * 转赠记录适配器
 *
 */
public class TransferRecordAdapter extends BaseQuickAdapter<TransferRecordBean.TransferRecordBeanData, BaseViewHolder> {
    public TransferRecordAdapter() {
        super(R.layout.item_life_pay_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferRecordBean.TransferRecordBeanData item) {
        bindTransferRecord(helper, item);
    }

    protected void bindTransferRecord(BaseViewHolder holder, TransferRecordBean.TransferRecordBeanData item) {
        // createTime is read by java.util.Date as epoch milliseconds and shown with the MM-dd
        // HH:mm pattern, so the year and seconds are dropped.
        holder.setText(R.id.id_life_fee_time, DateUtils.formatDateWithPattern(new Date(item.createTime), "MM-dd HH:mm"));
        holder.setText(R.id.id_life_fee_result, mContext.getResources().getString(R.string.transfer_result));
        // The amount is money formatted by DoubleUtil followed by the price_unit string.
        holder.setText(R.id.id_life_p, DoubleUtil.formatNumber(item.money) + mContext.getString(R.string.price_unit));
        holder.setText(R.id.id_type_fee, item.title);
        holder.setImageResource(R.id.id_icon_life_record, R.mipmap.icon_transfer_record);
    }
}
