/*
 * Renders a store's promotion activities, choosing the text and icon from the activity type, 0 to
 * 4. When not expanded, only layout positions 0 and 1 are shown. The rows after that stay in the
 * data but are collapsed to zero size and GONE. setExpanded only changes the flag, so the new
 * state appears the next time rows are bound.
 */
package com.rensanix.loong.module.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerActivity;
import com.rensanix.loong.utils.DoubleUtil;

import java.util.List;

/**
 *类说明:店铺优惠卷
 */

public class HomeStoreFavourableAdapter extends BaseQuickAdapter<SellerActivity,BaseViewHolder> {

    /**
     * Holds the layout of the row most recently bound; setLayoutVisible acts on this field, so it
     * refers to the right row only when called straight after bindActivity assigns it.
     */
    private LinearLayout favourableLayout;
    /**
     * Package-private flag read on each bind; false means collapsed to two rows.
     */
    boolean isExpanded = false;
    /**
     * The constructor's list is kept so getItemCount can report its size.
     */
    private List<SellerActivity> activities;

    public HomeStoreFavourableAdapter(List<SellerActivity> sellerActivities) {
        super(R.layout.item_home_store_favourable,sellerActivities);
        this.activities = sellerActivities;
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerActivity item) {
        bindActivity(helper,item);
    }

    protected void bindActivity(BaseViewHolder holder, final SellerActivity activity){
        favourableLayout = holder.getView(R.id.ll_favourable);
        ImageView iv_favourable = holder.getView(R.id.iv_favourable);

        // Types 0, 1, 3 and 4 format the discount with DoubleUtil; any other type leaves the text
        // and icon untouched.
        if(activity.getActivityType() == 0){
            holder.setText(R.id.tv_favourable,mContext.getString(R.string.home_bargain_goods) + DoubleUtil.formatNumber(activity.getSubDiscount()) + mContext.getString(R.string.start));
            iv_favourable.setBackgroundResource(R.mipmap.icon_special);
        }else if(activity.getActivityType() == 1){
            holder.setText(R.id.tv_favourable,mContext.getString(R.string.home_go_store) + DoubleUtil.formatNumber(activity.getSubDiscount()) + mContext.getString(R.string.home_go_store_coupon));
            iv_favourable.setBackgroundResource(R.mipmap.icon_store_discount);
        }else if(activity.getActivityType() == 2){
            String content = activity.getSubDiscount();
            // Type 2 shows the discount string minus its last two characters, for example "abcdef"
            // becomes "abcd"; strings shorter than two characters make substring throw.
            holder.setText(R.id.tv_favourable,content.substring(0,content.length()-2));
            iv_favourable.setBackgroundResource(R.mipmap.icon_full_cut);
        }else if(activity.getActivityType() == 3){
            holder.setText(R.id.tv_favourable, String.format(mContext.getString(R.string.home_new_people_first_stand_cut), DoubleUtil.formatNumber(activity.getSubDiscount())));
            iv_favourable.setBackgroundResource(R.mipmap.icon_new_people);
        }else if(activity.getActivityType() == 4){
            // Type 4 fills the template with the formatted limit first and the formatted discount
            // second.
            holder.setText(R.id.tv_favourable, String.format(mContext.getString(R.string.order_full_coupon),DoubleUtil.formatNumber(activity.getLimitcontent()), DoubleUtil.formatNumber(activity.getSubDiscount())));
            iv_favourable.setBackgroundResource(R.mipmap.icon_cash_coupon);
        }
        // When collapsed, a list of five activities shows positions 0 and 1 and collapses
        // positions 2 to 4.
        if(!isExpanded){
            if(holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == 1){
                setLayoutVisible(true);
            }else{
                setLayoutVisible(false);
            }
        }else{
            setLayoutVisible(true);
        }
    }

    /**
     * Returns the value just stored; it does not refresh the list.
     */
    public boolean setExpanded(boolean isExpanded){
        this.isExpanded = isExpanded;
        return this.isExpanded;
    }
    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * The cast requires favourableLayout to be the row's root view, whose parent is the
     * RecyclerView.
     */
    public void setLayoutVisible(boolean isShown){
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) favourableLayout.getLayoutParams();
        if (isShown) {
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            favourableLayout.setVisibility(View.VISIBLE);
        } else {
            // Setting GONE and also zeroing width and height removes the row's space as well as
            // its content.
            favourableLayout.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        favourableLayout.setLayoutParams(params);
    }
}
