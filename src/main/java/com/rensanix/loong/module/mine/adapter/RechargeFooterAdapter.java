/*
 * Shows every group's footer layout, but makes the footer block visible only for the last group
 * and collapses it for every other group. It reads the same list that it passes to the parent
 * adapter.
 */
package com.rensanix.loong.module.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.GroupEntity;
import com.rensanix.loong.widget.sticky.StickyGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge record adapter that shows the footer only after the last group.
 */
public class RechargeFooterAdapter extends RechargeRecordAdapter {
    /**
     * A second reference to the list given to the parent, used here only to work out which group
     * index is the last one.
     */
    private List<GroupEntity> items;
    public RechargeFooterAdapter(Context mContext, ArrayList<GroupEntity> items) {
        super(mContext, items);
        this.items = items;
    }

    @Override
    public boolean isHeaderSticky(int position) {
        return true;
    }

    @Override
    public void bindFooter(StickyGroup view, int group) {
        LinearLayout linearLayout = view.getView(R.id.ll_recharge_foot);
        LinearLayout.LayoutParams lp;
        // With three groups only group 2 passes (3 - 1 == 2), so groups 0 and 1 take the collapsed
        // branch.
        if (items.size() - 1 == group) {
            linearLayout.setVisibility(View.VISIBLE);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            linearLayout.setVisibility(View.GONE);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Both branches install new params, so whichever group is bound last decides whether this
        // block has WRAP_CONTENT or zero height.
        linearLayout.setLayoutParams(lp);
    }

    @Override
    public int getFooterLayoutId(int group) {
        return R.layout.item_recharge_record_footer;
    }

}
