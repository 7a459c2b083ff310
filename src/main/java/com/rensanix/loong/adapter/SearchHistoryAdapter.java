/*
 * Shows each search-history string in the history_text view of an item_search_history row; convert
 * casts every item to String, so the list must hold only strings.
 */
package com.rensanix.loong.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter {

    public SearchHistoryAdapter(List data) {
        super(R.layout.item_search_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindHistory(helper, (String)item);
    }

    protected void bindHistory(BaseViewHolder holder, String history) {
        holder.setText(R.id.history_text, history);
    }
}
