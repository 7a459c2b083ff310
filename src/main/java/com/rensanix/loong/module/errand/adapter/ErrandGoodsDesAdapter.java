/*
 * List adapter that shows each goods category name in a check box and highlights at most one row,
 * the one chosen through setSelectedPosition.
 */
package com.rensanix.loong.module.errand.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.model.bean.ErrandInfo;

public class ErrandGoodsDesAdapter extends BaseQuickAdapter<ErrandInfo.OrderCatListBean, BaseViewHolder> {

    /**
     * Layout position of the highlighted row; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public ErrandGoodsDesAdapter() {
        super(R.layout.item_errand_goods_des);
    }

    /**
     * Redraws every row, because the row that was highlighted before must be repainted as well.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ErrandInfo.OrderCatListBean item) {
        helper.setText(R.id.id_check_box, item.getName());
        if (selectedPosition == -1) {
            helper.setBackgroundRes(R.id.id_check_box, R.drawable.round_errand_button);
            helper.setTextColor(R.id.id_check_box, mContext.getResources().getColor(R.color.black333));
        }else {
            // Each row compares its own layout position with the selection. With a selection of 2,
            // only the third row gets the red background and red text.
            helper.setBackgroundRes(R.id.id_check_box,
                    selectedPosition == helper.getLayoutPosition() ? R.drawable.round_errand_button_red : R.drawable.round_errand_button);
            helper.setTextColor(R.id.id_check_box,
                    selectedPosition == helper.getLayoutPosition() ?  mContext.getResources().getColor(R.color.color_FF3633) :  mContext.getResources().getColor(R.color.black333));
        }

    }
}
