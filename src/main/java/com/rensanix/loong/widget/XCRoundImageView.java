/*
 * Passes each of its three constructors' arguments unchanged to CircularImage and adds no
 * behaviour of its own, so it looks and acts exactly like that class.
 */
package com.rensanix.loong.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shop screen's name for CircularImage.
 */
public class XCRoundImageView extends CircularImage {

    public XCRoundImageView(Context context) {
        super(context);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
