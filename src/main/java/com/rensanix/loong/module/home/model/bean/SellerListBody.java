/*
 * Request body for a seller list query: filter fields (collection flag, keyword, sort type,
 * activity type, delivery scheme, category and promotion ids), paging by currentPage and
 * showCount, and a lat/lon position, each behind a getter and setter. Nothing here validates or
 * defaults values, so unset ints and doubles stay 0 and unset strings stay null.
 */
package com.rensanix.loong.module.home.model.bean;

/**
 * 商家列表 body 实体类
 */
public class SellerListBody {

    /** 是否收藏 (0 不收藏， 1 要收藏)*/
    private String isCollections;
    private String keyWord;
    private String sortType;
    /**
     * An int here but a String in SellerInfoList; unset it reads 0, the same as an explicit 0.
     */
    private int activityType;
    /** 配送方案 0:商城配送 1：跑腿配 */
    private String deliveryScheme;
    private String catId;
    private String promotionId;
    /**
     * Page index and page size, with no bound checks, so 0 or negative values pass through
     * unchanged.
     */
    private int currentPage;
    private int showCount;
    /**
     * Primitive doubles, so an unset position reads 0.0, 0.0 rather than null.
     */
    private double lat;
    private double lon;

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getIsCollections() {
        return isCollections;
    }

    public void setIsCollections(String isCollections) {
        this.isCollections = isCollections;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }


    public String getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(String deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
