package com.rensanix.loong.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp conversion and screen width; the conversion is DensityUtils.dp2px.
 */
public class DensityUtil2 {

    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }

    /**
     * Same as dp2px.
     */
    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /**
     * Screen width in px, from the system display metrics.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
