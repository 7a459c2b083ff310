/*
 * Adapter listing time-based delivery fees: each row shows a start-end time range and its cost,
 * formatted with formatAmount and followed by the price unit.
 */
package com.rensanix.loong.module.errand.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.model.bean.TimeCostBean;
import com.rensanix.loong.utils.TextFormatUtil;

public class ErrandPriceRulesAdapter extends BaseQuickAdapter<TimeCostBean, BaseViewHolder> {


    public ErrandPriceRulesAdapter() {
        super(R.layout.item_errand_price_rules);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeCostBean item) {
        // Start and end are joined with a hyphen, exactly as the bean returns them.
        helper.setText(R.id.id_errand_other_type,item.getStime() + "-" + item.getEtime());
        helper.setText(R.id.id_errand_price, TextFormatUtil.formatAmount(item.getCost())+mContext.getString(R.string.price_unit));
    }
}
