/*
 * Holds a refund record: the related errand order detail, a list of refund entries, an int remark
 * and an English remark string. Every member is a plain getter or setter with no checks, so any
 * field left unset stays null, zero or false. The nested RefundDetail describes one list entry
 * with a creation time, a description, a flag and a status code.
 */
package com.rensanix.loong.module.errand.model.bean;

import java.util.List;

public class RefundInfo {

    private ErrandOrderDetailBean orderRunningInfo;
    /**
     * The setter stores the caller's list reference as given, so later changes to that list show
     * through this getter.
     */
    private List<RefundDetail> refundDetailsList;
    private int remark;
    private String remarkEn;

    public ErrandOrderDetailBean getOrderRunningInfo() {
        return orderRunningInfo;
    }

    public List<RefundDetail> getRefundDetailsList() {
        return refundDetailsList;
    }

    public int getRemark() {
        return remark;
    }

    public String getRemarkEn() {
        return remarkEn;
    }

    public void setOrderRunningInfo(ErrandOrderDetailBean orderRunningInfo) {
        this.orderRunningInfo = orderRunningInfo;
    }

    public void setRefundDetailsList(List<RefundDetail> refundDetailsList) {
        this.refundDetailsList = refundDetailsList;
    }

    public void setRemark(int remark) {
        this.remark = remark;
    }

    public void setRemarkEn(String remarkEn) {
        this.remarkEn = remarkEn;
    }

    /**
     * Static nested, so entries can be built without a RefundInfo instance.
     */
    public static class RefundDetail {

        private long createTime;
        private String refundDesc;
        private boolean isFlag;

        public boolean isFlag() {
            return isFlag;
        }

        public void setFlag(boolean flag) {
            isFlag = flag;
        }

        private int rerundStatus;

        public long getCreateTime() {
            return createTime;
        }

        public String getRefundDesc() {
            return refundDesc;
        }

        public int getRerundStatus() {
            return rerundStatus;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setRefundDesc(String refundDesc) {
            this.refundDesc = refundDesc;
        }

        public void setRerundStatus(int rerundStatus) {
            this.rerundStatus = rerundStatus;
        }
    }


}
