/*
 * Resizes an activity's content view when the soft keyboard opens or closes, by watching global
 * layouts and comparing the window's visible height with the root view height. attach builds an
 * instance that lives on through the layout listener it registers; the first layout records the
 * full height, and each later change either shrinks the content to the visible area or restores
 * that full height.
 */
package com.rensanix.loong.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardAdjuster {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;//activity 高度 的字段
    private int statusBarHeight;//手机屏幕状态栏的高度
    private boolean firstLayout = true;
    private int fullHeight; // 一个完整屏幕的高度
    private Activity activity;

    private KeyboardAdjuster(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    // The height from the first layout is taken as the keyboard-closed size and
                    // restored whenever the keyboard is judged hidden.
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout always applies a height; afterwards
        // this check keeps the requestLayout below from causing endless rounds of adjustment.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            // A covered area over a quarter of the root counts as the keyboard; e.g. root 1920 and
            // visible 1100 differ by 820, above 480, so the content becomes 1100 plus
            // statusBarHeight.
            if (heightDiff > rootViewHeight / 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    contentParams.height = rootViewHeight - heightDiff + statusBarHeight;
                else
                    contentParams.height = rootViewHeight - heightDiff;
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    public static void attach(Activity activity) {
        new KeyboardAdjuster(activity);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the decor view's visible top offset is added to the content's
            // visible frame height.
            return  (r1.bottom - r1.top) +top;
        } else {
            return r1.bottom - r1.top;
        }
    }
}
