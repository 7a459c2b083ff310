/*
 * Rejects any inserted text containing a CJK ideograph in U+4E00 to U+9FA5, and toasts a message
 * supplied by the caller rather than a fixed resource string.
 */
package com.rensanix.loong.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoChineseMessageFilter implements InputFilter {
    Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
    Context context;
    private String message;

    public NoChineseMessageFilter(Context context, String message) {
        super();
        this.context = context;
        this.message = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {
        Matcher chineseMatcher = chinesePattern.matcher(source);
        // A match anywhere in source discards the whole insertion through an empty result; null
        // accepts it unchanged.
        if (chineseMatcher.find()) {
            ToastUtil.show(App.getInstance(), message);
            return "";
        }
        return null;
    }
}
