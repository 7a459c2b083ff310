/*
 * Holds one coupon or full-reduction offer with its amounts, validity times and collection flag.
 */
package com.rensanix.loong.module.home.model.bean;

//优惠券实体类
public class CouponInfo {
    public long endTime;
    public double discountAmount;//优惠券或满减活动优惠金额
    public double limitcontent;//优惠券或满减活动使用金额
    public long startTime;
    public int id;
    public String name;
    public String isCollect;//是否已收藏该优惠券
    /**
     * getStartTime and getEndTime are fields, not accessor methods, holding the claim window times
     * as long values.
     */
    public long getStartTime;//领取时间
    public long getEndTime;//领取时间
    public String sellerCatId;
    private int controlType;//活动类型
    private  String  createId;
    private int  activityHost;//活动主体
    private int couponTotal;
    private int  activityType;//活动类型
    private int activityStatus;
}
