/*
 * Puts all ViewPager paging behind one flag. While canScroll is false, which is the default,
 * touches are neither intercepted nor handled, so swiping does nothing. Once the flag is true,
 * both touch calls fall through to ViewPager.
 */
package com.rensanix.loong.module.home.widget.indicator.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description: 控制ViewPager能否滑动
 */

public class SViewPager extends ViewPager {

    private boolean canScroll = false;

    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(canScroll){
            // An IllegalArgumentException thrown by ViewPager's interception is caught and
            // printed. The method then returns false, so the gesture goes on to the children
            // instead of crashing the touch dispatch.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }else return false;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(canScroll)
            return super.onTouchEvent(ev);
        return false;
    }
}
