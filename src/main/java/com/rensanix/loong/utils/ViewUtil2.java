package com.rensanix.loong.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Click feedback and double-click guards. The callers reach the one press effect under several
 * names (applyClickEffect, applyStyle, init, initClickView, initTextView, preventDoubleClick,
 * setNoDoubleClick, setup, setupClickView) and the debounced listener under two
 * (setOnClickListener, setClickListener).
 */
public class ViewUtil2 {
    /**
     * Clicks closer together than this, in ms, count as one.
     */
    private static final long MIN_CLICK_INTERVAL = 500;
    private static final float PRESSED_ALPHA = 0.6f;

    /**
     * Dims the view while it is pressed, and swallows a touch that starts within
     * MIN_CLICK_INTERVAL of the last tap, so a quick second tap does not click again. The view's
     * own click listener stays as it was set. Clicks made through performClick are not touched.
     */
    public static void applyClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Starts one interval back, so the first tap passes even right after boot.
            private long lastTap = -MIN_CLICK_INTERVAL;
            private boolean blocked;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    blocked = SystemClock.elapsedRealtime() - lastTap < MIN_CLICK_INTERVAL;
                    if (!blocked) {
                        v.setAlpha(PRESSED_ALPHA);
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                    if (!blocked && action == MotionEvent.ACTION_UP) {
                        lastTap = SystemClock.elapsedRealtime();
                    }
                }
                // Returning true keeps the blocked gesture from the view, so no click fires.
                return blocked;
            }
        });
    }

    public static void applyStyle(View view) {
        applyClickEffect(view);
    }

    public static void init(View view) {
        applyClickEffect(view);
    }

    public static void initClickView(View view) {
        applyClickEffect(view);
    }

    public static void initTextView(View view) {
        applyClickEffect(view);
    }

    public static void preventDoubleClick(View view) {
        applyClickEffect(view);
    }

    public static void setNoDoubleClick(View view) {
        applyClickEffect(view);
    }

    public static void setup(View view) {
        applyClickEffect(view);
    }

    public static void setupClickView(View view) {
        applyClickEffect(view);
    }

    /**
     * Sets a click listener that ignores clicks within MIN_CLICK_INTERVAL of the last one passed
     * on.
     */
    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick = -MIN_CLICK_INTERVAL;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick < MIN_CLICK_INTERVAL) {
                    return;
                }
                lastClick = now;
                listener.onClick(v);
            }
        });
    }

    /**
     * Same as setOnClickListener.
     */
    public static void setClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }
}
