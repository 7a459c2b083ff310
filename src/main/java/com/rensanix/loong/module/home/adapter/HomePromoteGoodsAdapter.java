/*
 * Binds promoted goods into cells about a third of the screen wide, filling each with a photo, a
 * name and price text. The price text depends on the spec flag, the discount flag and how many
 * spec entries there are. Each bind also attaches two click handlers that capture that row's
 * goods. Tapping the image area opens the seller goods detail screen with the goods and a minimal
 * seller record in a Bundle. Tapping the add icon hands the goods, the tapped view and an event
 * code to the cart helper.
 */
package com.rensanix.loong.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.DaoSession;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.SellerGoodsDetailActivity;
import com.rensanix.loong.utils.DensityUtil2;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;

import java.util.List;

public class HomePromoteGoodsAdapter extends BaseQuickAdapter<SellerGoodsInfo.GoodsInfo,BaseViewHolder> {

    /**
     * Read from the application instance when the adapter is constructed, so the App singleton
     * must already hold its DAO session by then.
     */
    private DaoSession daoSession = App.getInstance().getDaoSession();

    public HomePromoteGoodsAdapter(List<SellerGoodsInfo.GoodsInfo> homeHotGoods) {
        super(R.layout.item_home_promote_goods_item,homeHotGoods);
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerGoodsInfo.GoodsInfo item) {
        // BaseQuickAdapter calls convert for each row it shows; all binding work is done in
        // bindGoods.
        bindGoods(helper,item);
    }

    protected void bindGoods(final BaseViewHolder holder, final SellerGoodsInfo.GoodsInfo goodsInfo){
        View itemView = holder.itemView;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The cell width is recomputed on every bind from the current display width, with 0 used
        // if no WindowManager is returned.
        int width = wm != null ? wm.getDefaultDisplay().getWidth() : 0;
        // Integer division, then a 23dp margin in pixels is subtracted; for example, on a 1080px
        // display where 23dp converts to 69px, each cell is 360 - 69 = 291px wide.
        params.width = width /3  - DensityUtil2.dip2px(mContext,23);
        itemView.setLayoutParams(params);
        final RelativeLayout rlImage = holder.getView(R.id.rl_image);
        final TextView origin_price = holder.getView(R.id.tv_origin_price);
        TextView price = holder.getView(R.id.tv_price);
        TextView good_name= holder.getView(R.id.tv_good_name);
        // Strike-through is set before any branch so the original-price view is styled whichever
        // branch runs; setFlags replaces the paint's whole flag set rather than adding to it.
        origin_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        final ImageView iv_home_goods = holder.getView(R.id.iv_home_goods);
        final ImageView iv_add_good = holder.getView(R.id.iv_add_good);
        // 图片
        GlideUtils.loadBitmap(mContext,goodsInfo.goodsPhotoPath,iv_home_goods);
        good_name.setText(goodsInfo.goodsName);
        // isSpecs 1 is the multi-spec case; the nested branches choose between present and
        // original price and decide whether the struck original price is shown.
        if(goodsInfo.isSpecs == 1){
            // 多规格，判断是否优惠
            if(goodsInfo.isDiscount == 1){
                // 多规格，优惠中
                if (goodsInfo.goodsSpecsList != null && goodsInfo.goodsSpecsList.size() > 1) {
                    // More than one spec entry: the present price, the unit, a space and the rise
                    // text are shown, and the struck original price is hidden.
                    holder.setText(R.id.tv_price, DoubleUtil.formatNumber(goodsInfo.presentPrice) + mContext.getString(R.string.price_unit) + " " + mContext.getString(R.string.rise));
                    origin_price.setVisibility(View.GONE);
                }else{
                    // A null or single-entry spec list is shown like a discounted single-spec
                    // item, with present price and struck original price.
                    holder.setText(R.id.tv_price, DoubleUtil.formatNumber(goodsInfo.presentPrice) + mContext.getString(R.string.price_unit));
                    origin_price.setText(DoubleUtil.formatNumber(goodsInfo.originalPrice) +mContext.getString(R.string.price_unit));
                    origin_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
                    origin_price.setVisibility(View.VISIBLE);
                }
            }else{
                // 多规格，无优惠
                if (goodsInfo.goodsSpecsList != null && goodsInfo.goodsSpecsList.size() > 1) {
                    holder.setText(R.id.tv_price, DoubleUtil.formatNumber(goodsInfo.originalPrice) + mContext.getString(R.string.price_unit) + " " +  mContext.getString(R.string.rise));
                } else {
                    holder.setText(R.id.tv_price, DoubleUtil.formatNumber(goodsInfo.originalPrice) + mContext.getString(R.string.price_unit));
                }
                // Both no-discount multi-spec cases hide the original price, since only one price
                // is meaningful.
                origin_price.setVisibility(View.GONE);
            }
        }else{
            //单规格
            if(goodsInfo.isDiscount == 1){
                // 单规格，优惠中
                holder.setText(R.id.tv_price, DoubleUtil.formatNumber(goodsInfo.presentPrice) + mContext.getString(R.string.price_unit));
                origin_price.setText(DoubleUtil.formatNumber(goodsInfo.originalPrice) +mContext.getString(R.string.price_unit));
                origin_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
                // Visibility is set explicitly in every branch because recycled cells may still
                // show the view from a previous item.
                origin_price.setVisibility(View.VISIBLE);
            }else{
                //单规格
                holder.setText(R.id.tv_price, DoubleUtil.formatNumber(goodsInfo.originalPrice) + mContext.getString(R.string.price_unit));
                origin_price.setVisibility(View.GONE);
            }
        }
        // The listeners are rebuilt on every bind and close over this bind's goodsInfo, so a
        // recycled cell opens the goods it currently shows.
        rlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seller record carries only the goods' seller id and busFlag "1"; the bundle
                // keys "info" and "list" must match what SellerGoodsDetailActivity reads.
                SellerInfo.SellerInfoList sInfo = new SellerInfo.SellerInfoList();
                sInfo.id = goodsInfo.sellerId;
                sInfo.busFlag = "1";
                Bundle bundle = new Bundle();
                bundle.putSerializable("info",goodsInfo);
                bundle.putSerializable("list",sInfo);
                IntentUtil.startActivityWithBundle(mContext, SellerGoodsDetailActivity.class,bundle);
            }
        });
        iv_add_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped icon view is passed along with the goods and the eventCodeFortyOne
                // constant.
                com.rensanix.loong.module.home.goods.GoodsCartHelper.addGoods(mContext, goodsInfo, v, AppConstants.eventCodeFortyOne);
            }
        });
    }
}
