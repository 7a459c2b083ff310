/*
 * Binds ShopCarGoodsInfo items to shopping-cart rows. convert casts each item and hands it to
 * convertGoods. convertGoods fills in the image, the charged price, a struck-through original
 * total, a purchase-limit note, the spec/label line, the quantity and the divider. It then calls
 * setGoodsTextColors, which greys out and badges any row whose status is not 1. While visibleFirst
 * is false, only the first three layout positions are shown and the rest are collapsed to zero
 * size. The itemLayout field is reassigned on every bind, so setItemLayoutVisible always acts on
 * the row bound most recently.
 */
package com.rensanix.loong.module.home.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easytools.util.StringUtil;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;

import java.util.List;

/**
 * 购物车里菜品的数据适配
 */
public class ShoppingCartGoodsAdapter extends BaseQuickAdapter {


    /**
     * Root layout of the row currently being bound. It is null until the first bind, and
     * setItemLayoutVisible reads it.
     */
    private RelativeLayout itemLayout;

    /**
     * While false (the default), only layout positions 0 to 2 are shown; true shows every row.
     */
    boolean visibleFirst = false;

    public ShoppingCartGoodsAdapter(List data) {
        super(R.layout.item_shopping_car_good, data);

    }

    protected void convertGoods(BaseViewHolder baseViewHolder, ShopCarGoodsInfo shopCarMuitlLevelInfo) {

        ImageView imageView = baseViewHolder.getView(R.id.iv_goods);
        TextView tvLimit = baseViewHolder.getView(R.id.tv_limit);
        TextView tvPresentPrice = baseViewHolder.getView(R.id.iv_present_price);
        // Stored in the field so that setItemLayoutVisible, called later in this bind, resizes
        // this row.
        itemLayout = baseViewHolder.getView(R.id.rl_item_shop_car);

        GlideUtils.loadBitmap(mContext, shopCarMuitlLevelInfo.getGoodPicture(), imageView);
        // Default price text is the charged money. For non-normal status it is overwritten further
        // down.
        baseViewHolder.setText(R.id.iv_goods_price, DoubleUtil.formatNumber(shopCarMuitlLevelInfo.getMoney())
                + mContext.getString(R.string.price_unit));
        // Hidden by default so that a recycled row does not keep another item's struck price.
        tvPresentPrice.setVisibility(View.GONE);

        if (shopCarMuitlLevelInfo.getIsDiscount() == 1) {
            //是否可以使用折扣
            if (ShopCartHelper.isPromotionInEffect(shopCarMuitlLevelInfo)) {
                tvPresentPrice.setVisibility(View.VISIBLE);
                // Original total is quantity × unit price, where the price is parsed from a string
                // (a non-numeric price throws NumberFormatException). For example, 3 × "12.5"
                // gives 37.5.
                double doublePrice = DoubleUtil.mul(shopCarMuitlLevelInfo.getNum(), Double.parseDouble(shopCarMuitlLevelInfo.getPrice()));
                tvPresentPrice.setText(DoubleUtil.formatNumber(doublePrice) + mContext.getResources().getString(R.string.price_unit));
                // The strike-through flag is ORed in, so the paint's other flags are kept.
                tvPresentPrice.getPaint().setFlags(tvPresentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // If the charged money equals that total, there is no saving to show. The
                // comparison is exact double equality.
                if (shopCarMuitlLevelInfo.getMoney() == doublePrice) {
                    tvPresentPrice.setVisibility(View.GONE);
                }
            }
        }

        int count = shopCarMuitlLevelInfo.getNum();
        int limitCount = 0;

        if (!StringUtil.isEmpty(shopCarMuitlLevelInfo.getLimitNum())) {
            limitCount = Integer.parseInt(shopCarMuitlLevelInfo.getLimitNum());
        }

        // Example: with present price "5", num 5 and originalNumber 2, the note shows 2 between
        // the two place_order strings. With num 2 and originalNumber 2, the note stays hidden.
        if (TextUtils.isEmpty(shopCarMuitlLevelInfo.getPresentPrice())
                || shopCarMuitlLevelInfo.getPresentPrice().equals("0.0")) {
            //打折的活动  不显示限制购买信息....
            tvLimit.setVisibility(View.GONE);
            // Also overrides any struck price turned on by the discount block above.
            tvPresentPrice.setVisibility(View.GONE);
        } else if ((shopCarMuitlLevelInfo.getNum() - shopCarMuitlLevelInfo.getOriginalNumber()) == 0
                || shopCarMuitlLevelInfo.getOriginalNumber() == 0) {
            //实时数量 - 普通数量 = 0.说明优惠的没有加购
            tvLimit.setVisibility(View.GONE);
        } else {
            //限时限量的商品加购限制
            tvLimit.setVisibility(View.VISIBLE);
            tvLimit.setText("(" + mContext.getString(R.string.place_order_Contain) +
                    " " + shopCarMuitlLevelInfo.getOriginalNumber() +
                    " " + mContext.getString(R.string.place_order_original_goods) +
                    ")"
            );
        }


        //离线购物车记录只显示前三条
        if (visibleFirst) {
            setItemLayoutVisible(true);
        } else {
            // Rows past the third are set to GONE and also shrunk to 0×0 through
            // setItemLayoutVisible, so they take no space in the list.
            if (baseViewHolder.getLayoutPosition() == 0 || baseViewHolder.getLayoutPosition() == 1 || baseViewHolder.getLayoutPosition() == 2) {
                //前三条显示的内容
                setItemLayoutVisible(true);
            } else {
                //其余不显示的隐藏
                setItemLayoutVisible(false);
            }
        }

        TextView tvLabel = baseViewHolder.getView(R.id.item_goods_label);
        // Spec and label join as "spec/label" when both exist; otherwise the one present is shown,
        // and the line hides when neither exists.
        if (!TextUtils.isEmpty(shopCarMuitlLevelInfo.getSpecs()) && !TextUtils.isEmpty(shopCarMuitlLevelInfo.getLabel())) {
            tvLabel.setVisibility(View.VISIBLE);
            String labelSpec = shopCarMuitlLevelInfo.getSpecs() + "/" + shopCarMuitlLevelInfo.getLabel();
            baseViewHolder.setText(R.id.item_goods_label, labelSpec);
        } else if (!TextUtils.isEmpty(shopCarMuitlLevelInfo.getSpecs()) && TextUtils.isEmpty(shopCarMuitlLevelInfo.getLabel())) {
            tvLabel.setVisibility(View.VISIBLE);
            String spec = shopCarMuitlLevelInfo.getSpecs();
            baseViewHolder.setText(R.id.item_goods_label, spec);
        } else if (TextUtils.isEmpty(shopCarMuitlLevelInfo.getSpecs()) && !TextUtils.isEmpty(shopCarMuitlLevelInfo.getLabel())) {
            tvLabel.setVisibility(View.VISIBLE);
            String label = shopCarMuitlLevelInfo.getLabel();
            baseViewHolder.setText(R.id.item_goods_label, label);
        } else {
            tvLabel.setVisibility(View.GONE);
        }

        baseViewHolder.setText(R.id.item_goods_name, shopCarMuitlLevelInfo.getGoodName());
        // Quantity is shown as "x " followed by the number, for example "x 3".
        baseViewHolder.setText(R.id.item_goods_num, "x " + shopCarMuitlLevelInfo.getNum());
        //跟据商品的状态来设置文字变化颜色
        setGoodsTextColors(baseViewHolder, shopCarMuitlLevelInfo);
        /*
      商品状态（-1:沽清，0:下架，1:正常）
     */


        if (shopCarMuitlLevelInfo.getStatus() != 1) {
            // Runs after the price set above, so for any status other than 1 it replaces the
            // charged money with unit price × quantity. For example, price "8" with num 2 gives
            // 16.
            baseViewHolder.setText(R.id.iv_goods_price, DoubleUtil.formatNumber(DoubleUtil.mul(Double.parseDouble(shopCarMuitlLevelInfo.getPrice()), shopCarMuitlLevelInfo.getNum()))
                    + mContext.getString(R.string.price_unit));

        }

        // The divider is hidden only under the row at the last data index.
        if (baseViewHolder.getAdapterPosition() == getData().size() - 1) {
            //最后一个
            baseViewHolder.getView(R.id.order_detial_iv_line).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.order_detial_iv_line).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the value just stored. Triggers no refresh, so rows that are already bound keep
     * their earlier visibility.
     */
    public boolean setVisibleFirst(boolean visibleFirst) {
        this.visibleFirst = visibleFirst;
        return this.visibleFirst;
    }

    /***
     * 根据商品所在的状态设置文字颜色和状态图标
     */
    public void setGoodsTextColors(BaseViewHolder helper, ShopCarGoodsInfo goodsInfo) {
        TextView textView = helper.getView(R.id.item_goods_name);
        TextView tvLimit = helper.getView(R.id.tv_limit);
        TextView tvNum = helper.getView(R.id.item_goods_num);
        TextView tvPrice = helper.getView(R.id.iv_goods_price);
        TextView tvPresentPrice = helper.getView(R.id.iv_present_price);
        ImageView imageView = helper.getView(R.id.iv_goods_rectangle);
        TextView tvLabel = helper.getView(R.id.item_goods_label);


        // Status 1 gets normal colours with a red price and no badge.
        if (goodsInfo.getStatus() == 1) {
            textView.setTextColor(Color.parseColor("#333333"));
            tvLabel.setTextColor(Color.parseColor("#999999"));
            tvLimit.setTextColor(Color.parseColor("#999999"));
            tvNum.setTextColor(Color.parseColor("#999999"));
            tvPrice.setTextColor(Color.parseColor("#FF3633"));
            tvPresentPrice.setTextColor(Color.parseColor("#999999"));
            imageView.setVisibility(View.GONE);
        } else {
            // Delisted (0) and sold out (沽清, any other status) grey the row out alike; only
            // their badges differ.
            imageView.setVisibility(View.VISIBLE);
            // Any stored language other than "zh" picks the English badge.
            boolean zh = TextUtils.equals(AppPrefs.getLanguage(), "zh");
            if (goodsInfo.getStatus() == 0) {
                imageView.setImageResource(zh ? R.mipmap.rectangle : R.mipmap.rectangle_en);
            } else {
                imageView.setImageResource(zh ? R.mipmap.icon_shop_sold_out_zh : R.mipmap.icon_shop_sold_out_en);
            }
            textView.setTextColor(Color.parseColor("#DDDDDD"));
            tvLimit.setTextColor(Color.parseColor("#DDDDDD"));
            tvLabel.setTextColor(Color.parseColor("#DDDDDD"));
            tvNum.setTextColor(Color.parseColor("#DDDDDD"));
            tvPrice.setTextColor(Color.parseColor("#DDDDDD"));
            tvPresentPrice.setTextColor(Color.parseColor("#DDDDDD"));
        }
    }

    /***
     * 显示隐藏
     */
    public void setItemLayoutVisible(boolean visible) {
        // Assumes the row root is the item view that RecyclerView gave its own LayoutParams. A
        // hidden row is set to GONE and sized 0×0; a shown row gets wrap-content height and
        // match-parent width back.
        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) itemLayout.getLayoutParams();
        if (visible) {
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemLayout.setVisibility(View.VISIBLE);
        } else {
            itemLayout.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        // The params are set again so the changed size is applied to the view.
        itemLayout.setLayoutParams(params);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {


        // Each data item must be a ShopCarGoodsInfo, otherwise the cast throws ClassCastException.
        convertGoods(baseViewHolder, (ShopCarGoodsInfo) o);
    }
}
