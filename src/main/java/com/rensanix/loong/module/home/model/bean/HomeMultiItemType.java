/*
 * Describes one row of the home screen's multi-type list; getItemType returns the row kind given
 * at construction, and each constructor fills only the data for its kind, leaving the other fields
 * null or 0.
 */
package com.rensanix.loong.module.home.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HomeMultiItemType implements MultiItemEntity {

    /**
     * Row kinds 0 to 5, one per layout in the home list.
     */
    public static final int ITEM_HOME_BANNER = 0;

    public static final int ITEM_HOME_SELLERCLASSIFICATION = 1;

    public static final int ITEM_HOME_PROMOTE_BUSINESS = 2;

    public static final int ITEM_HOME_NEAR_STORE_TOP = 3;

    public static final int ITEM_HOME_NEAR_STORE = 4;

    public static final int ITEM_PULL_DATA = 5;

    public int Type;

    public List<BannerInfo> mBanner;

    public List<SellerClassificationInfo> mSellerClassification;

    public List<SellerInfo.SellerInfoList> mSellerList;

    public List<HomeSellerGoodsInfo> mSellerGoodsInfo;

    public int mPlatformSize;

    public double mLat;

    public double mLon;

    public HomeMultiItemType(int type) {
        Type = type;
    }

    public HomeMultiItemType(int type, List<HomeSellerGoodsInfo> sellerGoodsInfo) {
        Type = type;
        mSellerGoodsInfo = sellerGoodsInfo;
    }

    /**
     * Latitude and longitude are set only by this constructor and the classification one; rows
     * built otherwise keep 0.0.
     */
    public HomeMultiItemType(int type, List<BannerInfo> banner, double Lat, double lon) {
        Type = type;
        mBanner = banner;
        mLat = Lat;
        mLon = lon;
    }

    /**
     * Only this constructor sets mPlatformSize.
     */
    public HomeMultiItemType(int type, List<SellerClassificationInfo> sellerClassification, int platformSize, double Lat, double lon) {
        Type = type;
        mSellerClassification = sellerClassification;
        mPlatformSize = platformSize;
        mLat = Lat;
        mLon = lon;
    }

    public HomeMultiItemType(int type, List<SellerInfo.SellerInfoList> sellerList, int platformSize) {
        Type = type;
        mSellerList = sellerList;
    }


    @Override
    public int getItemType() {
        return Type;
    }
}
