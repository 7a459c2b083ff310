/*
 * Groups one seller's activity photo and name with a list of that seller's goods, and extends
 * BaseArrayResponse.
 */
package com.rensanix.loong.module.home.model.bean;

import com.rensanix.loong.base.BaseArrayResponse;

import java.util.List;

public class HomeSellerGoodsInfo extends BaseArrayResponse {

    private String activityPhotos;
    /**
     * id and sellerId are separate ints, both 0 until set.
     */
    private int id;
    private int sellerId;
    private String sellerName;
    /**
     * Despite its name, sellerGoodsMap is a list of goods entries; the getter returns that list as
     * held, so changes through it alter this object.
     */
    private List<SellerGoodsInfo.GoodsInfo> sellerGoodsMap;

    public String getActivityPhotos() {
        return activityPhotos;
    }

    public int getId() {
        return id;
    }

    public List<SellerGoodsInfo.GoodsInfo> getSellerGoodsMap() {
        return sellerGoodsMap;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setActivityPhotos(String activityPhotos) {
        this.activityPhotos = activityPhotos;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSellerGoodsMap(List<SellerGoodsInfo.GoodsInfo> sellerGoodsMap) {
        this.sellerGoodsMap = sellerGoodsMap;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }
}
