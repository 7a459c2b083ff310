package com.rensanix.loong.module.order.bean;

import java.util.List;

/**
 * Reply of DistributionLocation: the courier's position (lat/lon, "0" while unknown), the
 * delivery address, the seller, the phones to call and the status steps so far.
 */
public class DispatchingInfo {

    private int orderStatus;
    // 2 platform delivery, otherwise the merchant delivers
    private int flag;
    private String name;
    private String phonePre;
    private String phone;
    private String sellerphonePre;
    private String sellerphone;
    private String lat;
    private String lon;
    private String userLat;
    private String userLon;
    private double sellerLat;
    private double sellerLon;
    private List<OrderStatusInfoBean> orderStatusInfo;

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public String getPhonePre() {
        return phonePre;
    }

    public String getPhone() {
        return phone;
    }

    public String getSellerphonePre() {
        return sellerphonePre;
    }

    public String getSellerphone() {
        return sellerphone;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getUserLat() {
        return userLat;
    }

    public String getUserLon() {
        return userLon;
    }

    public double getSellerLat() {
        return sellerLat;
    }

    public double getSellerLon() {
        return sellerLon;
    }

    public List<OrderStatusInfoBean> getOrderStatusInfo() {
        return orderStatusInfo;
    }

    /**
     * One step of the delivery timeline.
     */
    public static class OrderStatusInfoBean {
        private int orderStatus;
        private long createTime;

        public int getOrderStatus() {
            return orderStatus;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
