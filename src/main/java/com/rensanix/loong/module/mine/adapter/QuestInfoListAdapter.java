/*
 * Binds question items to rows of a caller-chosen layout, writing only each item's name; the
 * layout given to the constructor must contain quest_info_list_item_tv_name.
 */
package com.rensanix.loong.module.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.QuestItemInfo;

import java.util.List;

public class QuestInfoListAdapter extends BaseQuickAdapter<QuestItemInfo, BaseViewHolder> {
    public QuestInfoListAdapter(int layoutResId, List<QuestItemInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestItemInfo item) {
        bindQuestItem(helper, item);
    }

    protected void bindQuestItem(BaseViewHolder helper, QuestItemInfo item) {
        helper.setText(R.id.quest_info_list_item_tv_name, item.getName());
    }
}
