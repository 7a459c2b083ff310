/*
 * Makes a ViewPager act as a nested scrolling child, so that mostly vertical drags which no view
 * under the finger can absorb are forwarded to a nested scrolling parent. onInterceptTouchEvent
 * classifies each move against the touch slop and a 2:1 axis ratio and sets dragging and
 * nestedDragging. onTouchEvent then either hands the gesture to ViewPager or turns vertical deltas
 * into pre-scroll and scroll dispatches through NestedScrollingChildHelper. Horizontal
 * interception also needs icSelected, set from an RxBus subscription that lives between attach and
 * detach. Vertical starts depend on viewHeight and the static allowParentScroll.
 */
package com.rensanix.loong.module.home.widget.nested;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.rensanix.loong.AppConstants;
import com.rensanix.loong.module.home.model.event.NestedViewEvent;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class NestedViewPager extends ViewPager implements NestedScrollingChild2 {
    public static final String TAG = "NestedViewPager";
    private NestedScrollingChildHelper childHelper; // 协同滑动帮助类
    /**
     * Value that nestedOffsetY starts from when onInterceptTouchEvent claims a vertical drag.
     */
    private final int pendingOffset = 0;
    private boolean nestedDragging = false;
    /**
     * Static, so one value gates every instance. It matters only when the first page is showing
     * and the finger moves down.
     */
    public static volatile boolean allowParentScroll = true;
    private VelocityTracker velocityTracker;
    /**
     * Sum of the window offsets reported by nested dispatches during the current drag; reset on
     * ACTION_DOWN.
     */
    private int nestedOffsetY;
    private int lastMotionX;
    private int lastMotionY;
    private int initialMotionX;
    private int initialMotionY;
    private int touchSlop;
    private boolean dragging;
    /**
     * Out-parameters reused across every move. Index 1 holds the vertical pixels the parent
     * consumed and this view's vertical shift in the window.
     */
    private final int[] scrollConsumed = new int[2]; // touch move
    private final int[] scrollOffset = new int[2]; // touch move
    private int viewHeight;
    /**
     * Required for horizontal interception. It is changed only by NestedViewEvent events with the
     * matching type code.
     */
    private boolean icSelected;
    private CompositeDisposable disposables;

    public NestedViewPager(Context context) {
        super(context);
        initScroller();
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * dy is the current Y minus the initial Y, so a negative value means the finger moved up.
     * Upward drags start only while getY() exceeds viewHeight: with viewHeight 0, getY() 120
     * allows it and getY() 0 does not. Downward drags start only when no view under the touch can
     * still scroll up, and on page 0 only while allowParentScroll is also true.
     */
    private boolean canStartVerticalDrag(int dy, int touchX, int touchY) {
        if (dy < 0) {
            return getY() > viewHeight;
        } else {
            if (getCurrentItem() == 0) {
                return allowParentScroll && !canScrollVertical(this, false, dy, touchX, touchY);
            }
            return !canScrollVertical(this, false, dy, touchX, touchY);
        }
    }

    private void initScroller() {
        // The helper must exist before setNestedScrollingEnabled, which delegates to it. The
        // subscription is made here, so the first attach finds it live and does not subscribe
        // again.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        subscribeEvents();
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
    }

    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * nestedDragging is not cleared here; the next ACTION_DOWN in onInterceptTouchEvent clears it.
     */
    private void endTouch() {
        dragging = false;
        releaseVelocity();
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }


    /**
     * 初始化事件
     */
    public void subscribeEvents() {
        disposables = new CompositeDisposable();
        Disposable subscription = RxBus.getInstance()
                .observe(NestedViewEvent.class)
                .subscribe(nestedViewEvent -> {
                    // Only events with this type code update the flag; all others are ignored.
                    if (nestedViewEvent.type == AppConstants.eventCodeThirtyEight) {
                        icSelected = nestedViewEvent.icSelect;
                    }
                });
        disposables.add(subscription);
    }

    @Override
    public void stopNestedScroll(int type) {
        childHelper.stopNestedScroll(type);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return childHelper.startNestedScroll(axes, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return childHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    /**
     * Walks children from last to first, hit-tests the point in each child's coordinates after
     * adding the parent's scroll, and recurses. A view counts only if it can scroll horizontally
     * toward -dx. The root call passes false, so only views under the touch are considered, never
     * the pager itself.
     */
    protected boolean canScrollDescendant(View view, boolean checkV, int dx, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            final int count = viewGroup.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = viewGroup.getChildAt(i);
                if ((x + scrollX) >= child.getLeft() && (x + scrollX) < child.getRight() && (y + scrollY) >= child.getTop() && (y + scrollY) < child.getBottom() && canScrollDescendant(child, true, dx, (x + scrollX) - child.getLeft(), (y + scrollY) - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && ViewCompat.canScrollHorizontally(view, -dx);
    }

    /**
     * Same hit-test, but it checks vertical scrolling, with dy as the vertical
     * delta. ViewPager's own calls to canScroll do not reach it.
     */
    private boolean canScrollVertical(View view, boolean checkV, int dy, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            final int count = viewGroup.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = viewGroup.getChildAt(i);
                if ((y + scrollY) >= child.getTop() && (y + scrollY) < child.getBottom() && (x + scrollX) >= child.getLeft() && (x + scrollX) < child.getRight() && canScrollVertical(child, true, dy, (x + scrollX) - child.getLeft(), (y + scrollY) - child.getTop())) {
                    return true;
                }
            }
        }
        // A finger moving down gives dy > 0, so this asks whether the view can scroll up
        // (direction -dy), meaning it is not yet at its top.
        return checkV && ViewCompat.canScrollVertically(view, -dy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops icSelected updates while detached. onAttachedToWindow resubscribes
        // because isDisposed then returns true.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (disposables == null || disposables.isDisposed()) {
            subscribeEvents();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        //判断是否进行了拖动
        if (action == MotionEvent.ACTION_MOVE && dragging) return true;
        //根据不同的事件，进行逻辑分发
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = initialMotionX = (int) event.getX();
                lastMotionY = initialMotionY = (int) event.getY();
                dragging = nestedDragging = false;
                // ViewPager still sees the DOWN, so it can track the pointer and start paging if
                // the horizontal branch later hands it the move.
                super.onInterceptTouchEvent(event);
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                break;
            case MotionEvent.ACTION_MOVE:
                //获取滑动距离
                final int touchX = (int) event.getX();
                // lastMotionX is not updated on moves here, so dx, like dy, is measured from the
                // DOWN point.
                int dx = touchX - lastMotionX;
                int absX = Math.abs(dx);
                final int touchY = (int) event.getY();
                int dy = touchY - initialMotionY;
                int absY = Math.abs(dy);
                // Example with touchSlop 8: dy 30 and dx 10 passes (15 > 10) and may start a
                // vertical drag. dy 30 and dx 20 fails both this test and the horizontal one (10 >
                // 30 is false), so a diagonal move within a 2:1 ratio is not intercepted.
                if (absY > touchSlop && absY * .5f > absX && canStartVerticalDrag(dy, touchX, touchY)) {
                    // start dragging
                    lastMotionY = touchY;
                    // Resetting lastMotionY just above makes onTouchEvent measure its first delta
                    // from the point where the drag was claimed, not from DOWN.
                    dragging = nestedDragging = true;
                    nestedOffsetY = pendingOffset;
                    //如果View不可以滚动时,一旦滑动事件不进行拦截交由父布局的onTouchEvent处理,
                    // 后续的的事件将不会传递到此控件
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                    return true;
                } else if (absX > touchSlop && absX * .5f > absY && !canScrollDescendant(this, false, dx, touchX, touchY) && icSelected) {
                    nestedDragging = false;
                    // Feeding the move to ViewPager lets it enter its own drag state before the
                    // interception is reported.
                    super.onInterceptTouchEvent(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Returning false on UP or CANCEL leaves the end of the gesture to the children.
                endTouch();
                super.onInterceptTouchEvent(event);
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures not claimed as vertical, including horizontal paging, are handled entirely by
        // ViewPager.
        if (!nestedDragging) return super.onTouchEvent(event);
        ensureVelocityTracker();
        int action = event.getActionMasked();
        MotionEvent vE = MotionEvent.obtain(event);
        if (action == MotionEvent.ACTION_DOWN) nestedOffsetY = 0;
        vE.offsetLocation(0, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = initialMotionX = (int) event.getX();
                lastMotionY = initialMotionY = (int) event.getY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                endTouch();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int y = (int) event.getY();
                // dy is positive when the finger moves up. For example, lastMotionY 500 and y 480
                // give dy 20; if the parent consumes 15, then 5 remains for dispatchNestedScroll.
                int dy = lastMotionY - y;
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset, ViewCompat.TYPE_TOUCH)) {
                    dy -= scrollConsumed[1];
                    vE.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                if (dragging) {
                    // Subtracting the window offset keeps the next delta tied to finger motion. If
                    // the view moved up 15px in the window (scrollOffset[1] = -15) with the finger
                    // at 480, lastMotionY becomes 495.
                    lastMotionY = y - scrollOffset[1];
                    // This view consumes no vertical distance itself, so the whole remainder is
                    // passed as unconsumed.
                    if (dispatchNestedScroll(0, 0, 0, dy, scrollOffset, ViewCompat.TYPE_TOUCH)) {
                        lastMotionY -= scrollOffset[1];
                        vE.offsetLocation(0, scrollOffset[1]);
                        nestedOffsetY += scrollOffset[1];
                    }
                }
                break;
            }
            default:
                break;
        }
        vE.recycle();
        // Always true during a nested drag, so the rest of the gesture stays with this view.
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child claims the gesture, any velocity tracking ends here before the standard
        // handling runs.
        if (disallowIntercept) {
            releaseVelocity();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Threshold compared with getY() when deciding whether an upward drag may start; it is 0 until
     * set.
     */
    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }
}
