/*
 * Formats and parses dates for the app. Pattern strings become SimpleDateFormat instances, either
 * made fresh per call or taken from three per-thread cached formatters, and results come back as
 * strings, Date objects or epoch milliseconds. Most parse paths catch failures and return a
 * sentinel instead of throwing: 0 from parseToMillis, null from addMinutes and the format helpers,
 * an empty string from extractTime, and false or 0 from the checks and comparisons. Time-window
 * checks reduce the clock to hours and minutes, so "HH:mm" strings can be compared against now
 * through isBetween.
 */
package com.rensanix.loong.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.rensanix.loong.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Description : 时间工具类
 */
@SuppressLint("SimpleDateFormat")
public final class DateUtils {


    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        // Each thread gets its own formatter because SimpleDateFormat keeps parse state and is not
        // thread-safe; initialValue runs once per thread, on that thread's first get().
        protected SimpleDateFormat create() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return create();
        }
    };

    /**
     * Returns 0 whenever anything goes wrong, such as an unparseable string, a null input or a bad
     * pattern, so callers cannot tell a failure from the epoch instant itself.
     */
    public static long parseToMillis(String dateString, String pattern) {
        try {
            Date date = parseDate(dateString, pattern);
            if (date == null) {
                return 0;
            }
            return toMillis(date);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Formatting without seconds truncates the clock to the whole minute; addMinutes and
     * minutesUntil parse this string back, so their arithmetic starts at the top of the current
     * minute.
     */
    public static String getCurrentMinute() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date nowDate = new Date();
        return sdf.format(nowDate);
    }

    /**
     * 时间戳转时间格式
     */
    public static String formatTimestamp(long ts) {
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(ts));
    }

    public static String formatMillis(long millis, String pattern) {
        try {
            // DateFormat.format(Object) accepts the Long boxed from millis; an invalid pattern
            // makes the constructor throw IllegalArgumentException, which is caught and turned
            // into null.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(millis);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断当天是星期几
     *
     * @param time "2016-03-09"
     */
    public static String getWeekDay(Context context, String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The array order matches Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
        // Saturday, so subtracting 1 gives the index: a Wednesday is 4, and 4 - 1 = 3 selects
        // week_wed.
        String[] weekDays = {context.getString(R.string.week_sun),context.getString(R.string.week_mon),
                context.getString(R.string.week_tue),context.getString(R.string.week_wed),
                context.getString(R.string.week_thu),context.getString(R.string.week_fri),
                context.getString(R.string.week_sat)};
        Calendar calendar = Calendar.getInstance();
        int w;
        // If the string does not parse, the calendar keeps the current time, so today's weekday is
        // returned instead of an error.
        try {
            calendar.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * time must be a decimal integer count of minutes and may be negative; Calendar carries
     * overflow into hours and days, so adding 5 at 23:58 gives 00:03 on the next day. Seconds are
     * dropped because the start comes from getCurrentMinute, and any failure, including a
     * non-numeric time, returns null.
     */
    public static String addMinutes(String time) {
        String dateEnd = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date finalEndDate = sdf.parse(getCurrentMinute());
            Calendar finalFime = new GregorianCalendar();
            finalFime.setTime(finalEndDate);
            finalFime.add(Calendar.MINUTE, Integer.parseInt(time));
            dateEnd = sdf.format(finalFime.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateEnd;
    }



    /**
     * yyyy-MM-dd
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        // Same per-thread scheme as dateTimeFormat; formatDate and getCurrentTime use this one.
        protected SimpleDateFormat create() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return create();
        }
    };

    /**
     * HH:mm:ss
     */
    public static final ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat create() {
            return new SimpleDateFormat("HH:mm:ss");
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return create();
        }
    };

    /**
     * 按 yyyy-MM-dd 格式化日期
     */
    public static String formatDate(Date date) {
        return formatDateWith(date, dateFormat.get());
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        return formatDateWith(date, new SimpleDateFormat(pattern));
    }

    /**
     * A null format falls back to the calling thread's yyyy-MM-dd HH:mm:ss formatter, and a null
     * date gives an empty string rather than throwing.
     */
    public static String formatDateWith(Date date, SimpleDateFormat format) {
        if (format == null) {
            format = dateTimeFormat.get();
        }
        if (date == null) {
            return "";
        } else {
            return format.format(date);
        }
    }

    /**
     * 当前时间是否在指定时间段内(不含起止点)
     */
    public static boolean isNowBetween(long start, long endTime) {
        // start and endTime are epoch milliseconds, compared directly with the system clock.
        long now = System.currentTimeMillis();
        if (now > start && now < endTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前时间是否在任一时间段内
     */
    public static boolean isInTimeRange(String startTime1, String endTime1, String startTime2, String endTime2) {
        // When both windows are complete, the second is checked first and a match in either
        // returns true. A window counts only if both its ends are non-empty; if neither window is
        // complete, the result is false.
        if (!TextUtils.isEmpty(startTime1) && !TextUtils.isEmpty(endTime1) && !TextUtils.isEmpty(startTime2) && !TextUtils.isEmpty(endTime2)) {
            return isCurrentTimeInRange(startTime2, endTime2) || isCurrentTimeInRange(startTime1, endTime1);
        } else if (!TextUtils.isEmpty(startTime1) && !TextUtils.isEmpty(endTime1)) {
            return isCurrentTimeInRange(startTime1, endTime1);
        } else if (!TextUtils.isEmpty(startTime2) && !TextUtils.isEmpty(endTime2)) {
            return isCurrentTimeInRange(startTime2, endTime2);
        }
        return false;
    }

    /**
     * 判断 nowTime 是否在 beginTime 与 endTime 之间(不含两端)
     */
    public static boolean isBetween(Date nowTime, Date beginTime, Date endTime) {
        // The Calendar wrappers compare the same instants as the Dates themselves; a null argument
        // throws NullPointerException from setTime.
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 毫秒转换
     */
    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 返回当前日期 yyyy-MM-dd
     */
    public static String getToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = new Date();

        return format.format(nowDate);
    }

    /**
     * 截取时间
     */
    public static String extractTime(String date) {
        SimpleDateFormat sinput = new SimpleDateFormat("yyyy-MM-dd HH:ss");
        SimpleDateFormat soutput = new SimpleDateFormat("HH:ss");
        Date d = null;
        try {
            d = sinput.parse(date);
            return soutput.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 时间格式化
     *
     * @param nowDate 要格式化时间
     * @param pattern 时间的模式
     */
    public static String safeFormat(Date nowDate, String pattern) {
        // An invalid pattern makes the constructor throw; that is caught and returned as null.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(nowDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 格式化时间的字符串
     *
     * @param dateStr 要格式化的字符
     * @param pattern 时间的模式
     */
    public static Date parseDate(String dateStr, String pattern)
            throws ParseException {
        // Unlike the other helpers, this one lets ParseException escape; parseToMillis catches it
        // for its callers.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.parse(dateStr);
    }

    /**
     * 返回当前日期 yyyy-MM-dd
     */
    public static String getCurrentTime() {

        // Delegates to formatDate, so the calling thread's cached yyyy-MM-dd formatter does the
        // work.
        return formatDate(Calendar.getInstance().getTime());
    }

    /**
     * 返回两个时间的分钟差
     */
    public static String minutesUntil(String time2) {

        // Both sides are at minute precision before subtracting. If time2 fails to parse, end is 0
        // and the result is a large negative number.
        long start = parseToMillis(getCurrentMinute(), "yyyy-MM-dd HH:mm");
        long end = parseToMillis(time2, "yyyy-MM-dd HH:mm");

        long diff = end - start; //得到两者的毫秒数

        // Dividing by 60,000 ms gives whole minutes and truncates toward zero: now at 10:00 and
        // time2 at 10:30 gives 1,800,000 / 60,000 = 30. A past time gives a negative count.
        long days = diff / (1000 * 60);

        return String.valueOf(days);
    }

    /**
     * 判断两个日期是否相差1年或以上
     */
    public static boolean isYearOrMoreApart(String endDate1, String endDate2) {
        // Compares calendar fields, not milliseconds, and only counts endDate2 being later than
        // endDate1. A year gap of 2 or more is true. A gap of exactly 1 is true when the later
        // month is greater, or the month is equal and the day is the same or later. So the 15th of
        // a month to the 15th of that month a year on is true, but to the 14th it is false. Zero
        // or negative gaps and parse failures give false.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date finalEndDate = sf.parse(endDate1);
            Date finalEndDate2 = sf.parse(endDate2);
            Calendar scalendar = Calendar.getInstance();
            scalendar.setTime(finalEndDate);
            int syear = scalendar.get(Calendar.YEAR);
            int smonth = scalendar.get(Calendar.MONTH) + 1;
            int sday = scalendar.get(Calendar.DAY_OF_MONTH);
            scalendar.setTime(finalEndDate2);
            int year = scalendar.get(Calendar.YEAR);
            int month = scalendar.get(Calendar.MONTH) + 1;
            int day = scalendar.get(Calendar.DAY_OF_MONTH);
            if ((year - syear) > 1) {
                return true;
            } else if ((year - syear) == 1) {
                //同月，判断日
                if (month > smonth) {
                    return true;
                } else if (month == smonth) {
                    if (day >= sday) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    //上一年的月份大于后一年的月份
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取一年前一天的日期
     */
    public static String getDateOneYearAgoTomorrow() {
        // The year is subtracted before the day is added. From the 10th of a month, the result is
        // the 11th of that month in the previous year. On February 29, Calendar first clamps the
        // day to the 28th, so the result is March 1.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar scalendar = Calendar.getInstance();
        scalendar.add(Calendar.YEAR, -1);
        scalendar.add(Calendar.DATE, 1);
        return sf.format(scalendar.getTime());
    }

    /**
     * 检测传递过来的时间字符串是否与 endDateStr 一年前后一天的日期相同
     *
     * @param originalDateStr "yyyy-MM-dd"
     * @param endDateStr      "yyyy-MM-dd"
     */
    public static boolean isSameAsOneYearAgo(String originalDateStr, String endDateStr) {
        // Applies the same year-back, day-forward shift as getDateOneYearAgoTomorrow, but starts
        // from endDateStr. If endDateStr fails to parse, it is compared to originalDateStr
        // unchanged, and TextUtils.equals treats two nulls as equal.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date finalEndDate = sf.parse(endDateStr);
            Calendar scalendar = Calendar.getInstance();
            scalendar.setTime(finalEndDate);
            scalendar.add(Calendar.YEAR, -1);
            scalendar.add(Calendar.DATE, 1);
            endDateStr = sf.format(scalendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return TextUtils.equals(originalDateStr, endDateStr);
    }

    /**
     * 判断两个日期的大小
     *
     * @return 1(前者大) -1(前者小) 0(相等或解析失败)
     */
    public static int compareDates(String dateStr1, String dateStr2) {
        // Both strings parse to local midnight of their day, so only the date part decides the
        // order.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date finalEndDate = sf.parse(dateStr1);
            Date finalEndDate2 = sf.parse(dateStr2);
            if (finalEndDate.getTime() > finalEndDate2.getTime()) {
                return 1;
            } else if (finalEndDate.getTime() < finalEndDate2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取一个月前的日期
     */
    public static String getDateOneMonthAgo() {
        // Calendar clamps the day when the earlier month is shorter, so the 31st of a month maps
        // to the last day of the month before.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar scalendar = Calendar.getInstance();
        scalendar.add(Calendar.MONTH, -1);
        return sf.format(scalendar.getTime());
    }

    /**
     * 判断两个日期+时间的大小
     *
     * @return 1(前者大) -1(前者小) 0(相等或解析失败)
     */
    public static int compareDateTimes(String dateTime1, String dateTime2) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:ss");
        try {
            Date finalEndDate = sf.parse(dateTime1);
            Date finalEndDate2 = sf.parse(dateTime2);
            if (finalEndDate.getTime() > finalEndDate2.getTime()) {
                return 1;
            } else if (finalEndDate.getTime() < finalEndDate2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getTomorrow() {
        Date nowdate = new Date();
        int days = 1;
        java.util.GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(nowdate);
        // Field number 5 is Calendar.DATE, so this moves the date forward one day, rolling over
        // month and year ends.
        gc.add(5, days);
        nowdate = gc.getTime();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDate.format(nowdate);
    }

    /**
     * 当前时间(HH:mm)是否在有效时间内(作用同方法isBetween)
     */
    public static boolean isCurrentTimeInRange(String startTime, String endTime) {
        // Formatting now as HH:mm and parsing it back puts the current time on the same base day
        // as the parsed startTime and endTime. Only hours and minutes take part, seconds are
        // dropped, and any unparseable string returns false.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date starttime = null;
        Date endtime = null;
        Date nowtime = null;
        try {
            nowtime = sdf.parse(sdf.format(new Date()));
            starttime = sdf.parse(startTime);
            endtime = sdf.parse(endTime);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isBetween(nowtime, starttime, endtime);
    }
}
