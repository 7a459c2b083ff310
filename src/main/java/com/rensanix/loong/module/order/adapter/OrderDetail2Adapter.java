/*
 * Binds one ordered-goods row per OrderDetailInfo.GoodsBean into a caller-supplied layout that
 * must contain the view ids used here. Each row shows name, quantity, line total, photo, a
 * spec/attribute label and, when present, a struck-through original price. The divider is hidden
 * on the last data row.
 */
package com.rensanix.loong.module.order.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.order.bean.OrderDetailInfo;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;

import java.util.List;

public class OrderDetail2Adapter extends BaseQuickAdapter<OrderDetailInfo.GoodsBean,BaseViewHolder> {

    public OrderDetail2Adapter(int layoutResId,List<OrderDetailInfo.GoodsBean> itemList) {
        super(layoutResId,itemList);
    }

    protected void bindGoods(BaseViewHolder helper, OrderDetailInfo.GoodsBean item) {
        ImageView lineIv = helper.getView(R.id.order_detial_iv_line);
        TextView labelTv=helper.getView(R.id.item_goods_label);
        // Hides the divider on the last data item, counting positions after any header rows.
        if(helper.getAdapterPosition()-getHeaderLayoutCount()==getData().size()-1){
            lineIv.setVisibility(View.GONE);
        }else{
            lineIv.setVisibility(View.VISIBLE);
        }
        ImageView itemIv = helper.getView(R.id.icon);
        String currencyUnit=mContext.getResources().getString(R.string.currency);
        helper.setText(R.id.textView1, item.getGoodsName());
        helper.setText(R.id.textView2, "x" + item.getNum());
        // The line total is num multiplied by present price through DoubleUtil.mul, then formatted
        // with the currency string appended; for num 3 and price 2.5 the product is 7.5 before
        // formatting.
        helper.setText(R.id.textView3, DoubleUtil.formatNumber(DoubleUtil.mul(item.getNum(),
                item.getPresentPrice()))+currencyUnit);
        GlideUtils.loadBitmap(mContext,item.getGoodsPhoto(),itemIv);

        // The label is made visible first because recycled rows may have hidden it. Both parts
        // present gives "spec/attribute", such as "Large/Spicy"; exactly one part present shows
        // just that part; neither hides the label.
        labelTv.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(item.getGoodsSpecifications())&&!TextUtils.isEmpty(item.getGoodsAttributeLabel())){
            String norms=item.getGoodsSpecifications()+"/"+item.getGoodsAttributeLabel();
            labelTv.setText(norms);
        }else if(TextUtils.isEmpty(item.getGoodsSpecifications())&&!TextUtils.isEmpty(item.getGoodsAttributeLabel())){
            String norms=item.getGoodsAttributeLabel();
            labelTv.setText(norms);
        }else if(!TextUtils.isEmpty(item.getGoodsSpecifications())&&TextUtils.isEmpty(item.getGoodsAttributeLabel())) {
            String norms = item.getGoodsSpecifications();
            labelTv.setText(norms);
        }else{
            labelTv.setVisibility(View.GONE);
        }
        TextView historyTv=helper.getView(R.id.tv_present_price);
        // A null actual price hides the view. Otherwise the strike-through flag is OR-ed into the
        // existing paint flags, so any other flags on the text are kept.
        if(item.getGoodsActualPrice()!=null) {
            historyTv.setText(DoubleUtil.formatNumber(item.getGoodsActualPrice())+currencyUnit);
            historyTv.setVisibility(View.VISIBLE);
            historyTv.getPaint().setFlags(historyTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            historyTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailInfo.GoodsBean item) {
        bindGoods(helper, item);
    }
}
