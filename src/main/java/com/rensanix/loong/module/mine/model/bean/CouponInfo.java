package com.rensanix.loong.module.mine.model.bean;

/**
 * One coupon the user holds (selectUserCouponList). universal_id 0 is a platform coupon,
 * optionally scoped to the seller category sellerCatId; otherwise it belongs to the shop sellerId.
 * sourceFlag tells where it came from, times are epoch milliseconds.
 */
public class CouponInfo {
    private String name;
    private int sellerId;
    private String sellerName;
    private String sellerCatId;
    private int universal_id;
    private int sourceFlag;
    private String supportPlatform;
    private double money;
    private double fullMoney;
    private long startTime;
    private long expireTime;
    private int startTimeStatus;
    private int couponStatus;

    public String getName() {
        return name;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerCatId() {
        return sellerCatId;
    }

    public int getUniversal_id() {
        return universal_id;
    }

    public int getSourceFlag() {
        return sourceFlag;
    }

    public String getSupportPlatform() {
        return supportPlatform;
    }

    public double getMoney() {
        return money;
    }

    public double getFullMoney() {
        return fullMoney;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getStartTimeStatus() {
        return startTimeStatus;
    }

    public int getCouponStatus() {
        return couponStatus;
    }
}
