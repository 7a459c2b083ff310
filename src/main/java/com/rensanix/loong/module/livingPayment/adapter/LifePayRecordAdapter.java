/*
 * Binds each payment record to a row showing its creation time, status text, amount, and a
 * fee-type label with an icon. convert delegates to bindRecord, which colors the status by
 * payStatus and chooses the label and icon by payOrderType. For type 9, the amount shown is
 * preferentialPrice instead of orderMoney.
 */
package com.rensanix.loong.module.livingPayment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.livingPayment.model.bean.PayRecordBean;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.DateUtils;

import java.util.Date;

public class LifePayRecordAdapter extends BaseQuickAdapter<PayRecordBean.ResultListEntity, BaseViewHolder> {


    public LifePayRecordAdapter() {
        super(R.layout.item_life_pay_record);
    }

    protected void bindRecord(BaseViewHolder helper, final PayRecordBean.ResultListEntity item) {
        // The creation time is wrapped in a Date and shown as year-month-day
        // hours:minutes:seconds.
        helper.setText(R.id.id_life_fee_time,
                DateUtils.formatDateWithPattern(new Date(item.getCreateTime()),"yyyy-MM-dd HH:mm:ss"));
        helper.setText(R.id.id_life_fee_result, item.getShowStatus());
        // payStatus 0 or 4 gives blue, 5 gives green, and any other value gives light gray; e.g. 3
        // fails both tests and falls to light gray.
        helper.setTextColor(R.id.id_life_fee_result, (0 == item.getPayStatus() || 4 == item.getPayStatus()) ? mContext.getResources().getColor(R.color.blue_color) : (5 == item.getPayStatus()) ? mContext.getResources().getColor(R.color.color_69C94A) : mContext.getResources().getColor(R.color.light_gray));
        // Default amount is orderMoney followed by the price unit; the type 9 branch below
        // overwrites this text.
        helper.setText(R.id.id_life_p, DoubleUtil.formatNumber(item.getOrderMoney()) + mContext.getString(R.string.price_unit));

        // Types other than 3, 4, 5, 6 and 9 set neither label nor icon, so a reused row keeps
        // whatever those views last showed.
        if (3 == item.getPayOrderType()){
            helper.setText(R.id.id_type_fee,mContext.getString(R.string.phone_fee_title));
            helper.setImageResource(R.id.id_icon_life_record,R.mipmap.icon_tel);
        }else if (4 == item.getPayOrderType()){
            helper.setText(R.id.id_type_fee,mContext.getString(R.string.electricity_fee_title));
            helper.setImageResource(R.id.id_icon_life_record,R.mipmap.icon_electric);
        }else if (5 == item.getPayOrderType()){
            helper.setText(R.id.id_type_fee,mContext.getString(R.string.net_fee_title));
            helper.setImageResource(R.id.id_icon_life_record,R.mipmap.icon_network);
        }else if (6 == item.getPayOrderType()){
            helper.setText(R.id.id_type_fee,mContext.getString(R.string.dialog_water_recharge));
            helper.setImageResource(R.id.id_icon_life_record,R.mipmap.icon_water_record);
        }else if (9 == item.getPayOrderType()){
            helper.setText(R.id.id_type_fee,mContext.getString(R.string.recharge_title));
            helper.setImageResource(R.id.id_icon_life_record,R.mipmap.icon_recharge_default);
            // Recharge records show preferentialPrice rather than orderMoney, replacing the amount
            // text set above.
            helper.setText(R.id.id_life_p, DoubleUtil.formatNumber(item.getPreferentialPrice()) + mContext.getString(R.string.price_unit));

        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PayRecordBean.ResultListEntity item) {
        bindRecord(helper,item);
    }
}
