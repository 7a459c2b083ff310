/*
 * Binds living-payment entries: name, description and pay text, a type icon decoded from the
 * item's resource, and a background resource for the row.
 */
package com.rensanix.loong.module.home.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.LivingPaymentInfo;
import com.rensanix.loong.utils.BitmapUtil;

import java.util.List;

/**
 *类说明: 生活缴费 item 适配器，绑定数据等相关信息
 */

public class LivingPaymentAdapter extends BaseQuickAdapter<LivingPaymentInfo,BaseViewHolder> {

    public LivingPaymentAdapter(List<LivingPaymentInfo> item) {
        super(R.layout.item_living_payment,item);
    }

    @Override
    protected void convert(BaseViewHolder helper, LivingPaymentInfo item) {
        bindPayment(helper,item);
    }

    protected void bindPayment(BaseViewHolder holder, LivingPaymentInfo item){
        holder.setText(R.id.tv_living_payment_name,item.name)
                .setText(R.id.tv_living_payment_desc,item.desc);
        RelativeLayout rl_living_bg = holder.getView(R.id.rl_living_bg);
        ImageView iv_living_payment_type = holder.getView(R.id.iv_living_payment_type);
        // A new bitmap is decoded through BitmapUtil from item.resourceBg on every bind, including
        // when a row is rebound.
        Bitmap bitmap = BitmapUtil.readBitmap(mContext,item.resourceBg);
        iv_living_payment_type.setImageBitmap(bitmap);
        // item.bg is used directly as a background resource id for the row container.
        rl_living_bg.setBackgroundResource(item.bg);
        holder.setText(R.id.tv_to_pay,item.payText);
    }
}
