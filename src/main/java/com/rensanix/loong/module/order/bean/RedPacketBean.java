/*
 * Holds a red-packet activity response: a status code and message, plus a nested MapInfoBean with
 * the activity's details. Every member is a plain getter or setter that stores or returns the
 * value as given, with no checks and no copying. The outer class is not Serializable, so only the
 * nested MapInfoBean can go where serialization is needed.
 */
package com.rensanix.loong.module.order.bean;

public class RedPacketBean {

    /**
     * Null until setMapInfo is called. getMapInfo returns this same instance, so changes made
     * through it show through later calls.
     */
    private MapInfoBean mapInfo;
    private String message;
    /**
     * Defaults to 0 when never set; this class gives no meaning to particular values.
     */
    private int status;

    public MapInfoBean getMapInfo() {
        return mapInfo;
    }

    public void setMapInfo(MapInfoBean mapInfo) {
        this.mapInfo = mapInfo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Activity details. Numeric fields default to 0 and strings to null when not set. Serializable,
     * as OrderDetailInfo.packetShare holds one.
     */
    public static class MapInfoBean implements java.io.Serializable {

        /**
         * MapInfoBean declares no serialVersionUID, so Java computes one from the class shape.
         * Adding, removing or retyping a field changes that value, and copies serialized before
         * the change then fail to read back.
         */
        private int activityId;
        private String activityPicture;
        private String activityRule;
        private String activityTitle;
        /**
         * Held as a long, while timeLong and timeStatus are ints. No setter here checks ranges or
         * converts units.
         */
        private long endTime;
        /**
         * A double, so decimal amounts are kept in binary floating point: 0.1, for example, is not
         * exact. Round when formatting it for display.
         */
        private double maxMoney;
        private int recordId;
        private int redPacketNumber;
        private String shareDesc;
        private String sharePicture;
        /**
         * The accessors are getShareTile and setShareTile, so anything that maps by property name
         * must use shareTile as spelled.
         */
        private String shareTile;
        private String shopType;
        private int timeLong;
        private int timeStatus;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public String getActivityPicture() {
            return activityPicture;
        }

        public void setActivityPicture(String activityPicture) {
            this.activityPicture = activityPicture;
        }

        public String getActivityRule() {
            return activityRule;
        }

        public void setActivityRule(String activityRule) {
            this.activityRule = activityRule;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public double getMaxMoney() {
            return maxMoney;
        }

        public void setMaxMoney(double maxMoney) {
            this.maxMoney = maxMoney;
        }

        public int getRecordId() {
            return recordId;
        }

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }

        public int getRedPacketNumber() {
            return redPacketNumber;
        }

        public void setRedPacketNumber(int redPacketNumber) {
            this.redPacketNumber = redPacketNumber;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public String getSharePicture() {
            return sharePicture;
        }

        public void setSharePicture(String sharePicture) {
            this.sharePicture = sharePicture;
        }

        public String getShareTile() {
            return shareTile;
        }

        public void setShareTile(String shareTile) {
            this.shareTile = shareTile;
        }

        public String getShopType() {
            return shopType;
        }

        public void setShopType(String shopType) {
            this.shopType = shopType;
        }

        public int getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(int timeLong) {
            this.timeLong = timeLong;
        }

        public int getTimeStatus() {
            return timeStatus;
        }

        public void setTimeStatus(int timeStatus) {
            this.timeStatus = timeStatus;
        }
    }
}
