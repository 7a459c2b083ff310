/*
 * Holds one seller's cart data: money totals, seller details, flags and a list of goods lines in
 * SellerListBean. It has no logic. Each private field is read and written through a plain getter
 * and setter with no checks, so negative amounts, nulls and any int code are stored exactly as
 * given. Fields that are never set keep Java defaults: 0 for numbers, 0.0 for doubles and null for
 * strings and the list.
 */
package com.rensanix.loong.module.home.model.bean;

import java.util.List;

public class ShopCartBean {

    /**
     * Amounts are binary doubles, so a value like 0.1 is held only approximately. Round before
     * comparing or showing sums built from these fields.
     */
    private double totalMoney;
    private double goodsMoney;
    /**
     * Stays 0 until setSellerId is called, so a 0 here cannot tell an unset bean from a real id of
     * 0.
     */
    private int sellerId;
    private String sellerName;
    private String sellerLogo;
    /**
     * The int codes in sellerFlag, flag and sellerStatus are stored as given. No range or meaning
     * is enforced in this class.
     */
    private int sellerFlag;
    private int flag;
    private int sellerStatus;
    private double lunchboxPrice;
    private String deliveryScheme;
    /**
     * The original and activity amounts are stored independently. Nothing here derives totalMoney
     * from them or keeps them consistent with each other.
     */
    private double originalTotalMoney;
    private double activityMoney;
    private double originalMoney;
    private double limitCost;
    /**
     * Null until setSellerList is called. Callers that iterate it must handle the null case.
     */
    private List<SellerListBean> sellerList;
    /**
     * Public and without an accessor, unlike the other fields, so it is read and assigned directly
     * and is null by default.
     */
    public SellerInviteInfo sellerInviteMap;

    public double getActivityMoney() {
        return activityMoney;
    }

    public String getDeliveryScheme() {
        return deliveryScheme;
    }

    public int getFlag() {
        return flag;
    }

    public double getGoodsMoney() {
        return goodsMoney;
    }

    public double getLimitCost() {
        return limitCost;
    }

    public double getLunchboxPrice() {
        return lunchboxPrice;
    }

    public double getOriginalMoney() {
        return originalMoney;
    }

    public double getOriginalTotalMoney() {
        return originalTotalMoney;
    }

    public int getSellerFlag() {
        return sellerFlag;
    }

    public int getSellerId() {
        return sellerId;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to the list are seen by
     * every other holder of this bean.
     */
    public List<SellerListBean> getSellerList() {
        return sellerList;
    }

    public String getSellerLogo() {
        return sellerLogo;
    }

    public String getSellerName() {
        return sellerName;
    }

    public int getSellerStatus() {
        return sellerStatus;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setActivityMoney(double activityMoney) {
        this.activityMoney = activityMoney;
    }

    public void setDeliveryScheme(String deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGoodsMoney(double goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public void setLimitCost(double limitCost) {
        this.limitCost = limitCost;
    }

    public void setLunchboxPrice(double lunchboxPrice) {
        this.lunchboxPrice = lunchboxPrice;
    }

    public void setOriginalMoney(double originalMoney) {
        this.originalMoney = originalMoney;
    }

    public void setOriginalTotalMoney(double originalTotalMoney) {
        this.originalTotalMoney = originalTotalMoney;
    }

    public void setSellerFlag(int sellerFlag) {
        this.sellerFlag = sellerFlag;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * Keeps the caller's list reference rather than a copy. Later changes to that list show
     * through getSellerList.
     */
    public void setSellerList(List<SellerListBean> sellerList) {
        this.sellerList = sellerList;
    }

    public void setSellerLogo(String sellerLogo) {
        this.sellerLogo = sellerLogo;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setSellerStatus(int sellerStatus) {
        this.sellerStatus = sellerStatus;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * Being a static nested class, it holds no reference to an outer ShopCartBean and can be
     * created on its own. Each instance is one entry of sellerList.
     */
    public static class SellerListBean {

        private String goodsName;
        private int id;
        private int attributeId;
        private String goodsPhoto;
        private int specsId;
        private String specs;
        private String label;
        private int labelId;
        /**
         * Start and end are kept both as long values and as strings (startTime, endTime and the A
         * variants). Nothing in this class converts between them or keeps them in step.
         */
        private long startDate;
        private long endDate;
        private String endTime;
        private int number;
        private String startTime;
        private int status;
        private int isAllDay;
        private int limitNum;
        /**
         * money, presentPrice and originalPrice are three separate stored values. None is computed
         * from the others or from number.
         */
        private double money;
        private double presentPrice;
        private double originalPrice;
        private String endTimeA;
        private String startTimeA;
        private double limitDeliveryCost;
        private int isDiscount;
        /**
         * Boxed, unlike the other counts, so it can be null when never set. Unboxing it into an
         * int then throws NullPointerException.
         */
        private Integer originalNumber;
        /**
         * Held as a String, not a number, so any arithmetic on it needs parsing first, and a
         * non-numeric value would fail there.
         */
        private String stock;

        public int getAttributeId() {
            return attributeId;
        }

        public long getEndDate() {
            return endDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndTimeA() {
            return endTimeA;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPhoto() {
            return goodsPhoto;
        }

        public int getId() {
            return id;
        }

        public int getIsAllDay() {
            return isAllDay;
        }

        public int getIsDiscount() {
            return isDiscount;
        }

        public String getLabel() {
            return label;
        }

        public int getLabelId() {
            return labelId;
        }

        public double getLimitDeliveryCost() {
            return limitDeliveryCost;
        }

        public int getLimitNum() {
            return limitNum;
        }

        public double getMoney() {
            return money;
        }

        public int getNumber() {
            return number;
        }

        /**
         * May return null. Compare against null before using the value as an int.
         */
        public Integer getOriginalNumber() {
            return originalNumber;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public double getPresentPrice() {
            return presentPrice;
        }

        public String getSpecs() {
            return specs;
        }

        public int getSpecsId() {
            return specsId;
        }

        public long getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartTimeA() {
            return startTimeA;
        }

        public int getStatus() {
            return status;
        }

        public String getStock() {
            return stock;
        }

        public void setAttributeId(int attributeId) {
            this.attributeId = attributeId;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEndTimeA(String endTimeA) {
            this.endTimeA = endTimeA;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsPhoto(String goodsPhoto) {
            this.goodsPhoto = goodsPhoto;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsAllDay(int isAllDay) {
            this.isAllDay = isAllDay;
        }

        public void setIsDiscount(int isDiscount) {
            this.isDiscount = isDiscount;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLabelId(int labelId) {
            this.labelId = labelId;
        }

        public void setLimitDeliveryCost(double limitDeliveryCost) {
            this.limitDeliveryCost = limitDeliveryCost;
        }

        public void setLimitNum(int limitNum) {
            this.limitNum = limitNum;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        /**
         * Accepts null, which puts originalNumber back into its unset state.
         */
        public void setOriginalNumber(Integer originalNumber) {
            this.originalNumber = originalNumber;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPresentPrice(double presentPrice) {
            this.presentPrice = presentPrice;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public void setSpecsId(int specsId) {
            this.specsId = specsId;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStartTimeA(String startTimeA) {
            this.startTimeA = startTimeA;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }
}
