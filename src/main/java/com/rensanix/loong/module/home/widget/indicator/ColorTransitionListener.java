/*
 * Colors a tab's text by selection state. setColor stores the two colors and returns this for
 * chaining. onTransition finds the tab's TextView and applies one of the colors. Both colors are 0
 * until setColor is called.
 */
package com.rensanix.loong.module.home.widget.indicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 标签选中/未选中时切换文字颜色
 */
public class ColorTransitionListener {
    private int selectColor;
    private int unselectColor;

    public ColorTransitionListener setColor(int selectColor, int unselectColor) {
        this.selectColor = selectColor;
        this.unselectColor = unselectColor;
        return this;
    }

    public void onTransition(View tabView, int position, boolean selected) {
        TextView textView = findTextView(tabView);
        if (textView != null) {
            textView.setTextColor(selected ? selectColor : unselectColor);
        }
    }

    // 标签本身或其中第一个 TextView
    private TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }
}
