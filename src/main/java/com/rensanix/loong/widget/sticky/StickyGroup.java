/*
 * Serves as the ViewHolder for every StickyAdapter row, caching findViewById results by id in a
 * SparseArray so repeated binds skip the tree search.
 */
package com.rensanix.loong.widget.sticky;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder for a header, child or footer row of a StickyAdapter; looked-up views are cached.
 */
public class StickyGroup extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public StickyGroup(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // A miss is stored as null and looked up again on the next call. The cast is unchecked, so
        // a wrong T fails at the caller's assignment.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public StickyGroup setText(int id, CharSequence text) {
        // Throws ClassCastException if the id is not a TextView; returning the holder allows
        // chained calls.
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
