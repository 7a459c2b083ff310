/*
 * Lists a store's goods with price, name and a sales/comment summary. When not expanded, only the
 * first two positions are shown, and the rest are collapsed in place. The divider under the last
 * row is hidden when the data holds one or two goods. The adapter is constructed without data, so
 * items are supplied later through the base adapter's data methods.
 */
package com.rensanix.loong.module.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.utils.DoubleUtil;

/**
 *类说明: APP 首页的店铺物品列表
 */

public class HomeStoreGoodsAdapter extends BaseQuickAdapter<SellerGoodsInfo.GoodsInfo,BaseViewHolder> {
    /**
     * The layout of the row most recently bound; setLayoutVisible acts on it, so it must be called
     * straight after bindGoods assigns it.
     */
    private RelativeLayout goodsLayout;
    /**
     * False means collapsed to positions 0 and 1; changing it through setExpanded takes effect on
     * the next bind.
     */
    private boolean isExpanded = false;
    public HomeStoreGoodsAdapter() {
        super(R.layout.item_home_store_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerGoodsInfo.GoodsInfo item) {
        bindGoods(helper,item);
    }

    protected void bindGoods(BaseViewHolder holder,SellerGoodsInfo.GoodsInfo goodsInfo){
        // The price branches follow the same spec and discount rules as the promoted goods cells,
        // but no original price is shown.
        goodsLayout = holder.getView(R.id.rl_goods);
        //多规格
        if(goodsInfo.isSpecs == 1){
            // 多规格，优惠中
            if(goodsInfo.isDiscount == 1){
                if(goodsInfo.goodsSpecsList != null && goodsInfo.goodsSpecsList.size()> 1){
                    // Several spec entries while discounted: the present price is followed by a
                    // space and the rise text.
                    holder.setText(R.id.tv_goods_price,DoubleUtil.formatNumber(goodsInfo.presentPrice) + mContext.getString(R.string.price_unit) + " " + mContext.getString(R.string.rise));
                }else{
                    holder.setText(R.id.tv_goods_price,DoubleUtil.formatNumber(goodsInfo.presentPrice) + mContext.getString(R.string.price_unit));
                }
            }else{
                //多规格，无优惠
                if(goodsInfo.goodsSpecsList != null && goodsInfo.goodsSpecsList.size()> 1){
                    // Several spec entries without discount use the original price plus the rise
                    // text; a null or single-entry list drops the suffix.
                    holder.setText(R.id.tv_goods_price,DoubleUtil.formatNumber(goodsInfo.originalPrice) + mContext.getString(R.string.price_unit) + " " + mContext.getString(R.string.rise));
                }else{
                    holder.setText(R.id.tv_goods_price,DoubleUtil.formatNumber(goodsInfo.originalPrice) + mContext.getString(R.string.price_unit));
                }
            }
        }else{
            //单规格
            if(goodsInfo.isDiscount == 1){
                //单规格，优惠
                holder.setText(R.id.tv_goods_price,DoubleUtil.formatNumber(goodsInfo.presentPrice) + mContext.getString(R.string.price_unit));
            }else{
                //单规格，无优惠
                holder.setText(R.id.tv_goods_price,DoubleUtil.formatNumber(goodsInfo.originalPrice) + mContext.getString(R.string.price_unit));
            }
        }
        //商品名称
        holder.setText(R.id.tv_goods_name,goodsInfo.goodsName);
        //销售量和好评度
        holder.setText(R.id.tv_goods_sale,mContext.getString(R.string.home_item_sale) + " " + goodsInfo.sellNum+"  |  " + mContext.getString(R.string.home_item_recommend_num) + " " + goodsInfo.commentNum);
        //展示前两条信息
        if(!isExpanded){
            // Layout positions 0 and 1 are shown when collapsed; all others get zero size.
            if(holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == 1){
                setLayoutVisible(true);
            }else{
                setLayoutVisible(false);
            }
        }else{
            setLayoutVisible(true);
        }
        // The divider is hidden only on the final item of a one- or two-item list; with three
        // items collapsed, row 1 keeps its divider even though row 2 is hidden.
        if((getData().size() == 1 && holder.getLayoutPosition() == 0) || (getData().size() == 2 && holder.getLayoutPosition() == 1) ){
            holder.setVisible(R.id.item_line,false);
        }else{
            holder.setVisible(R.id.item_line,true);
        }
    }

    /**
     * Only stores the flag and returns it; rows change when they are next bound.
     */
    public boolean setExpanded(boolean isExpanded){
        this.isExpanded = isExpanded;
        return this.isExpanded;
    }


    public void setLayoutVisible(boolean isShown){
        // Requires goodsLayout to be the row's root view so its params are
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) goodsLayout.getLayoutParams();
        if (isShown) {
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            goodsLayout.setVisibility(View.VISIBLE);
        } else {
            // Both visibility and size are cleared so the hidden row takes no space in the list.
            goodsLayout.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        goodsLayout.setLayoutParams(params);
    }
}
