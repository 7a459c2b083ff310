/*
 * Inflates a row layout once and stores itself as the root view's tag, so a recycled view yields
 * the same holder instead of a new inflation. Child views are looked up by id on first use and
 * cached in a SparseArray for later calls. setText returns the holder so calls can be chained.
 */
package com.rensanix.loong.adapter.generic;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
    private final SparseArray<View> views;
    private View convertView;
    /**
     * Recorded only when the holder is created; a reused holder keeps the position it was first
     * built for.
     */
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    public static ViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if(convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            // On reuse, layoutId and position are ignored and the holder saved by the
            // constructor's setTag is returned.
            return (ViewHolder)convertView.getTag();
        }
    }

    public View getConvertView() {
        return this.convertView;
    }

    public <T extends View> T findView(int viewId) {
        View view = (View)this.views.get(viewId);
        // A cache miss calls findViewById once and stores the result under the id.
        if(view == null) {
            view = this.convertView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }

    public ViewHolder setText(int id, String content) {
        ((TextView)this.findView(id)).setText(content);
        return this;
    }
}
