/*
 * Describes a discount activity or coupon with mostly text-valued fields, and getActivityName
 * turns its int control type into a display label.
 */
package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;

public class DiscountActivityInfo implements Serializable {
    /**
     * Fixes the serialization id so serialized copies stay readable after compatible field
     * changes.
     */
    public static final long serialVersionUID = 1L;
    public String activityHost;//活动主体
    public double discountAmount;//折扣金额
    public String userId;
    public String supportPlatform;//支持平台
    public String startTime;//开始时间
    public String isCollect;//是否收藏
    public String activityType;//优惠券活动类型
    public String activityStatus;//优惠券活动状态
    public String createId;//创建人id
    public String disableStatus;
    public String couponTotal;//优惠券总数
    public String collectNum;//收藏数量
    public String moneyProportion;
    public String getEndTime;//获取截止日期
    public int controlType;//控制类型
    public String endTime;//结束时间
    public double limitcontent;
    /**
     * Starts as an empty string rather than null, unlike most other text fields here.
     */
    public String payDiscount="";//满 支付 折扣
    public String  maximumDiscount="";//最多 支付 折扣
    public String sellerId;
    public String deleteStatus;
    public String user;
    public String isJoin;//是否参加   0 代表   不是  1代表是
    public String addTime;
    public String wmSeller;
    public String isLate;//   重新关店   0  正常   1 异常
    public int id;
    public String getStartTime;//获取开始时间

    /**
     * Maps controlType 1 to the coupon label, 2 to the payment full-reduction label and 3 to the
     * payment discount label; any other value, including the default 0, also yields the coupon
     * label.
     */
    public String getActivityName(){
        String name="优惠券";
        switch (controlType){
            case 1:
                name="优惠券";
                break;
            case 2:
                name="支付满减";
                break;
            case 3:
                name="支付折扣";
                break;
            default:
                name="优惠券";
                break;
        }
        return name;
    }

}
