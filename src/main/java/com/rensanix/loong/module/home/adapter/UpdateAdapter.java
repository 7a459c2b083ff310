/*
 * Lists UpdateInfo entries as numbered lines: convert casts each item, and bindUpdate writes its
 * 1-based number followed by "、", then its content.
 */
package com.rensanix.loong.module.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.UpdateInfo;

import java.util.List;

public class UpdateAdapter extends BaseQuickAdapter {
    public UpdateAdapter(List data) {
        super(R.layout.item_update, data);
    }

    protected void bindUpdate(BaseViewHolder helper, UpdateInfo item) {
        // Layout position 0 shows as "1、", position 1 as "2、", and so on.
        helper.setText(R.id.tv_position,(helper.getLayoutPosition()+1)+"、");
        helper.setText(R.id.tv_content,item.content);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindUpdate(baseViewHolder,(UpdateInfo)o);
    }
}
