/*
 * Formats and computes decimal amounts, routing arithmetic through BigDecimal built from
 * Double.toString so results follow the printed decimal digits rather than binary approximations.
 * The string formatters share static DecimalFormat objects, and each method that uses one sets its
 * rounding mode just before formatting, because that setting stays on the shared object.
 */
package com.rensanix.loong.utils;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DoubleUtil implements Serializable {
    private static final Integer DEFAULT_SCALE = 2;
    private static final long serialVersionUID = -3345205828566485102L;
    public static DecimalFormat twoDecimalFormat = new DecimalFormat("##0.##");
    public static DecimalFormat formatInt = new DecimalFormat("##0");//去除小数点
    public static DecimalFormat sDecimalFormat = new DecimalFormat("##0.#");


    /**
     * Left-pads an integer string with zeros, e.g. ("7", 3) gives "007"; a longer value such as
     * "1234" stays as is, null or empty is returned unchanged, and non-integer text throws
     * NumberFormatException.
     */
    public static String frontCompWithZore(String sourceString, int formatddLength) {
        if (!TextUtils.isEmpty(sourceString)) {
            int sourceInt = Integer.parseInt(sourceString);
            sourceString = String.format("%0" + formatddLength + "d", sourceInt);
        }
        return sourceString;
    }

    //double保留两位小数，不四舍五入, 直接舍去
    public static String formatNumberRoundDown(double value) {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        // 1.239 gives "1.23" and 2.50 gives "2.5", since the pattern drops trailing zeros.
        return twoDecimalFormat.format(value);
    }

    //输入1.0，返回1
    public static String formatNumber(String value) {
        // Blank input becomes 0 and thousands separators are stripped, so "1,234.567" formats as
        // "1234.56".
        if (value == null || value.trim().equals("")) {
            value = "0.00";
        }
        value = value.replace(",","");
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        BigDecimal decimal = new BigDecimal(value);
        return twoDecimalFormat.format(decimal);
    }
    public static String formatNumber(double value) {
        // A fresh format keeps the default HALF_EVEN rounding and is fed the exact binary value of
        // the double.
        DecimalFormat decimalFormat = new DecimalFormat("##0.##");
        BigDecimal decimal = new BigDecimal(value);
        return decimalFormat.format(decimal);
    }

    //保留两位小数，向上舍入
    public static String formatNumberRoundUp(double value) {
        // 1.231 gives "1.24".
        twoDecimalFormat.setRoundingMode(RoundingMode.UP);
        return twoDecimalFormat.format(value);
    }
    public static String formatNumberRoundUp(String value) {
        if (value == null || value.trim().equals("")) {
            value = "0.00";
        }
        value = value.replace(",","");
        twoDecimalFormat.setRoundingMode(RoundingMode.UP);

        // Parsed as a double, so non-numeric text throws NumberFormatException.
        return twoDecimalFormat.format(Double.parseDouble(value));
    }

    //保留一位小数
    public static String formatScore(float score) {
        // 4.56 gives "4.5".
        sDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        return sDecimalFormat.format(score);
    }

    public static int round(double v) {
        BigDecimal b = new BigDecimal(v);
        // Rounds the exact binary value half up, away from zero, so 2.5 gives 3 and -2.5 gives -3.
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1,double v2,int scale){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // 10 / 3 at scale 2 gives 3.33; a zero divisor throws ArithmeticException.
        return b1.divide(b2, scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 按scale位小数及BigDecimal舍入模式round_mode取舍
     */
    public static double round(double v, int scale, int round_mode) {

        // Unlike the other helpers this uses the exact binary value, so 2.675, stored slightly
        // below that, rounds HALF_UP at scale 2 to 2.67.
        BigDecimal b = new BigDecimal(v);
        return b.setScale(scale, round_mode).doubleValue();
    }
    public static double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Going through the decimal strings makes 0.1 + 0.2 return 0.3.
        return b1.add(b2).doubleValue();
    }
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
    public static double sub(String v1, double v2) {
        // v1 is parsed as given, so it must be a plain number without thousands separators.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }


    /**
     * 提供（相对）精确的乘法运算。
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double mul(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
}
