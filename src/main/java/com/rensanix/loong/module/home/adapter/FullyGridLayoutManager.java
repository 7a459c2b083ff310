/*
 * Grid layout manager that computes its own size from item measurements. onMeasure walks every
 * item and, each time, measures the view at adapter position 0 through measureFirstChild. It adds
 * one cell extent for each grid line and takes the cross size from the first item. An EXACTLY
 * measure spec then overrides the computed value.
 */
package com.rensanix.loong.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch output of measureFirstChild: index 0 holds the width and index 1 the height, each
     * including margins.
     */
    private int[] mMeasuredDimension = new int[2];

    /**
     * This is a separate State owned by the manager. measureFirstChild checks its bound against
     * the adapter item count, not this object.
     */
    final RecyclerView.State mRecyclerState = new RecyclerView.State();

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * 测量第一个childView所占的宽高（含边距）
     *
     * @param position 内容索引
     * @param widthSpec 宽度的MeasureSpec
     */
    private void measureFirstChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view;
        try {
            // The position only gates the call; the view measured is always the one at position 0,
            // so every cell is sized like the first item.
            if (position < getItemCount()) {
                view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);

                    int hSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, hSpec);

                    // Margins are added so the stored size is the full space one cell takes.
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // Hands the view back to the recycler so measuring leaves no extra views
                    // attached.
                    recycler.recycleView(view);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();

        for (int i = 0; i < count; i++) {
            // Both specs are UNSPECIFIED, so the child picks its own size within its layout
            // params.
            measureFirstChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                // A new grid line starts every span items. With vertical orientation, span 3 and 7
                // items, i is 0, 3 and 6, so the height is three cell heights and the width is one
                // cell width.
                if (i % span == 0) {
                    width = width + mMeasuredDimension[0];
                }
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                if (i % span == 0) {
                    height = height + mMeasuredDimension[1];
                }
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }

        }
        switch (widthMode) {
            // Only an EXACTLY spec replaces the computed size; falling through into the empty
            // AT_MOST and UNSPECIFIED cases changes nothing, so for those modes the summed size is
            // used as is.
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }
}
