/*
 * Base multi-type adapter that starts with no data and wires up a retry tap for view type 1 each
 * time a row is bound.
 */
package com.rensanix.loong.module.mine.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.MultipleItem;

public class CommonStatusAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    protected CommonStatusAdapter() {
        super(null);
    }

    /**
     * Only type 1 registers no_network_retry_view as a child click, so its taps reach the
     * adapter's item-child click listener. Other types get no handler.
     */
    protected void addRetryListener(BaseViewHolder helper, final MultipleItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.addOnClickListener(R.id.no_network_retry_view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        addRetryListener(helper, item);
    }

}
