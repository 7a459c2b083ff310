package com.rensanix.loong.module.order.bean;

/**
 * Reply of OrderAgain: the shop to reopen and whether the old goods went back into the cart.
 */
public class AgainInfo {

    private String sellerId;
    private boolean flag;

    public String getSellerId() {
        return sellerId;
    }

    public boolean isFlag() {
        return flag;
    }
}
