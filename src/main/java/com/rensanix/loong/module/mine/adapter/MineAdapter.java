/*
 * Binds each menu entry's icon and name into the adapter_mine layout; convert forwards every row
 * to bindMine.
 */
package com.rensanix.loong.module.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.MineBean;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<MineBean, BaseViewHolder> {

    public MineAdapter(List<MineBean> data) {
        super(R.layout.adapter_mine, data);
    }

    /**
     * getImagId supplies the drawable handed to setImageDrawable for iv_mine_icon, and the name is
     * chained onto the same holder.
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
