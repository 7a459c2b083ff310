/*
 * Holds the drawable, fixed height, optional width and bottom offset of the bar that
 * FixedIndicatorView draws under the selected tab. The view reads these values on every draw, so a
 * setter only shows after the next redraw.
 */
package com.rensanix.loong.module.home.widget.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 选中标签下方的滑块，用一张 drawable 画出
 */
public class DrawableBar {
    private final Drawable drawable;
    /**
     * Pixel height, used as is for the drawable's bounds.
     */
    private final int height;
    private int width;
    private int offset;

    public DrawableBar(Context context, int drawableId, int height) {
        this.drawable = ContextCompat.getDrawable(context, drawableId);
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 滑块距标签栏底部的距离
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 0 表示与标签同宽
     */
    public int getWidth() {
        return width;
    }

    public int getOffset() {
        return offset;
    }
}
