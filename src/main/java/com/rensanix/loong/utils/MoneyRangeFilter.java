package com.rensanix.loong.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.R;

/**
 * Description : 代取 代买 代送 代办 酬金范围过滤器
 */
public class MoneyRangeFilter implements InputFilter {
    private double minValue;
    private double maxValue;
    private Context mContext;

    /**
     * The bounds may be given in either order; isInRange accepts both.
     */
    public MoneyRangeFilter(Context context,double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.mContext = context;
    }

    /**
     * 判断数字是否在指定区间规则
     *
     * @param a 最小值
     * @param b 最大值
     * @param c 输入的数值
     */
    private boolean isInRange(double a, double b, double c) {
        // The check is inclusive at both ends.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        try {
            // The candidate value is the existing text with the new characters put in place, e.g. "12"
            // plus "3" at the end is 123. Unparseable text such as a lone "." falls through to rejection.
            double input = Double.parseDouble(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString());
            if (isInRange(minValue, maxValue, input)) {
                // null accepts the edit unchanged.
                return null;
            }
        } catch (NumberFormatException nfe) {
        }

        // For a deletion source is empty, so returning "" still performs the deletion and no toast
        // is shown.
        if (!TextUtils.isEmpty(source.toString())){
            ToastUtil.showToast(mContext,mContext.getResources().getString(R.string.errand_collection_money_max)
                    + TextFormatUtil.formatDecimal(maxValue) + App.getInstance().getResources().getString(R.string.price_unit));
        }
        return "";
    }
}
