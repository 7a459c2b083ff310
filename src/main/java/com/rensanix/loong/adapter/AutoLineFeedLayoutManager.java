package com.rensanix.loong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自动排列item
 */

public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {

    public AutoLineFeedLayoutManager(){
        setAutoMeasureEnabled(true);
    }
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Places children left to right and starts a new row when the next child would push the row
     * past getWidth(). Each row sits below the tallest child of the row above.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left, right, top, bottom, width, height;
        int widthUsed = 0;//已经占用的行宽
        int heightUsed = 0;//已经占用的高度
        int currentLineMaxHeight = 0;//每一行的最大高度
        View lineView;
        for (int i = 0; i < getItemCount(); i++) {
            lineView = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lineLp = (RecyclerView.LayoutParams) lineView.getLayoutParams();
            addView(lineView);//先将itemView加入到RecyclerView中
            measureChildWithMargins(lineView, 0, 0);

            //获取当前 itemView 实际宽高
            width = getDecoratedMeasuredWidth(lineView) + lineLp.leftMargin + lineLp.rightMargin;
            height = getDecoratedMeasuredHeight(lineView) + lineLp.topMargin + lineLp.bottomMargin;

            // Seeds the row height with the first child's height, so the wrap branch has a height
            // to add to heightUsed.
            currentLineMaxHeight = currentLineMaxHeight == 0 ? height : currentLineMaxHeight;

            //判断当前行的宽度是否超过 RecyclerView 宽度
            if (widthUsed + width <= getWidth()) {//不超过则继续放在该行
                // width already includes both margins, so each child's margins count toward the
                // row and neighbours stay apart.
                left = widthUsed + lineLp.leftMargin;
                right = widthUsed + width - lineLp.rightMargin;
                top = heightUsed + lineLp.topMargin;
                bottom = heightUsed + height - lineLp.bottomMargin;
                widthUsed += width;
                currentLineMaxHeight = Math.max(currentLineMaxHeight, height);
            } else {//超过则需要换行
                // Example: widths 150, 150 and 150 against a getWidth() of 400. The third child wraps to
                // x 0 and moves down by the first row's tallest height.
                widthUsed = width;// 第二行第一个 从最左边开始布局
                heightUsed += currentLineMaxHeight;//高度需要增加了
                currentLineMaxHeight = height; //换行后，当前行的最大高度改变

                left = lineLp.leftMargin;
                right = width - lineLp.rightMargin;
                top = heightUsed + lineLp.topMargin;
                bottom = heightUsed + height - lineLp.bottomMargin;
            }

            //摆放 itemView
            layoutDecorated(lineView, left, top, right, bottom);
        }
    }
}
