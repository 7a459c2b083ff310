// Stand-in for com.easytools (not served by any registry): only the members this app calls.
package com.easytools.util;

/**
 * String checks.
 */
public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
