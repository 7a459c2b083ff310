/*
 * A RecyclerView that only intercepts a move once the active pointer has travelled beyond
 * touchSlop along an axis its layout manager can scroll. The movement must also lean toward that
 * axis unless both axes scroll. Down events record the start point of the newest pointer.
 * setScrollingTouchSlop keeps the local slop matched to the chosen constant.
 */
package com.rensanix.loong.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScrollRecyclerView extends RecyclerView {
    private int lastDownY;
    private int lastDownX;
    /**
     * Id of the pointer whose moves are measured; -1 until the first down.
     */
    private int activePointerId = -1;
    private int touchSlop;

    public ScrollRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = MotionEventCompat.getActionMasked(e);
        int pointerIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                lastDownX = (int) (e.getX() + 0.5f);
                lastDownY = (int) (e.getY() + 0.5f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the tracked pointer, and its position becomes the new start
                // point.
                activePointerId = MotionEventCompat.getPointerId(e, pointerIndex);
                lastDownX = (int) (MotionEventCompat.getX(e, pointerIndex) + 0.5f);
                lastDownY = (int) (MotionEventCompat.getY(e, pointerIndex) + 0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = MotionEventCompat.findPointerIndex(e, activePointerId);
                // The tracked pointer is not in this event, so the list does not intercept.
                if (index < 0) {
                    return false;
                }

                int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - lastDownX;
                    final int dy = y - lastDownY;
                    boolean startScroll = false;
                    final boolean canScrollHorizontally = getLayoutManager()
                            .canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager()
                            .canScrollVertically();

                    // Horizontal movement qualifies when it passes the slop and either dominates
                    // or the list also scrolls vertically. Example: horizontal-only list, slop 16,
                    // dx 30, dy 40: dx does not dominate, so the list does not intercept and the
                    // vertical gesture stays with the child.
                    if (canScrollHorizontally
                            && Math.abs(dx) > touchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }

                    if (canScrollVertically
                            && Math.abs(dy) > touchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // A qualifying move still intercepts only if RecyclerView's own logic agrees.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // Mirrors the slop that super picks for the same constant; other values leave touchSlop
        // unchanged.
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;

            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;

            default:
                break;
        }
    }
}
