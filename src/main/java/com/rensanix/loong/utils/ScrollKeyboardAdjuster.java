/*
 * Resizes the activity content around the soft keyboard as KeyboardAdjuster does, and also scrolls
 * an optional NestedScrollView back to the top after each height change. The constructor registers
 * a global layout listener that keeps the instance alive; the first layout records the full
 * content height, and each change in visible height either shrinks the content to the visible area
 * or restores that full height.
 */
package com.rensanix.loong.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ScrollKeyboardAdjuster {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;//activity 高度 的字段
    private int statusBarHeight;//手机屏幕状态栏的高度
    private boolean firstLayout = true;
    private int fullHeight; // 一个完整屏幕的高度
    private Activity activity;
    /**
     * Optional and settable at any time through setScrollView; while null, no scrolling happens.
     */
    private NestedScrollView scrollView;

    public ScrollKeyboardAdjuster(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public void setScrollView(NestedScrollView view){
        scrollView = view;
    }
    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout always applies a height, and this
        // check keeps requestLayout from triggering endless rounds of adjustment.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            // More than a quarter of the root height hidden counts as the keyboard being open;
            // otherwise the full height is restored.
            if (heightDiff > rootViewHeight / 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    contentParams.height = rootViewHeight - heightDiff + statusBarHeight;
                else
                    contentParams.height = rootViewHeight - heightDiff;
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            if(scrollView!=null){
                // Runs on every height change, whether the keyboard opened or closed, so the
                // scroll position returns to the top each time.
                scrollView.fling(0);
                scrollView.smoothScrollTo(0,0);
            }
            lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * 计算视图可视高度
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int top = r.top;
        Rect r1 = new Rect();
        contentView.getWindowVisibleDisplayFrame(r1);
        // On KitKat and later the decor view's visible top offset is added to the content's
        // visible frame height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return (r1.bottom - r1.top) +top;
        } else {
            return r1.bottom - r1.top;
        }
    }
}
