/*
 * Lists ranking names and highlights the row at the selected layout position with a line-colored
 * background and light red text. Other rows are white with dull black text.
 */
package com.rensanix.loong.module.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.RankingInfo;

import java.util.List;

/**
 *类说明: 店铺排行列表适配器
 */

public class HomeStoreRankingAdapter extends BaseQuickAdapter<RankingInfo,BaseViewHolder> {

    // 当前选中的项
    private int selectedPosition;
    /**
     * Takes a raw List; selectedPosition starts at 0, so the first row is highlighted until
     * setSelectedPosition is called.
     */
    public HomeStoreRankingAdapter( List item) {
        super(R.layout.item_home_store_ranking, item);
    }

    // 设置选中项
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh rebinds both the previously and newly selected rows so only one stays
        // highlighted.
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingInfo s) {
        bindRanking(helper,s);
    }

    protected void bindRanking(BaseViewHolder holder, final RankingInfo s){
        TextView tv_ranking_name = holder.getView(R.id.tv_ranking_name);
        tv_ranking_name.setText(s.name);
        holder.setText(R.id.tv_ranking_name,s.name);
        // Both colors are set in each branch so a recycled row drops a highlight it had for
        // another position.
        if(selectedPosition == holder.getLayoutPosition()){
            tv_ranking_name.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
            tv_ranking_name.setTextColor(mContext.getResources().getColor(R.color.light_red));
        }else {
            tv_ranking_name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv_ranking_name.setTextColor(mContext.getResources().getColor(R.color.dull_black));
        }
    }
}
