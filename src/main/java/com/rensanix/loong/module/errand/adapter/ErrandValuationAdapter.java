/*
 * Shows errand price quotes in a list: each ErrandValuationBean becomes one item_errand_valuation
 * row, and convert hands every row to bindValuation.
 */
package com.rensanix.loong.module.errand.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.model.bean.ErrandValuationBean;

/**
 * 跑腿报价列表 Adapter
 */

public class ErrandValuationAdapter extends BaseQuickAdapter<ErrandValuationBean, BaseViewHolder> {

    public ErrandValuationAdapter() {
        super(R.layout.item_errand_valuation);
    }

    @Override
    protected void convert(BaseViewHolder helper, ErrandValuationBean item) {
        bindValuation(helper, item);
    }

    /**
     * Fills in the type name, the price with the price_unit string appended directly with no space
     * between them, and the raw errand type; the setText calls chain because each one returns the
     * holder.
     */
    protected void bindValuation(BaseViewHolder holder, ErrandValuationBean item) {
        holder.setText(R.id.id_errand_other_type, item.getErrandTypeName())
                .setText(R.id.id_errand_price, item.getErrandPrice() + mContext.getString(R.string.price_unit))
                .setText(R.id.id_errand_other, item.getErrandType());

    }

}
