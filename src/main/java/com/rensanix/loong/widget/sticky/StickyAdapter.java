/*
 * Flattens a subclass's groups into one RecyclerView list by walking the groups in order and
 * adding up each group's header, child and footer rows. Each per-position call, for view type and
 * for binding, goes through locate, which turns an adapter position back into a group, row kind
 * and child index. The row's layout id doubles as the view type, so onCreateViewHolder just
 * inflates it into a StickyGroup holder. Click listeners are set on every bind from the located
 * indices.
 */
package com.rensanix.loong.widget.sticky;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grouped list: each group is laid out as an optional header, its children, then an optional
 * footer. isHeaderSticky and isFooterSticky say whether the group at that position has the
 * header and footer row. A header tap goes to the group listener, a child tap to the child
 * listener.
 */
public abstract class StickyAdapter extends RecyclerView.Adapter<StickyGroup> {
    /**
     * Row kinds appear only in locate's result; the view types are layout ids instead.
     */
    private static final int HEADER = 0;
    private static final int CHILD = 1;
    private static final int FOOTER = 2;

    protected final Context context;
    private OnGroupClickListener groupClickListener;
    private OnChildClickListener childClickListener;

    public StickyAdapter(Context context) {
        this.context = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int group);

    public abstract boolean isHeaderSticky(int group);

    public abstract boolean isFooterSticky(int group);

    public abstract int getHeaderLayoutId(int group);

    public abstract int getFooterLayoutId(int group);

    public abstract int getChildLayoutId(int group);

    public abstract void bindHeader(StickyGroup view, int group);

    public abstract void bindFooter(StickyGroup view, int group);

    public abstract void bindChild(StickyGroup view, int group, int child);

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    /**
     * Rows one group takes: a header and 2 children with no footer give 3.
     */
    private int getGroupSize(int group) {
        return (isHeaderSticky(group) ? 1 : 0) + getChildCount(group) + (isFooterSticky(group) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        // Walks every group on each call, so the subclass's counts are always read fresh.
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += getGroupSize(group);
        }
        return count;
    }

    /**
     * {group, row kind, child index} of an adapter position.
     */
    private int[] locate(int position) {
        // Linear scan over the groups. Take group 0 with a header and 2 children (3 rows) and
        // group 1 with a header, 1 child and a footer (3 rows). Position 4 lies past start 3 at
        // offset 1, so it is child 0 of group 1. Position 5 has offset 2, giving child index 1,
        // which is not below 1, so it is group 1's footer.
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int size = getGroupSize(group);
            if (position < start + size) {
                int offset = position - start;
                boolean hasHeader = isHeaderSticky(group);
                if (hasHeader && offset == 0) {
                    return new int[]{group, HEADER, -1};
                }
                int child = offset - (hasHeader ? 1 : 0);
                if (child < getChildCount(group)) {
                    return new int[]{group, CHILD, child};
                }
                return new int[]{group, FOOTER, -1};
            }
            start += size;
        }
        // Reached for a position at or past the total row count.
        throw new IndexOutOfBoundsException("position " + position);
    }

    /**
     * The row's layout id serves as its view type.
     */
    @Override
    public int getItemViewType(int position) {
        // Header and footer rows get their group's own layout ids; every other row is a child row.
        int[] at = locate(position);
        if (at[1] == HEADER) {
            return getHeaderLayoutId(at[0]);
        } else if (at[1] == FOOTER) {
            return getFooterLayoutId(at[0]);
        }
        return getChildLayoutId(at[0]);
    }

    @Override
    public StickyGroup onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so it is inflated directly; rows that
        // share a layout share recycled holders.
        return new StickyGroup(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickyGroup holder, int position) {
        // at is final and captured by the listeners, so a click reports the group and child as
        // located at bind time.
        final int[] at = locate(position);
        if (at[1] == HEADER) {
            bindHeader(holder, at[0]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives taps.
                    if (groupClickListener != null) {
                        groupClickListener.onGroupClick(StickyAdapter.this, holder, at[0]);
                    }
                }
            });
        } else if (at[1] == FOOTER) {
            bindFooter(holder, at[0]);
            // A recycled holder may still carry a header or child listener from an earlier bind;
            // clearing it leaves footer taps unhandled.
            holder.itemView.setOnClickListener(null);
        } else {
            bindChild(holder, at[0], at[2]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childClickListener != null) {
                        childClickListener.onChildClick(StickyAdapter.this, holder, at[0], at[2]);
                    }
                }
            });
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(StickyAdapter adapter, StickyGroup group, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(StickyAdapter adapter, StickyGroup group, int groupPosition, int childPosition);
    }
}
