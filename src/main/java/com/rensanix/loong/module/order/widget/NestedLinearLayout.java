/*
 * A vertical LinearLayout that turns its own touch drags into nested pre-scroll events, so an
 * enclosing nested-scrolling parent can move in step with the finger. Every NestedScrollingChild
 * method is forwarded to one NestedScrollingChildHelper, created on first use. onTouchEvent drives
 * the cycle in order: a down event starts a vertical nested scroll, each move dispatches the
 * change in Y since the previous event, and up or cancel stops it.
 */
package com.rensanix.loong.module.order.widget;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class NestedLinearLayout extends LinearLayout implements NestedScrollingChild {
    private NestedScrollingChildHelper scrollingChildHelper;
    /**
     * Two-element arrays (x, y) reused on every move event, so no array is allocated per event.
     */
    private final int[] scrollConsumed = new int[2];
    /**
     * Y of the previous down or move event, in view coordinates. It is the base for the next
     * delta.
     */
    private int lastTouchY;
    private final int[] scrollOffset = new int[2];

    public NestedLinearLayout(Context context) {
        this(context, null);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(true);

    }

    /**
     * Builds the helper on first access. Every override goes through this getter, so each one
     * works no matter which is called first, including the setNestedScrollingEnabled call from the
     * constructor.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return scrollingChildHelper;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                           int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getY();
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                //动态获取滑动的距离
                final int y = (int) event.getY();
                // Delta is previous minus current. For example, from 300 to 280 gives dy = 20, so
                // a finger moving up yields a positive dy.
                int dyCurrent = lastTouchY - y;
                // Stores the current Y so the next move sends only its own step, not the total
                // distance since the down event.
                lastTouchY = y;
                dispatchNestedPreScroll(0, dyCurrent, scrollOffset, scrollConsumed);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
        }
        // Returns true for every action, including the down event. This makes the view claim the
        // whole gesture, so later move, up and cancel events reach it.
        return true;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }


}
