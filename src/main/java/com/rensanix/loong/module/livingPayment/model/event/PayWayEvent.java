/*
 * Event object that carries the chosen payment way as one int.
 */
package com.rensanix.loong.module.livingPayment.model.event;

/**
 * <p>选择的支付方式
 */
public class PayWayEvent {
    public int mPayWay;

    public PayWayEvent(int mPayWay) {
        this.mPayWay = mPayWay;
    }
}
