/*
 * Small display helpers: sign prefixing, concatenation through one shared static StringBuilder,
 * decimal formatting that drops trailing zeros, email checking and decimal-exact addition.
 */
package com.rensanix.loong.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class TextFormatUtil {
    public static StringBuilder builder = new StringBuilder();
    public static DecimalFormat decimalFormat = new DecimalFormat("##0.##");
    public static DecimalFormat integerFormat = new DecimalFormat("##0");

    public static String withPlusSign(String value) {
        // Looks for "+" anywhere, so "5" becomes "+5" while "1+2" is returned as is; null throws
        // NullPointerException.
        if (value.contains("+")) {
            return value;
        } else {
            return "+" + value;
        }
    }

    public static String concatObjects(Object... objects) {
        // The shared builder is cleared on each call and copied out by toString, so returned
        // strings are unaffected by later calls; a null element appends "null".
        if (builder == null) builder = new StringBuilder();
        else builder.delete(0, builder.length());

        for (Object obj :
                objects) {
            builder.append(obj);
        }
        return builder.toString();
    }


    //输入1.0，返回1
    public static String formatAmount(String value) {
        // Blank input becomes "0" and commas are stripped, so "1,234.50" gives "1234.5", with the
        // default HALF_EVEN rounding.
        if (value == null || value.trim().equals("")) {
            value = "0.00";
        }
        value = value.replace(",", "");
        BigDecimal decimal = new BigDecimal(value);
        return decimalFormat.format(decimal);
    }
    public static String formatDecimal(double value) {
        // Formats the exact binary value, so 0.125 gives "0.12" under HALF_EVEN.
        BigDecimal decimal = new BigDecimal(value);
        return decimalFormat.format(decimal);
    }

    //取整，直接舍去小数部分
    public static String formatRoundDown(double value) {
        integerFormat.setRoundingMode(RoundingMode.DOWN);
        // Truncates toward zero: 3.99 gives "3" and -3.99 gives "-3".
        return integerFormat.format(value);
    }

    /*
     * 判断邮箱
     */
    public static boolean isValidEmail(String paramString) {
        String pattern = "^[a-zA-Z0-9]([\\w.-]*[a-zA-Z0-9])?@[a-zA-Z0-9][\\w.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(paramString)) {
            return false;
        } else {
            return paramString.matches(pattern);
        }
    }


    public static Double addDoubles(Double value1, Double value2) {
        // Adding the decimal strings makes 0.1 + 0.2 give 0.3; a null argument throws
        // NullPointerException.
        BigDecimal bigDecimal = new BigDecimal(value1.toString());
        BigDecimal augend = new BigDecimal(value2.toString());
        return bigDecimal.add(augend).doubleValue();
    }

}
