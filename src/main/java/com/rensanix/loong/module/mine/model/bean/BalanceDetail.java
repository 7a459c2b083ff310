/*
 * One page of the balance log. totalPage is the number of pages and balanceLog holds this page's
 * entries. Each entry carries its name, amount, time, account type, order number and id, and
 * remark.
 */
package com.rensanix.loong.module.mine.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the balance log (balanceLog).
 */
public class BalanceDetail {
    private int totalPage;
    private List<BalanceLogBean> balanceLog;

    public int getTotalPage() {
        return totalPage;
    }

    public List<BalanceLogBean> getBalanceLog() {
        return balanceLog;
    }

    /**
     * One balance change: money is negative for an expense, createTime is epoch milliseconds.
     * Passed whole to TransactionDetailActivity, hence Serializable.
     */
    public static class BalanceLogBean implements Serializable {
        /**
         * The UID is fixed so a serialized entry still reads back into this class after unrelated
         * changes to it.
         */
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * The amount is a double whose sign tells income from expense; for example, -12.5 is an
         * expense of 12.5.
         */
        private double money;
        private long createTime;
        private String accountType;
        private String orderNo;
        private String orderId;
        private String remark;

        public String getName() {
            return name;
        }

        public double getMoney() {
            return money;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getAccountType() {
            return accountType;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getRemark() {
            return remark;
        }
    }
}
