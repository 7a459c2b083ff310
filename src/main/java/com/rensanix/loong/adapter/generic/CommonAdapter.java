/*
 * Base for list adapters that inflate one layout per row. getView gets a ViewHolder through
 * ViewHolder.create, which reuses the holder stored on a recycled convertView, and then hands it
 * to the subclass's convert with the row's item. With fixedCount left at -1 the adapter reports
 * the list's size. Otherwise it reports fixedCount and wraps positions around the list.
 */
package com.rensanix.loong.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected final int layoutId;
    protected LayoutInflater inflater;
    /**
     * -1 means use items.size(); any other value becomes the row count, and getItem wraps
     * positions past the end of items.
     */
    protected int fixedCount = -1;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return this.fixedCount == -1 ? this.items.size() : this.fixedCount;
    }

    @Override
    public T getItem(int position) {
        // When fixedCount is set, items must be non-empty, because the index is taken modulo its
        // size. For example, position 5 with 3 items reads index 2.
        return this.fixedCount == -1 ? this.items.get(position) : this.items.get(position % this.items.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when items move.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.rensanix.loong.adapter.generic.ViewHolder holder = this.obtainViewHolder(position, convertView, parent);
        this.convert(holder, position, this.getItem(position));
        return holder.getConvertView();
    }

    private com.rensanix.loong.adapter.generic.ViewHolder obtainViewHolder(int position, View convertView, ViewGroup parent) {
        // A non-null convertView must have been produced by this adapter, since its tag is read
        // back as the holder.
        com.rensanix.loong.adapter.generic.ViewHolder holder = com.rensanix.loong.adapter.generic.ViewHolder.create(this.context, convertView, parent, this.layoutId, position);
        return holder;
    }

    public abstract void convert(com.rensanix.loong.adapter.generic.ViewHolder holder, int position, T item);
}
