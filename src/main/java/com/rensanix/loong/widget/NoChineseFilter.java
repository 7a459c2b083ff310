/*
 * Rejects any typed or pasted text that contains a CJK ideograph in the range U+4E00 to U+9FA5,
 * and shows a toast built from a string resource.
 */
package com.rensanix.loong.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoChineseFilter implements InputFilter {
    Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
    Context context;

    public NoChineseFilter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {
        Matcher chineseMatcher = chinesePattern.matcher(source);
        // The whole source is scanned, and one match drops all of it by returning an empty string;
        // returning null keeps the input as typed.
        if (chineseMatcher.find()) {
            ToastUtil.show(App.getInstance(), context.getString(R.string.not_input_chinese));
            return "";
        }
        return null;
    }
}
