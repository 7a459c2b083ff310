/*
 * Lists refund reasons as plain strings in item_refund_cause rows and highlights at most one
 * chosen row in the zhu colour.
 */
package com.rensanix.loong.module.errand.adapter;

import android.content.res.Resources;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;

public class RefundCauseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means nothing is chosen, so every row uses black666.
     */
    private int selectedPosition = -1;

    public RefundCauseAdapter() {
        super(R.layout.item_refund_cause);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // All rows rebind, so the previous choice loses its highlight.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindCause(helper, item);
    }

    protected void bindCause(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_name, item);
        Resources resources = mContext.getResources();
        // Compared with the holder's layout position: with selectedPosition 2, the third row is
        // zhu and the rest are black666.
        holder.setTextColor(R.id.tv_name, selectedPosition == -1 ? resources.getColor(R.color.black666) :
                selectedPosition == holder.getLayoutPosition() ? resources.getColor(R.color.zhu) : resources.getColor(R.color.black666));

    }
}
