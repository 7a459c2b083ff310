/*
 * Binds a question's context entries to rows of a caller-supplied layout, writing each entry's
 * name into helper_center_question_item; every entry in the data list gets its own row.
 */
package com.rensanix.loong.module.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.QuestInfo;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<QuestInfo.ContextBean, BaseViewHolder> {
    public QuestionAdapter(int layoutResId, List<QuestInfo.ContextBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestInfo.ContextBean item) {
        bindQuestion(helper, item);

    }

    protected void bindQuestion(BaseViewHolder holder, QuestInfo.ContextBean item) {
        holder.setText(R.id.helper_center_question_item, item.getName());
    }
}
