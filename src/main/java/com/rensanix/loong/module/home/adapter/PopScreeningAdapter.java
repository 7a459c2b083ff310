/*
 * Shows the search filter options and marks the one at the selected layout position with the
 * checked background and light red text. Other rows use the normal background and light black
 * text.
 */
package com.rensanix.loong.module.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.ScreenInfo;

import java.util.List;

/**
 *类说明:搜索页面筛选方式的对应的列表适配器
 */

public class PopScreeningAdapter extends BaseQuickAdapter<ScreenInfo.ScreenInfoBean,BaseViewHolder> {
    /** 当前选中的项 */
    private int selectedPosition;

    /**
     * selectedPosition starts at 0, so the first option is marked until setSelectedPosition is
     * called.
     */
    public PopScreeningAdapter(List<ScreenInfo.ScreenInfoBean> category) {
        super(R.layout.item_screening_way, category);
    }

    /** 设置选中项 */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed so the previous choice is redrawn unmarked.
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ScreenInfo.ScreenInfoBean item) {
        bindScreening(helper,item);
    }

    protected void bindScreening(BaseViewHolder holder, final ScreenInfo.ScreenInfoBean screen){
        final TextView screening_tv_name = holder.getView(R.id.screening_tv_name);
        screening_tv_name.setText(screen.lookupItemName);
        // Background and text color are set in both branches so recycled rows do not carry another
        // position's styling.
        if (selectedPosition == holder.getLayoutPosition()) {
            screening_tv_name.setBackgroundResource(R.drawable.home_radio_screening_check);
            screening_tv_name.setTextColor(mContext.getResources().getColor(R.color.light_red));
        }else {
            screening_tv_name.setBackgroundResource(R.drawable.home_radio_screening_normal);
            screening_tv_name.setTextColor(mContext.getResources().getColor(R.color.light_black));
        }
    }
}
