/*
 * Binds the goods rows shown when applying for a refund. Each row shows the name, the quantity, a
 * line total of quantity times present price, a photo and a combined specification/attribute
 * label. If the item has an actual price, it is shown struck through. The divider is hidden under
 * the last goods row, counting from after any header rows.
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

public class RefundApplyAdapter extends BaseQuickAdapter {

    public RefundApplyAdapter(List data) {
        super(R.layout.activity_order_detail_adapter_item, data);
    }

    protected void convertGoods(BaseViewHolder helper, OrderDetailInfo.GoodsBean data) {
        ImageView ivLine = helper.getView(R.id.order_detial_iv_line);
        TextView goodsLabel = helper.getView(R.id.item_goods_label);

        // Hides the divider on the last data item, counting positions after the header row.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == getData().size() - 1) {
            // Example: with one header and 3 goods, the last good is at adapter position 3, and 3
            // - 1 equals size - 1 = 2, so its divider is hidden.
            ivLine.setVisibility(View.GONE);
        } else {
            ivLine.setVisibility(View.VISIBLE);
        }
        ImageView imageView = helper.getView(R.id.icon);
        String currency = mContext.getResources().getString(R.string.currency);
        helper.setText(R.id.textView1, data.getGoodsName())
                .setText(R.id.textView2, "x" + data.getNum())
                .setText(R.id.textView3, DoubleUtil.formatNumber(DoubleUtil.mul(data.getNum(), data.getPresentPrice())) + currency);

        GlideUtils.loadBitmap(mContext, data.getGoodsPhoto(), imageView);
        // The label is made visible first, so a recycled row hidden by the last branch shows again
        // when its new item has a label.
        goodsLabel.setVisibility(View.VISIBLE);
        // Four cases: both parts present gives "spec/attribute", e.g. "Large/Spicy"; only one part
        // present shows that part alone; neither present hides the label.
        if (!TextUtils.isEmpty(data.getGoodsSpecifications()) && !TextUtils.isEmpty(data.getGoodsAttributeLabel())) {
            String lable;
            lable = data.getGoodsSpecifications() + "/" + data.getGoodsAttributeLabel();
            goodsLabel.setText(lable);
        } else if (TextUtils.isEmpty(data.getGoodsSpecifications()) && !TextUtils.isEmpty(data.getGoodsAttributeLabel())) {
            String lable;
            lable = data.getGoodsAttributeLabel();
            goodsLabel.setText(lable);
        } else if (!TextUtils.isEmpty(data.getGoodsSpecifications()) && TextUtils.isEmpty(data.getGoodsAttributeLabel())) {
            String lable;
            lable = data.getGoodsSpecifications();
            goodsLabel.setText(lable);
        } else {
            goodsLabel.setVisibility(View.GONE);
        }
        TextView tv = helper.getView(R.id.tv_present_price);
        // A null actual price hides this view; otherwise the view shows the actual price formatted
        // with the currency suffix.
        if (data.getGoodsActualPrice() != null) {
            tv.setText(DoubleUtil.formatNumber(data.getGoodsActualPrice())+currency);
            tv.setVisibility(View.VISIBLE);
            // The strike-through flag is OR-ed in, so the paint's existing flags such as
            // anti-aliasing are kept.
            tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a GoodsBean; any other type throws ClassCastException.
        convertGoods(helper, (OrderDetailInfo.GoodsBean) item);
    }
}
