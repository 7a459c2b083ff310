/*
 * Holds one page of errand order rows together with the current page number, page count and total
 * row count, all as plain mutable fields. The list getter returns the stored list itself, and the
 * row class exposes its values as public fields with no accessors.
 */
package com.rensanix.loong.module.errand.model.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ErrandOrderInfo implements Serializable {

    /**
     * All three counters are ints that default to 0 when unset, so an empty or missing response
     * cannot be told apart from page 0 of 0.
     */
    private int currentPage;
    private int totalPage;
    private int totalResult;
    private List<OrderRunningListBean> orderRunningList;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
    }

    public List<OrderRunningListBean> getOrderRunningList() {
        return orderRunningList;
    }

    public void setOrderRunningList(List<OrderRunningListBean> orderRunningList) {
        this.orderRunningList = orderRunningList;
    }

    public static class OrderRunningListBean implements Serializable {
        /**
         * Boxed fields here can be null, so unboxing isCollecting, orderStatus or goodsWeight
         * directly can throw NullPointerException.
         */
        public BigDecimal collectingPrice;
        public long createTime;
        public String goodsType;
        public Double goodsWeight;
        public Integer isCollecting;
        public Integer orderStatus;
        public BigDecimal totalPrice;
        public String id;
        public Integer rerundStatus;
        public String takeAddress;
        public String sendAddress;
        public String sendHouseNumber;
        public String takeHouseNumber;
        public String sendName;
        public String takeName;
        public String sendPhone;
        public String takePhone;
        public String sendPhonePre;
        public String takePhonePre;

    }
}
