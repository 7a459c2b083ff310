package com.rensanix.loong.module.home.model.event;

import com.rensanix.loong.module.home.model.bean.ShopCarGoodsInfo;

import java.util.List;

/**
 * Each constructor sets only its listed fields. The rest keep their defaults: 0 for the ints, null
 * for the list. The list is stored by reference, not copied.
 */
public class ShopCarEvent {

    public int type;
    public int xy0, xy1;
    public int position;
    public int number;

    public List<ShopCarGoodsInfo> shopCarGoodsList;

    public ShopCarEvent(int type) {
        this.type = type;
    }

    public ShopCarEvent(int type, int xy0, int xy1) {
        this.type = type;
        this.xy0 = xy0;
        this.xy1 = xy1;
    }

    public ShopCarEvent(int type, int xy0, int xy1, int number, List<ShopCarGoodsInfo> shopCarGoodsList) {
        this.type = type;
        this.xy0 = xy0;
        this.xy1 = xy1;
        this.number = number;
        this.shopCarGoodsList = shopCarGoodsList;
    }

    public ShopCarEvent(int type, int xy0, int xy1, int position, int number, List<ShopCarGoodsInfo> shopCarGoodsList) {
        this.type = type;
        this.xy0 = xy0;
        this.xy1 = xy1;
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
