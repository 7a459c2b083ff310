/*
 * Bundles a seller's coupon and full-reduction offers: a coupon count with a list of coupon
 * entries, plus an int fullReduction value with one full-reduction record. The outer class keeps
 * private fields behind getters and setters, while each coupon entry exposes public snake_case
 * fields. Lists and the reduction record are returned as held, so changes made through a getter's
 * result affect this object.
 */
package com.rensanix.loong.module.home.model.bean;

import java.util.List;

public class FullCutInfo {

    /**
     * Plain int, so a value never set reads as 0.
     */
    private int couponCount;
    private List<CouponInfoMapBean> couponInfoMap;
    private int fullReduction;
    private FullReductionMapBean fullReductionMap;

    public int getCouponCount() {
        return couponCount;
    }

    public List<CouponInfoMapBean> getCouponInfoMap() {
        return couponInfoMap;
    }

    public int getFullReduction() {
        return fullReduction;
    }

    public FullReductionMapBean getFullReductionMap() {
        return fullReductionMap;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setCouponInfoMap(List<CouponInfoMapBean> couponInfoMap) {
        this.couponInfoMap = couponInfoMap;
    }

    public void setFullReduction(int fullReduction) {
        this.fullReduction = fullReduction;
    }

    public void setFullReductionMap(FullReductionMapBean fullReductionMap) {
        this.fullReductionMap = fullReductionMap;
    }

    /**
     * One coupon: validity and claim times as long values, amounts as doubles, and ids or names
     * mostly as strings; all fields are public and default to 0 or null.
     */
    public static class CouponInfoMapBean {
        public String sellerCatName;
        public long start_time;
        public String seller_cat_id;
        public long end_time;
        public int use_platform;
        public long expire_time;
        public long get_time;
        public String activity_id;
        /**
         * control_type is an int here, while FullReductionMapBean keeps its control type as a
         * nullable Integer.
         */
        public int control_type;
        public double discount_amount;
        public String user;
        public String support_platform;
        public double full_money;
        public int source_flag;
        public int status;
        public int universal_id;
        public String sellerName;
        public double limitcontent;
        public double money;
        public int id;
    }

    public static class FullReductionMapBean {
        public String getSupport_platform() {
            return support_platform;
        }

        public void setSupport_platform(String support_platform) {
            this.support_platform = support_platform;
        }

        public double getDiscount_amount() {
            return discount_amount;
        }

        public void setDiscount_amount(double discount_amount) {
            this.discount_amount = discount_amount;
        }

        public int getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(int activity_id) {
            this.activity_id = activity_id;
        }

        public int getActivity_host() {
            return activity_host;
        }

        public void setActivity_host(int activity_host) {
            this.activity_host = activity_host;
        }

        /**
         * Returns the boxed value, which can be null; assigning it to an int unboxes it and throws
         * NullPointerException in that case.
         */
        public Integer getControlType() {
            return controlType;
        }

        public void setControlType(Integer controlType) {
            this.controlType = controlType;
        }

        public double getLimitcontent() {
            return limitcontent;
        }

        public void setLimitcontent(double limitcontent) {
            this.limitcontent = limitcontent;
        }

        /**
         * The fields are declared after their accessors; declaration order has no effect on
         * behavior.
         */
        private String support_platform;
        private double discount_amount;
        private int activity_id;
        private int activity_host;
        private Integer controlType;
        private double limitcontent;
        private int  id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
