/*
 * Holds a promo code's id, amounts in two currencies and its message strings.
 */
package com.rensanix.loong.module.livingPayment.model.bean;

import java.util.List;

/**
 * <p>优惠码数据
 */
public class PromoBean {
    public String id;
    public double money;
    public double moneyCNY;
    public List<String> msg;
}
