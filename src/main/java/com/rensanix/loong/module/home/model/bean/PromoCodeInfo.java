/*
 * Holds the result of a promo code request: a status, a list of strings and the matching coupon
 * code details.
 */
package com.rensanix.loong.module.home.model.bean;

import java.util.List;

public class PromoCodeInfo {

    public int status;
    public List<String> succe;
    public CouPonCodeInfo menberCouPonCodeInfo;

    /**
     * Inner, not static, so every instance is tied to an enclosing PromoCodeInfo and cannot be
     * created without one.
     */
    public class CouPonCodeInfo {
        public String supportPlatform;
        public int couponTotal;
        public int collectionSum;
        public double limitcontent;
        public String id;
        public String couponCode;//优惠码
        public double discountAmount;//优惠或满减的金额
        public int couponType;
        public String user;
        public int isFull;//优惠券类型，1满减 0其他
        public String sellerCatId;
        public int validDays;//有限天数
        public int validTimeType;//有效期类型
        public int activityHost;
        public int collectionType;
        /**
         * The time fields are boxed Longs and can be null.
         */
        public Long endTime;
        public Long getEndTime;
        public Long getStartTime;
        public Long startTime;
    }
}
