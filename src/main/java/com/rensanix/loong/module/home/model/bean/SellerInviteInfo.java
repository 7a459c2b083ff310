package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable because SellerInfoList holds it.
 */
public class SellerInviteInfo implements Serializable{

    /** 商家 0:商家休息中 1：接单，2：预约取餐*/
    public int status;
    /** 预约取餐 开始时间 */
    public String pickUpBeginTime;
    /** 预约取餐 结束时间 */
    public String pickUpEndTime;
    /**
     * mealTime is null until set.
     */
    public List<String> mealTime;
    /** 是否特价品 */
    public String isSpecialPrice;
    /** 是否是全场商品 */
    public String isTotlaActivity;
    /** 距离 */
    public double distance;
    /** 商家经度 */
    public double sellerLon;
    /** 商家地址 */
    public String sellerLocation;
    /** 商家纬度 */
    public double sellerLat;
}
