/*
 * Shows a list of BillBean supplier entries as selectable tiles in the shared phone-fee amount
 * layout, with at most one tile highlighted. selectedPosition holds the highlighted layout
 * position, and setSelectedPosition changes it and redraws every row. convert hands each row to
 * bindBillItem, which picks the background and text color by comparing that position with the
 * row's own.
 */
package com.rensanix.loong.module.livingPayment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.livingPayment.model.bean.BillBean;
import com.rensanix.loong.utils.TextFormatUtil;

public class ElectricitySupplierAdapter extends BaseQuickAdapter<BillBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted until changed; -1 means no row is highlighted.
     */
    private int selectedPosition = 0;

    public ElectricitySupplierAdapter() {
        super(R.layout.item_phone_fee_amount);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The whole list is redrawn because both the old and the new highlighted row must change
        // their colors.
        notifyDataSetChanged();
    }

    protected void bindBillItem(BaseViewHolder helper, final BillBean item) {
        int count = selectedPosition;
        String str = TextFormatUtil.concatObjects(item.lookupItemName, mContext.getResources().getString(R.string.price_unit));
        helper.setText(R.id.item_phone_fee_price, str);
        // The preferential-price view of the shared layout is hidden for every supplier row.
        helper.setGone(R.id.item_phone_fee_preferential_price, false);
        // -1 clears the highlight: after setSelectedPosition(-1), every row gets the unselected
        // background and black666 text.
        if (count == -1) {
            helper.setBackgroundRes(R.id.item_phone_fee_amount_layout, R.drawable.phone_fee_amount_bg_no);
            helper.setTextColor(R.id.item_phone_fee_price, mContext.getResources().getColor(R.color.black666));
        } else {
            // Only the row whose layout position equals selectedPosition gets the selected
            // background and white text; e.g. selectedPosition 2 highlights only the third row.
            helper.setBackgroundRes(R.id.item_phone_fee_amount_layout, selectedPosition == helper.getLayoutPosition() ? R.drawable.phone_fee_amount_bg_yes : R.drawable.phone_fee_amount_bg_no);
            helper.setTextColor(R.id.item_phone_fee_price, selectedPosition == helper.getLayoutPosition() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.black666));
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, BillBean item) {
        bindBillItem(helper,item);
    }
}
