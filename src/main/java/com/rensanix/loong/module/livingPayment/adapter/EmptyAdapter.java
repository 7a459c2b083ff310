/*
 * Adapter for String items that inflates the toolbar_main layout for each row; convert passes each
 * row to bindEmpty, which binds nothing.
 */
package com.rensanix.loong.module.livingPayment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;

public class EmptyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public EmptyAdapter() {
        super(R.layout.toolbar_main);
    }

    protected void bindEmpty(BaseViewHolder helper, final String item) {

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindEmpty(helper,item);
    }
}
