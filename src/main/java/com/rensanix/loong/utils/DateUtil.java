/*
 * Turns epoch milliseconds into fixed-pattern date strings for display, building a fresh
 * SimpleDateFormat in each method so no formatter state is shared between calls or threads.
 */
package com.rensanix.loong.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatDateTime(long utcMilliseconds){
        // The formatter uses the device's default time zone, whatever the parameter name says, and
        // Locale.US keeps the digits ASCII; for example 0 in a UTC+8 zone gives 1970-01-01
        // 08:00:00.
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date(utcMilliseconds);
        return sdf.format(date);
    }

    public static String formatDate(long utcMilliseconds){
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        Date date = new Date(utcMilliseconds);
        return sdf.format(date);
    }

    public static String formatDotDate(long utcMilliseconds){
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy.MM.dd",Locale.US);
        Date date = new Date(utcMilliseconds);
        return sdf.format(date);
    }

    public static String formatDateMinute(long utcMilliseconds){
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date date = new Date(utcMilliseconds);
        return sdf.format(date);
    }

    public static String formatShortDateTime(long timeInMillis){
        // The year is left out, so the same moment in different years formats the same, e.g. 03-05
        // 14:30.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",Locale.US);
        Date date = new Date(timeInMillis);
        return sdf.format(date);
    }
}
