/*
 * Contract of a tab bar driven by IndicatorHelper. The helper sets the item-select listener to
 * move the pager, passes the adapter and calls setCurrentItem on page changes. The transition
 * listener and scroll bar only style the tabs.
 */
package com.rensanix.loong.module.home.widget.indicator;

import com.rensanix.loong.module.home.widget.indicator.slidebar.DrawableBar;

/**
 * 顶部标签栏：由 IndicatorHelper 绑定到 ViewPager
 */
public interface TabIndicator {

    void setOnTransitionListener(ColorTransitionListener listener);

    void setScrollBar(DrawableBar scrollBar);

    /**
     * 按适配器重建标签
     */
    void setAdapter(IndicatorHelper.FragmentAdapter adapter);

    void setCurrentItem(int position);

    void setOnItemSelectListener(OnItemSelectListener listener);

    /**
     * Called with the tab index when the user taps a tab.
     */
    interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
