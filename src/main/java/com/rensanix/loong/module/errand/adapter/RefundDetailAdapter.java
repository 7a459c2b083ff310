/*
 * Adapter for RefundInfo.RefundDetail items; convert passes each row to bindDetail, which calls
 * isFlag and getCreateTime on the item and sets nothing on the holder.
 */
package com.rensanix.loong.module.errand.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.module.errand.model.bean.RefundInfo;

public class RefundDetailAdapter extends BaseQuickAdapter<RefundInfo.RefundDetail, BaseViewHolder> {

    /**
     * Protected, so only subclasses or classes in this package can construct it.
     */
    protected RefundDetailAdapter(){
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundInfo.RefundDetail item) {
        bindDetail(helper, item);
    }

    protected void bindDetail(BaseViewHolder holder, RefundInfo.RefundDetail item) {
        item.isFlag();
        item.getCreateTime();
    }
}
