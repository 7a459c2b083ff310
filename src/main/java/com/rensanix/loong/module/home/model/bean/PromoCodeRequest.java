/*
 * Carries the id and type string sent when requesting a promo code.
 */
package com.rensanix.loong.module.home.model.bean;

public class PromoCodeRequest {
    public String id;
    public String type;// 0:默认优惠券 1:活动
}
