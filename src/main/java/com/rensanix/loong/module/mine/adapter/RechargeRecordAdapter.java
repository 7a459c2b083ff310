/*
 * Feeds a list of recharge groups into the sticky grouped list. The group count comes from the
 * list, and for each group the adapter binds a header text, one text per child entry and a footer
 * text, each in its own layout. The headers and footers of every group are marked sticky.
 */
package com.rensanix.loong.module.mine.adapter;

import android.content.Context;

import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.ChildEntity;
import com.rensanix.loong.module.mine.model.bean.GroupEntity;
import com.rensanix.loong.widget.sticky.StickyAdapter;
import com.rensanix.loong.widget.sticky.StickyGroup;

import java.util.ArrayList;

/**
 * Grouped adapter for recharge records with a header, children and a footer per group.
 */
public class RechargeRecordAdapter extends StickyAdapter {
    private ArrayList<GroupEntity> items;

    public RechargeRecordAdapter(Context context, ArrayList<GroupEntity> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so nothing is bound.
        return (this.items == null ? 0 : this.items.size());
    }

    @Override
    public int getChildCount(int group) {
        // A group whose children are null yields zero rows, but the group index itself must lie
        // inside the list.
        ArrayList<ChildEntity> children = items.get(group).getChildren();
        return (children == null ? 0 : children.size());
    }

    @Override
    public void bindHeader(StickyGroup view, int group) {
        view.setText(R.id.tv_header, items.get(group).getHeader());
    }

    @Override
    public void bindFooter(StickyGroup view, int group) {
        // Writes the group's own footer string into the footer layout's text view.
        view.setText(R.id.tv_footer, items.get(group).getFooter());
    }

    @Override
    public void bindChild(StickyGroup view, int group, int child) {
        // Only the child's text is shown, in the record-type text view of the child layout.
        view.setText(R.id.tv_recharge_type, items.get(group).getChildren().get(child).getChild());
    }

    @Override
    public boolean isHeaderSticky(int position) {
        return true;
    }

    @Override
    public boolean isFooterSticky(int position) {
        return true;
    }

    @Override
    public int getHeaderLayoutId(int group) {
        return R.layout.item_recharge_record_header;
    }

    @Override
    public int getFooterLayoutId(int group) {
        return R.layout.item_recharge_record_footer;
    }

    @Override
    public int getChildLayoutId(int group) {
        return R.layout.item_recharge_record;
    }
}
