/*
 * Shows phone top-up amount options as selectable tiles, each with its display name and a discount
 * line, and highlights one chosen tile. displayType is fixed at construction and decides whether
 * the currency unit is put before the name. selectedPosition, changed through setSelectedPosition,
 * decides which tile is highlighted. convert passes each row to bindPhoneAmount, which sets both
 * texts first and then the background and colors.
 */
package com.rensanix.loong.module.livingPayment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.livingPayment.model.bean.CheckPhoneBean;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.TextFormatUtil;

public class PhoneFeeAmountAdapter extends BaseQuickAdapter<CheckPhoneBean.CheckPhoneList, BaseViewHolder> {

    /**
     * Layout position of the highlighted tile; 0 marks the first tile and -1 marks none.
     */
    private int selectedPosition = 0;
    /**
     * 1 puts the unit string before the display name; any other value shows the name alone.
     */
    private int displayType;

    public PhoneFeeAmountAdapter(int displayType) {
        super(R.layout.item_phone_fee_amount);
        this.displayType = displayType;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws the whole list so the previously highlighted tile loses its selected colors too.
        notifyDataSetChanged();
    }

    protected void bindPhoneAmount(BaseViewHolder helper, final CheckPhoneBean.CheckPhoneList item) {
        String amountText;
        if (displayType == 1){
            amountText = TextFormatUtil.concatObjects(mContext.getResources().getString(R.string.unit), item.getDisplay_name());
        }else {
            amountText  = item.getDisplay_name();
        }

        helper.setText(R.id.item_phone_fee_price, amountText);
        // The discount line is set on every row, whatever the displayType or selection, with the
        // amount formatted by formatNumberRoundUp.
        String discountText = TextFormatUtil.concatObjects(mContext.getString(R.string.phone_fee_preferential_price), mContext.getResources().getString(R.string.unit), DoubleUtil.formatNumberRoundUp(item.getDiscount_amount()));

        helper.setText(R.id.item_phone_fee_preferential_price, discountText);
        int count = selectedPosition;
        // With -1, every tile uses the unselected background, black666 for the price and black999
        // for the discount.
        if (count == -1) {
            helper.setBackgroundRes(R.id.item_phone_fee_amount_layout, R.drawable.phone_fee_amount_bg_no);
            helper.setTextColor(R.id.item_phone_fee_price, mContext.getResources().getColor(R.color.black666));
            helper.setTextColor(R.id.item_phone_fee_preferential_price, mContext.getResources().getColor(R.color.black999));
        } else {
            // The matching tile gets the selected background and white text in both views; e.g.
            // selectedPosition 1 highlights only the second row.
            helper.setBackgroundRes(R.id.item_phone_fee_amount_layout, selectedPosition == helper.getLayoutPosition() ? R.drawable.phone_fee_amount_bg_yes : R.drawable.phone_fee_amount_bg_no);
            helper.setTextColor(R.id.item_phone_fee_price, selectedPosition == helper.getLayoutPosition() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.black666));
            helper.setTextColor(R.id.item_phone_fee_preferential_price, selectedPosition == helper.getLayoutPosition() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.black999));
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, CheckPhoneBean.CheckPhoneList item) {
        bindPhoneAmount(helper, item);
    }
}
