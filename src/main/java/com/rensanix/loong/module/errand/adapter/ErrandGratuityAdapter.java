/*
 * Adapter for the tip choices that reuses the goods category item layout. Each row shows a tip
 * amount or a no-tip label, and at most one row is highlighted.
 */
package com.rensanix.loong.module.errand.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.model.bean.ErrandInfo;
import com.rensanix.loong.utils.TextFormatUtil;

public class ErrandGratuityAdapter extends BaseQuickAdapter<ErrandInfo.TipLiatBean, BaseViewHolder> {

    /**
     * Layout position of the highlighted tip; -1 means none, and callers read it back through
     * getSelectedPosition.
     */
    private int selectedPosition = -1;

    public ErrandGratuityAdapter() {
        super(R.layout.item_errand_goods_des);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ErrandInfo.TipLiatBean item) {

        // The no-tip label appears only when tipType and tipMoney are both -1. Every other row
        // shows the formatted tipMoney followed by the price unit, so tipType -1 with tipMoney 5
        // still shows an amount.
        helper.setText(R.id.id_check_box, item.getTipType() == -1 ? (item.getTipMoney() == -1 ? mContext.getResources().getString(R.string.errand_no_more) : (TextFormatUtil.formatDecimal(item.getTipMoney()) + mContext.getResources().getString(R.string.price_unit))) : (TextFormatUtil.formatDecimal(item.getTipMoney()) + mContext.getResources().getString(R.string.price_unit)));
        if (selectedPosition == -1) {
            helper.setBackgroundRes(R.id.id_check_box, R.drawable.radius_white_radio);
            helper.setTextColor(R.id.id_check_box, mContext.getResources().getColor(R.color.black333));
        } else {
            // The selected row gets the red radio background with white text; the rest get the
            // white background with dark text.
            helper.setBackgroundRes(R.id.id_check_box,
                    selectedPosition == helper.getLayoutPosition() ? R.drawable.radius_red_radio : R.drawable.radius_white_radio);
            helper.setTextColor(R.id.id_check_box,
                    selectedPosition == helper.getLayoutPosition() ?  mContext.getResources().getColor(R.color.white) :  mContext.getResources().getColor(R.color.black333));
        }

    }
}
