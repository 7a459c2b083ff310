/*
 * Carries an int type plus optional x, y, position, number and a goods list. The five constructors
 * fill different subsets, and fields a constructor skips keep Java defaults: 0 for ints and null
 * for the list. For example, new ShopCarEvent(t, 5, list) leaves x, y and position at 0, while new
 * ShopCarEvent(t) leaves the list null. The list is stored by reference, so later changes to it
 * show in the event.
 */
package com.rensanix.loong.module.home.model.event;

import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;

import java.util.List;

public class ShopCarEvent {

    public int type;
    public int x, y;
    public int position;
    public int number;

    public List<ShopCarGoodsInfo> shopCarGoodsList;

    public ShopCarEvent(int type) {
        this.type = type;
    }

    public ShopCarEvent(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public ShopCarEvent(int type, int x, int y, int number, List<ShopCarGoodsInfo> shopCarGoodsList) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.number = number;
        this.shopCarGoodsList = shopCarGoodsList;
    }

    public ShopCarEvent(int type, int x, int y, int position, int number, List<ShopCarGoodsInfo> shopCarGoodsList) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.position = position;
        this.number = number;
        this.shopCarGoodsList = shopCarGoodsList;
    }

    public ShopCarEvent(int type, int number, List<ShopCarGoodsInfo> shopCarGoodsList) {
        this.type = type;
        this.number = number;
        this.shopCarGoodsList = shopCarGoodsList;
    }
}
