/*
 * Holds a seller summary; score is a boxed Float and may be null.
 */
package com.rensanix.loong.module.home.model.bean;

public class HomeSellerGoodsEnInfo {
    public int sellerId;
    public String sellerName;
    public String describeEn;
    public String activityPhotos;
    public Float score;
    public String deliveryTime;
}
