/*
 * Horizontal tab bar whose tabs share the width equally, with a drawable bar drawn under the
 * selected tab. setAdapter rebuilds the tabs from an IndicatorHelper.FragmentAdapter. A tab click
 * sets the current item and then calls the item-select listener. setCurrentItem and
 * setOnTransitionListener both go through updateTabs, which sets each tab's selected state and
 * text color and asks for a redraw. dispatchDraw paints the bar after the children, so it lies on
 * top of them.
 */
package com.rensanix.loong.module.home.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rensanix.loong.module.home.widget.indicator.slidebar.DrawableBar;

/**
 * 等分宽度的标签栏，选中标签下画滑块
 */
public class FixedIndicatorView extends LinearLayout implements TabIndicator {
    private ColorTransitionListener transitionListener;
    private DrawableBar scrollBar;
    private OnItemSelectListener itemSelectListener;
    private int currentItem;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setOnTransitionListener(ColorTransitionListener listener) {
        this.transitionListener = listener;
        updateTabs();
    }

    @Override
    public void setScrollBar(DrawableBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setAdapter(IndicatorHelper.FragmentAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each rebuild passes a null convertView, so the adapter creates new tab views. It
            // also gets the current selection for the first styling.
            View tab = adapter.getTabView(i, null, this, currentItem);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is selected here before the listener runs. IndicatorHelper's
                    // listener moves the pager, whose page-selected callback calls setCurrentItem
                    // again with the same position.
                    setCurrentItem(position);
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(position);
                    }
                }
            });
            // A width of 0 with weight 1 makes every tab an equal share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    @Override
    public void setCurrentItem(int position) {
        // The position is not range-checked. A position at or past the tab count selects no tab,
        // and dispatchDraw then draws no bar.
        currentItem = position;
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentItem);
            if (transitionListener != null) {
                transitionListener.onTransition(getChildAt(i), i, i == currentItem);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || scrollBar.getDrawable() == null || currentItem >= getChildCount()) {
            return;
        }
        View tab = getChildAt(currentItem);
        // A bar width of 0 means the full tab width. The bar is centred on the tab: tab left 100,
        // tab width 200 and bar width 60 give a bar from 170 to 230.
        int width = scrollBar.getWidth() > 0 ? scrollBar.getWidth() : tab.getWidth();
        int left = tab.getLeft() + (tab.getWidth() - width) / 2;
        // offset lifts the bar above the bottom edge, and the bar's height reaches upward from
        // there.
        int bottom = getHeight() - scrollBar.getOffset();
        Drawable drawable = scrollBar.getDrawable();
        drawable.setBounds(left, bottom - scrollBar.getHeight(), left + width, bottom);
        drawable.draw(canvas);
    }
}
