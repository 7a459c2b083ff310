/*
 * Date helpers for checking cart promotion time windows, delegating the actual work to DateUtils.
 * parseDate turns an unparsable string into null. isBetween answers false when any date is null,
 * so a window with a bad start or end never counts as current.
 */
package com.rensanix.loong.module.home.shopcart;

import com.rensanix.loong.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * 购物车促销时段判断用的日期方法（由 DateUtils 实现）
 */
public class ShopTimeUtil {

    public static String getToday() {
        return DateUtils.getToday();
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss"，失败时返回 null
     */
    public static Date parseDate(String date) {
        try {
            return DateUtils.parseDate(date, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isBetween(Date nowTime, Date beginTime, Date endTime) {
        if (nowTime == null || beginTime == null || endTime == null) {
            return false;
        }
        return DateUtils.isBetween(nowTime, beginTime, endTime);
    }
}
