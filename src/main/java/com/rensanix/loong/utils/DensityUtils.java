/*
 * Converts density-independent pixels to whole screen pixels, rounding to the nearest pixel.
 */
package com.rensanix.loong.utils;

import android.content.Context;

/**
 * Description : 屏幕密度
 */
public class DensityUtils {
    public static int dp2px(Context context, float dpVal){
    return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
}
}
