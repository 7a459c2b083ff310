/*
 * Converts dp to pixels with the display density, rounded to the nearest pixel, so 16 dp at
 * density 2.75 gives 44.
 */
package com.rensanix.loong.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
    /**
     * dp转px
     */
    public static int dpToPx(Context context, int dpVal) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Negative input, such as the layout constants -1 and -2, is returned unconverted.
        if(dpVal < 0)
            return  dpVal;

        float _pV = dpVal * dm.density;
        return Math.round(_pV);
    }
}
