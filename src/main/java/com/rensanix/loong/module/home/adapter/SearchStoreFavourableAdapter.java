/*
 * Shows promotion names for a search result store and collapses rows after positions 0 and 1
 * unless isExpanded is set. Hidden rows stay in the data but are made GONE with zero size, and the
 * count comes from getData.
 */
package com.rensanix.loong.module.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SearchBean;

import java.util.List;

/**
 *类说明: 搜索列表的优惠信息的适配
 */

public class SearchStoreFavourableAdapter extends BaseQuickAdapter<SearchBean.DataBean.ResultBean.Activitys, BaseViewHolder> {
    /**
     * Points at the layout of the row last bound; setLayoutVisible acts on this field.
     */
    private LinearLayout favourableLayout;
    /**
     * Defaults to false, so a new adapter shows only the first two activities.
     */
    boolean isExpanded;
    private List<SearchBean.DataBean.ResultBean.Activitys> activities;

    /**
     * Protected, so only subclasses or classes in this package can construct it; it passes 0 as
     * the layout id and no data list.
     */
    protected SearchStoreFavourableAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean.DataBean.ResultBean.Activitys activitys) {
        bindActivity(helper,activitys);
    }

    protected void bindActivity(BaseViewHolder holder, final SearchBean.DataBean.ResultBean.Activitys activitys){
        favourableLayout = holder.getView(R.id.ll_favourable);//对应的item视图
        holder.setText(R.id.tv_favourable, activitys.getActivityName());
        // Expansion is read at bind time, so changing isExpanded shows up only after the rows
        // rebind.
        if (!isExpanded){
            if(holder.getLayoutPosition() == 0||holder.getLayoutPosition() == 1){
                setLayoutVisible(true);
            }else{
                setLayoutVisible(false);
            }
        }else {
            setLayoutVisible(true);
        }
    }

    /**
     * 显示或隐藏当前优惠项
     * @param isShown 是否显示
     */
    public void setLayoutVisible(boolean isShown) {
        // The cast requires favourableLayout to be the row's root inside the RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) favourableLayout.getLayoutParams();
        if(isShown){
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            favourableLayout.setVisibility(View.VISIBLE);
        }else {
            favourableLayout.setVisibility(View.GONE);
            params.height =0;
            params.width = 0;
        }
        favourableLayout.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // The count is the base adapter's data size, so every activity gets a row even when
        // collapsed rows are hidden.
        return getData().size();
    }

}
