/*
 * A LinearLayout that only holds a click and a long-click listener and passes itself to an adapter
 * object through bindListView. Both listener interfaces declare no methods, and nothing here calls
 * the stored listeners; other code reads them back through the getters.
 */
package com.rensanix.loong.module.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CommentListView extends LinearLayout {
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    /**
     * Hands this view to the adapter's bindListView so the adapter can fill it. A null adapter
     * throws NullPointerException here.
     */
    public void setAdapter(PayloadSigner adapter) {
        adapter.bindListView(this);
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClick(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {

    }

    public interface OnItemLongClickListener {

    }

}
