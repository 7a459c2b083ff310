/*
 * Holds one page of pay records: three paging counters plus a list of entries. The paging fields
 * are plain ints that read as 0 until set. Each entry carries one record's account, times,
 * amounts, type and status, and can be serialized by itself.
 */
package com.rensanix.loong.module.livingPayment.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>充值记录
 */
public class PayRecordBean {

    private int currentPage;
    private int totalPage;
    private int totalResult;
    /**
     * Stays null until setResultList is called, so a reader has to check it before iterating.
     */
    private List<ResultListEntity> resultList;

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible to every holder of
     * this bean.
     */
    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
    }

    /**
     * Only the entries implement Serializable, so a single record can go into an Intent or Bundle
     * by itself but the page wrapper cannot. All of its fields are Strings or primitives, so
     * default serialization covers them.
     */
    public static class ResultListEntity implements Serializable {

        private String accountNumber;
        /**
         * createTime is a long, while payCompletionTime is a String, so the two times need
         * different handling when shown.
         */
        private long createTime;
        /**
         * orderMoney, payMoney and preferentialPrice are doubles here, while PayDetailBean keeps
         * preferentialPrice as a String.
         */
        private double orderMoney;
        private String payCompletionTime;
        private String payElectricity;
        private double payMoney;
        private String payOrderNo;
        /**
         * payOrderType and payStatus are ints, whereas showStatus and payType are Strings.
         */
        private int payOrderType;
        private int payStatus;
        private String payType;
        private double preferentialPrice;
        private String showStatus;

        /**
         * The accessors read and write fields directly, with no checks.
         */
        public String getAccountNumber() {
            return accountNumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public double getOrderMoney() {
            return orderMoney;
        }

        public String getPayCompletionTime() {
            return payCompletionTime;
        }

        public String getPayElectricity() {
            return payElectricity;
        }

        public double getPayMoney() {
            return payMoney;
        }

        public String getPayOrderNo() {
            return payOrderNo;
        }

        public int getPayOrderType() {
            return payOrderType;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getPayType() {
            return payType;
        }

        public double getPreferentialPrice() {
            return preferentialPrice;
        }

        public String getShowStatus() {
            return showStatus;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setOrderMoney(double orderMoney) {
            this.orderMoney = orderMoney;
        }

        public void setPayCompletionTime(String payCompletionTime) {
            this.payCompletionTime = payCompletionTime;
        }

        public void setPayElectricity(String payElectricity) {
            this.payElectricity = payElectricity;
        }

        public void setPayMoney(double payMoney) {
            this.payMoney = payMoney;
        }

        public void setPayOrderNo(String payOrderNo) {
            this.payOrderNo = payOrderNo;
        }

        public void setPayOrderType(int payOrderType) {
            this.payOrderType = payOrderType;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setPreferentialPrice(double preferentialPrice) {
            this.preferentialPrice = preferentialPrice;
        }

        public void setShowStatus(String showStatus) {
            this.showStatus = showStatus;
        }
    }
}
