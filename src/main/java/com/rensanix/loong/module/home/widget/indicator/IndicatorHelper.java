/*
 * Links a TabIndicator and a ViewPager in both directions. A tab click scrolls the pager smoothly
 * to that page. A selected page updates the indicator and reports the old and new positions to the
 * optional OnPageChangeListener. The constructor registers both listeners, so it replaces any
 * item-select listener already on the indicator. currentItem keeps the last page so it can supply
 * the "before" value.
 */
package com.rensanix.loong.module.home.widget.indicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把标签栏和 ViewPager 联动起来：点标签翻页，翻页时更新标签
 */
public class IndicatorHelper {
    private final TabIndicator indicator;
    private final ViewPager viewPager;
    private OnPageChangeListener pageChangeListener;
    private int currentItem;

    public IndicatorHelper(TabIndicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new TabIndicator.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                IndicatorHelper.this.viewPager.setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorHelper.this.indicator.setCurrentItem(position);
                // The old value is read before the field is overwritten, so the listener gets the
                // page that was left.
                int before = currentItem;
                currentItem = position;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(before, position);
                }
            }
        });
    }

    public void setAdapter(FragmentAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicator.setAdapter(adapter);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // When the pager reports a page change it updates the indicator and currentItem itself.
        // The final assignment keeps the field right even when no page-selected callback comes.
        viewPager.setCurrentItem(item, smoothScroll);
        indicator.setCurrentItem(item);
        currentItem = item;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public interface OnPageChangeListener {
        void onPageChanged(int beforePosition, int afterPosition);
    }

    /**
     * 页面适配器，同时给出每页的标签视图
     */
    public static abstract class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the tab view for one page. selectedPosition lets the adapter style the tab for
         * the selection at build time.
         */
        public abstract View getTabView(int position, View convertView, ViewGroup container, int selectedPosition);
    }
}
