/*
 * Models a page of seller entries: sellerList holds one SellerInfoList per seller, and totalPage
 * and currentPage support paging. Each entry combines display text, delivery settings,
 * coordinates, scores and nested promotion data. That data covers discount and activity lists, a
 * first-order amount, a voucher and a list of SellerActivity, plus the seller's goods as
 * SellerGoodsInfo.GoodsInfo items and its open status as a SellerInviteInfo.
 */
package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商家信息实体类
 */
public class SellerInfo implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * One entry per seller; null until assigned.
     */
    public List<SellerInfoList> sellerList;
    public int totalPage;
    /** 当前页数 */
    public int currentPage;

    /**
     * One seller entry. Its fields are public, and many are strings even where the value looks
     * numeric, such as ids, lon, km, distance and score, so numeric use needs parsing. The
     * primitive numeric fields read 0 when unset.
     */
    public static class SellerInfoList implements Serializable {

        public static final long serialVersionUID = 1L;

        public int id;
        public String sellerName;
        public String userId;
        public String activityPhotosEn;
        /** 是否收藏(0：否 1：收藏) */
        public String isCollections;
        public String showCount;
        /**
         * A String here, while the outer currentPage is an int.
         */
        public String currentPage;
        public String from;
        /** 商家图片 */
        public String sellerLogoPath;
        public String sellerPicture;
        /** 配送时间 */
        public String deliveryTime;
        /** 配送费 */
        public double logistics;
        /** 起送价 */
        public double limitDeliveryCost;
        public String keyWord;
        /** 定位坐标 */
        public String lat;
        public String lon;
        public String sortType;
        /** 分类ID */
        public String catId;
        /** 活动（满减类）ID */
        public String promotionId;
        public String location;
        public String phone;
        public String phonePre;
        public String salesmanId;
        /** 配送方案 配送方案(0：商家自配 1：跑腿配 2：混合配送） */
        public String deliveryScheme;
        /** 商家电话 */
        public String sellerOwnerPhone;
        public String notice;
        public String describeEn;
        /** 点折顺序 */
        public String promotionType;
        /** 活动(0:满减,1:直减,2:点折) */
        public String activityType;
        public String distance;
        public String busFlag;
        /** 营业开始时间 */
        public String businessStartTime;
        /** 滑单状态 */
        public String inviteStatus;
        /** 商家状态包含status，pickUpBeginTime,pickUpEndTime; status（1：接单 2：预约接单 0：休息中）接单状态 */
        public SellerInviteInfo sellerInviteMap;
        /** 营业结束时间 */
        public String businessEndTime;
        public String isAutoReceipt;
        /** 全天 */
        public int allDayOpen;
        /** 用户订单量 */
        public int userOrderCount;
        /** 送餐范围 */
        public String deliveryDistance;
        /** 商家距离 */
        public String km;
        public int isDistributionScope;
        /** 商家评分 */
        public Float orderScore;
        /** 商家评论数 */
        public String score;
        /** 所有的满减活动 */
        public List<SubDiscountInfo> allSubDiscount;
        /** 活动信息 */
        public List<DiscountActivityInfo> activityList;
        /** 新用户首单信息 */
        public FirstFull firstFull;
        /** 优惠券 */
        public SellerVoucherMap sellerVoucherMap;
        /** 活动管理 0：满减 1 直减，代金券，2，点折 */
        public List<SellerActivity> sellerActivityList;
        /** 商家商品列表 */
        public List<SellerGoodsInfo.GoodsInfo> goodList;
        /** 月售量 */
        public int monthSel;
        /** 销量 */
        public int sellNum;
        /** 起送价 */
        public double goodsMinPresentPrice;

        /**
         * Voucher summary using int amounts, so no fractional value can be stored here, unlike the
         * double amounts elsewhere in the entry.
         */
        public static class SellerVoucherMap implements Serializable{

            public int limitcontent;
            public int voucherCondition;
            public int voucherMoney;
            public String voucherName;

        }

        /**
         * Holds one nullable Double, so an absent amount stays null rather than 0.
         */
        public static class FirstFull implements Serializable{
            public Double discountAmount;
        }


    }

}
