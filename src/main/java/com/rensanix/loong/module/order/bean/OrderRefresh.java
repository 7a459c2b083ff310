package com.rensanix.loong.module.order.bean;

/**
 * RxBus event that asks order and pay screens to refresh. type is one of the AppConstants event
 * codes; orderId names the order concerned, or is null.
 */
public class OrderRefresh {

    public int type;
    public String orderId;

    public OrderRefresh(int type) {
        this.type = type;
    }

    public OrderRefresh(int type, String orderId) {
        this.type = type;
        this.orderId = orderId;
    }
}
