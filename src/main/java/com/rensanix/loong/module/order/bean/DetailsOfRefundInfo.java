/*
 * Holds a refund detail view: one summary object with prices, statuses and remarks, and a list of
 * timestamped status rows. Both nested classes are plain mutable beans whose accessors store and
 * return values as given, with no validation and no ordering of the list. Unlike the errand beans,
 * none of these classes implements Serializable, so ObjectOutputStream rejects them with
 * NotSerializableException as they stand.
 */
package com.rensanix.loong.module.order.bean;

import java.util.List;

public class DetailsOfRefundInfo {

    private OrderMapBean orderMap;
    /**
     * The list is kept in whatever order it was set; nothing here sorts it by createTime, and the
     * getter returns the same list object.
     */
    private List<ListStatusBean> listStatus;

    public OrderMapBean getOrderMap() {
        return orderMap;
    }

    public void setOrderMap(OrderMapBean orderMap) {
        this.orderMap = orderMap;
    }

    public List<ListStatusBean> getListStatus() {
        return listStatus;
    }

    public void setListStatus(List<ListStatusBean> listStatus) {
        this.listStatus = listStatus;
    }

    public static class OrderMapBean {

        /**
         * Prices and discount are doubles, so for example 10.0 minus 9.9 gives
         * 0.09999999999999964; round before showing or comparing amounts.
         */
        private double actualPrice;
        private double discountMoney;
        /**
         * newOrderStatus is a String while the status rows use an int orderStatus, so matching the
         * two needs a conversion such as Integer.parseInt, which throws on non-numeric text.
         */
        private String newOrderStatus;
        private String orderId;
        private String remark;
        private String remarkEn;
        private int rerundWay;
        private String sellerName;
        private double totalPrice;

        public double getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(double actualPrice) {
            this.actualPrice = actualPrice;
        }

        public double getDiscountMoney() {
            return discountMoney;
        }

        public void setDiscountMoney(double discountMoney) {
            this.discountMoney = discountMoney;
        }

        public String getNewOrderStatus() {
            return newOrderStatus;
        }

        public void setNewOrderStatus(String newOrderStatus) {
            this.newOrderStatus = newOrderStatus;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * remarkEn has a getter but no setter, so code going through accessors can read it but
         * never write it; it stays null unless set by direct field access or reflection.
         */
        public String getRemarkEn() {
            return remarkEn;
        }

        public int getRerundWay() {
            return rerundWay;
        }

        public void setRerundWay(int rerundWay) {
            this.rerundWay = rerundWay;
        }

        public String getSellerName() {
            return sellerName;
        }

        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }
    }

    /**
     * The two boolean fields use the is/set pattern on stripped names, isFlag with setFlag and
     * isChangImg with setChangImg, so bean-based tools see properties named flag and changImg
     * rather than the field names; both default to false.
     */
    public static class ListStatusBean {
        private boolean isFlag;
        private boolean isChangImg;
        /**
         * createTime and lastUpdateTime are longs defaulting to 0; with no equals override, two
         * rows are equal only when they are the same object.
         */
        private long createTime;
        private int creator;
        private int deleteStatus;
        private int disableStatus;
        private int id;
        private long lastUpdateTime;
        private int lastUpdateUser;
        private String orderId;
        /**
         * orderStatus and rerundStatus are primitive ints, so a row whose status was never set
         * reads 0, not null.
         */
        private int orderStatus;
        private String remark;
        private int rerundStatus;

        public boolean isFlag() {
            return isFlag;
        }

        public void setFlag(boolean flag) {
            isFlag = flag;
        }

        public boolean isChangImg() {
            return isChangImg;
        }

        public void setChangImg(boolean changImg) {
            isChangImg = changImg;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCreator() {
            return creator;
        }

        public void setCreator(int creator) {
            this.creator = creator;
        }

        public int getDeleteStatus() {
            return deleteStatus;
        }

        public void setDeleteStatus(int deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public int getDisableStatus() {
            return disableStatus;
        }

        public void setDisableStatus(int disableStatus) {
            this.disableStatus = disableStatus;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public int getLastUpdateUser() {
            return lastUpdateUser;
        }

        public void setLastUpdateUser(int lastUpdateUser) {
            this.lastUpdateUser = lastUpdateUser;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getRerundStatus() {
            return rerundStatus;
        }

        public void setRerundStatus(int rerundStatus) {
            this.rerundStatus = rerundStatus;
        }
    }
}
