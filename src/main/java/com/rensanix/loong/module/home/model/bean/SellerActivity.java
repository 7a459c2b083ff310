/*
 * Serializable holder for one seller promotion: type and control codes, an id, start and end times
 * as longs, status ints, a discount amount, a threshold amount and a coupon count, each behind a
 * plain getter and setter. Nothing checks ranges or ties fields together, so for example endTime
 * is not kept later than startTime.
 */
package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;

public class SellerActivity implements Serializable {
    /**
     * While this stays 1, Java serialization keeps reading older streams across compatible field
     * changes; changing it makes previously written streams fail to load.
     */
    public static final long serialVersionUID = 1L;

    private int activityType;
    private int id;
    /**
     * Raw long; this class does no unit or epoch conversion.
     */
    private long startTime;
    private int disableStatus;
    private int controlType;
    private double discountAmount;
    private int activityStatus;
    private long endTime;
    /**
     * Flag stored as a String, unlike the int status fields, so checks against it must compare
     * string values.
     */
    private String isCollect;
    /**
     * Held as a String; no parsing into a number happens here.
     */
    private String subDiscount;
    private int timeStatus;
    //满减金额
    private double limitcontent;
    /**
     * Primitive int, so an unset count reads 0.
     */
    private int couponTotal;

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDisableStatus() {
        return disableStatus;
    }

    public void setDisableStatus(int disableStatus) {
        this.disableStatus = disableStatus;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public double getLimitcontent() {
        return limitcontent;
    }

    public void setLimitcontent(double limitcontent) {
        this.limitcontent = limitcontent;
    }

    public String getSubDiscount() {
        return subDiscount;
    }

    public void setSubDiscount(String subDiscount) {
        this.subDiscount = subDiscount;
    }

    public int getCouponTotal() {
        return couponTotal;
    }

    public void setCouponTotal(int couponTotal) {
        this.couponTotal = couponTotal;
    }
}
