/*
 * Renders question categories, each row showing the category name plus up to two of its context
 * entries as clickable preview lines. Taps are forwarded to two listeners registered through the
 * setters: the category title reports the whole QuestInfo, and each preview line reports its
 * matching context entry.
 */
package com.rensanix.loong.module.mine.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.QuestInfo;

import java.util.List;

public class QuestListAdapter extends BaseQuickAdapter<QuestInfo, BaseViewHolder> {
    private OnQuestClickListener itemClickListener;
    private OnContextClickListener contextClickListener;

    public QuestListAdapter(int i, List list) {
        super(i, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestInfo item) {
        bindQuest(helper, item);
    }

    protected void bindQuest(BaseViewHolder helper, final QuestInfo info) {
        helper.setText(R.id.frequently_asked_question, info.getLookup_item_name());
        // Both preview texts are cleared when there are no context entries so a recycled row does
        // not keep another category's questions; with exactly one entry, the second line is set to
        // an empty string.
        if (info.getContext() != null && info.getContext().size() > 0) {
            helper.setText(R.id.adapter_quest_tv_quest1, info.getContext().size() >= 1 ? info.getContext().get(0).getName() : "");
            helper.setText(R.id.adapter_quest_tv_quest2, info.getContext().size() > 1 ? info.getContext().get(1).getName() : "");
        } else {
            helper.setText(R.id.adapter_quest_tv_quest1, "");
            helper.setText(R.id.adapter_quest_tv_quest2, "");
        }
        // The listener field is read at click time, not at bind time, so setItemClickListener must
        // have been called before the user taps.
        helper.getView(R.id.frequently_asked_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onClick(info);
            }
        });
        // Each preview line gets a click handler only when its entry exists and is explicitly
        // cleared otherwise, because a reused view would still fire for an entry from the row it
        // showed before.
        if (info.getContext() != null && info.getContext().size() > 0) {
            helper.getView(R.id.adapter_quest_tv_quest1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contextClickListener.onClick(info.getContext().get(0));
                }
            });
        } else {
            helper.getView(R.id.adapter_quest_tv_quest1).setOnClickListener(null);
        }
        if (info.getContext() != null && info.getContext().size() > 1) {
            helper.getView(R.id.adapter_quest_tv_quest2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contextClickListener.onClick(info.getContext().get(1));
                }
            });
        } else {
            helper.getView(R.id.adapter_quest_tv_quest2).setOnClickListener(null);
        }
    }

    public interface OnContextClickListener {
        void onClick(QuestInfo.ContextBean questInfo);
    }

    public interface OnQuestClickListener {
        void onClick(QuestInfo questInfo);
    }

    public void setContextClickListener(OnContextClickListener contextClickListener) {
        this.contextClickListener = contextClickListener;
    }

    public void setItemClickListener(OnQuestClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
