/*
 * Three-column grid that replaces its children with one square ImageView of 80dp per URL, at most
 * nine, each loaded through GlideUtils.
 */
package com.rensanix.loong.adapter.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.rensanix.loong.R;
import com.rensanix.loong.utils.DensityUtils;
import com.rensanix.loong.utils.GlideUtils;

import java.util.List;

/**
 * Up to nine pictures of a rating, three a row.
 */
public class NineGridTestLayout extends GridLayout {

    /**
     * Extra URLs are dropped; twelve URLs show nine pictures in three rows.
     */
    private static final int MAX_COUNT = 9;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setUrlList(List<String> urls) {
        // Clearing first keeps a recycled row from showing the previous rating's pictures.
        removeAllViews();
        int size = DensityUtils.dp2px(getContext(), 80);
        for (int i = 0; i < urls.size() && i < MAX_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Grid params built from plain width and height; with three columns, cells fill row by
            // row.
            addView(imageView, new LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
            GlideUtils.loadImageObject(getContext(), urls.get(i), R.mipmap.ic_launcher, R.mipmap.ic_launcher, imageView);
        }
    }
}
