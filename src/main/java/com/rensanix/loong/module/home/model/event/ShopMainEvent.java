/*
 * Carries an int type with one of three payloads: one SellerGoodsInfo, an Integer mCatId, or a
 * list. Each constructor sets only its payload, so the other two stay null.
 */
package com.rensanix.loong.module.home.model.event;

import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;

import java.util.List;

public class ShopMainEvent {

    public int type;
    public SellerGoodsInfo goodsInfo;

    public Integer mCatId;

    public List<SellerGoodsInfo> info;

    public ShopMainEvent(int type, SellerGoodsInfo goodsInfo) {
        this.type = type;
        this.goodsInfo = goodsInfo;
    }

    public ShopMainEvent(int type, Integer id) {
        this.type = type;
        this.mCatId = id;
    }
    public ShopMainEvent(int type, List<SellerGoodsInfo> info) {
        this.type = type;
        this.info = info;
    }
}
