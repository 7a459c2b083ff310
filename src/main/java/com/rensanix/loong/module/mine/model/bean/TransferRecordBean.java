/*
 * Holds one page of balance log records: current and total page numbers plus a list of entries,
 * each of which keeps its amounts as strings.
 */
package com.rensanix.loong.module.mine.model.bean;

import java.io.Serializable;
import java.util.List;

public class TransferRecordBean {


    public int currentPage;
    public int totalPage;
    /**
     * Null until assigned; the outer class is not Serializable, only its entries are.
     */
    public List<TransferRecordBeanData> cditBalanceLog;

    /**
     * Static nested class, so instances carry no reference to an enclosing
     * TransferRecordBean and Java serialization writes only their own fields.
     */
    public static class TransferRecordBeanData implements Serializable {
        /**
         * Fixed at 7; Java serialization rejects a stream whose UID differs from this one.
         */
        private static final long serialVersionUID = 7L;
        public String afterMoney;
        public long createTime;
        public String globalCode;
        public String id;
        public String orderId;
        public String otherGlobalCode;
        public String otherTel;
        public String otherUserId;
        public String otherUserName;
        public String remark;
        public String tel;
        public String title;
        public String type;
        /**
         * Amounts are strings, so any sum needs parsing first.
         */
        public String money;
        public String userName;

        /**
         *账户余额类型:1：消费支出，2：消费收入，3：充值收入， 4：账户转出收入，5：账户转入收入，6：增开发票收入，7：增开发票赠送
         */
        public String accountBalanceType;
        public String other_account_balance_id;
    }
}
