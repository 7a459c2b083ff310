/*
 * Binds footer menu entries into the same adapter_mine layout as the main menu, with one icon and
 * one name per row, through bindMine.
 */
package com.rensanix.loong.module.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.MineBean;

import java.util.List;

public class MineFooterAdapter extends BaseQuickAdapter<MineBean, BaseViewHolder> {

    public MineFooterAdapter(List<MineBean> data) {
        super(R.layout.adapter_mine, data);
    }

    /**
     * The icon comes from getImagId as a drawable and the label from getName, both set on each
     * bind so recycled rows show the current entry.
     */
    protected void bindMine(BaseViewHolder helper, MineBean item) {
        helper.setImageDrawable(R.id.iv_mine_icon, item.getImagId())
                .setText(R.id.id_mine_name, item.getName());
    }

    @Override
    protected void convert(BaseViewHolder helper, MineBean item) {
        bindMine(helper, item);
    }

}
