/*
 * Binds the goods rows on the order page. Each row shows the goods picture, name, quantity and
 * line total. While ShopCartHelper reports a promotion in effect, the line total uses the present
 * price and the regular total is shown struck through. A label line joins specs and label when
 * both are present, shows whichever one is present, or is hidden when neither is.
 */
package com.rensanix.loong.module.home.adapter;

import com.easytools.util.StringUtil;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;

import java.util.List;

/**
 *类说明: 下单页面的适配物品列表信息
 */

public class PlaceOrderAdapter extends BaseQuickAdapter<ShopCarGoodsInfo,BaseViewHolder> {

    public PlaceOrderAdapter( List<ShopCarGoodsInfo> response) {
        super(R.layout.activity_order_detial_item,response);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCarGoodsInfo item) {
        bindOrderItem(helper,item);
    }

    protected void bindOrderItem(BaseViewHolder holder, ShopCarGoodsInfo item){
        ImageView icon = holder.getView(R.id.icon);
        TextView tvLimit = holder.getView(R.id.tv_limit);
        TextView tvPresentPrice = holder.getView(R.id.tv_present_price);
        TextView textView3 = holder.getView(R.id.textView3);
        GlideUtils.loadImageObject(mContext, item.getGoodPicture(), R.mipmap.icon_default_store, R.mipmap.icon_default_store, icon);
        holder.setText(R.id.textView1,item.getGoodName());
        holder.setText(R.id.textView2,"x " + item.getNum());
        // The default line total is the item's money value; the promotion branch below overwrites
        // it.
        holder.setText(R.id.textView3,DoubleUtil.formatNumber(item.getMoney()) + mContext.getResources().getString(R.string.price_unit));
        String price_unit = mContext.getResources().getString(R.string.price_unit);
        // Hidden first so a recycled row without promotion does not keep a struck price from an
        // earlier item.
        tvPresentPrice.setVisibility(View.GONE);
        if (ShopCartHelper.isPromotionInEffect(item)) {
            int currentNum = item.getNum();
            int origninalNum = item.getOriginalNumber();
            int limitNum = 0;
            if (!StringUtil.isEmpty(item.getLimitNum())) {
                limitNum = Integer.parseInt(item.getLimitNum());
            }
            tvPresentPrice.setVisibility(View.VISIBLE);
            int desCount = item.getNum()-item.getOriginalNumber();
            Integer tempNum = desCount == 0?item.getNum():item.getNum()-item.getOriginalNumber();
            // Promotion total is |num| × presentPrice; for example num 3 and presentPrice "8" show
            // 24. parseDouble throws if the price string is null or not numeric.
            textView3.setText(DoubleUtil.formatNumber(DoubleUtil.mul(Math.abs(item.getNum()),Double.parseDouble(item.getPresentPrice()))) + price_unit);
            // 带上删除线
            tvPresentPrice.getPaint().setFlags(tvPresentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck figure is num × regular price, for example 3 × "10" shows 30.
            tvPresentPrice.setText(DoubleUtil.formatNumber(DoubleUtil.mul(item.getNum(),Double.parseDouble(item.getPrice()))) + price_unit);
        }
        TextView goodsLabel = holder.getView(R.id.item_goods_label);
        // Specs "L" and label "new" give "L/new"; specs alone give "L"; label alone gives "new".
        if (!TextUtils.isEmpty(item.getSpecs() ) && !TextUtils.isEmpty(item.getLabel())) {
            goodsLabel.setVisibility(View.VISIBLE);
            holder.setText(R.id.item_goods_label,item.getSpecs() + "/" + item.getLabel());
        } else if (!TextUtils.isEmpty(item.getSpecs()) && TextUtils.isEmpty(item.getLabel())) {
            goodsLabel.setVisibility(View.VISIBLE);
            holder.setText(R.id.item_goods_label,item.getSpecs());
        }else if (TextUtils.isEmpty(item.getSpecs()) && !TextUtils.isEmpty(item.getLabel())) {
            goodsLabel.setVisibility(View.VISIBLE);
            holder.setText(R.id.item_goods_label,item.getLabel());
        }else{
            goodsLabel.setVisibility(View.GONE);
        }
    }
}
