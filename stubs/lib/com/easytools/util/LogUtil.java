// Stand-in for com.easytools (not served by any registry): only the members this app calls.
package com.easytools.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
