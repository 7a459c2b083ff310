/*
 * Public, mutable PayPal payment settings and order values; remark starts as a fixed label, the
 * rest null.
 */
package com.rensanix.loong.module.order.bean;

public class PayPalInfo {
    public String clientId;
    public String clientSecret;
    public String successUrl;
    public String cancelUrl;
    public String currency;
    public String remark = "LOONG";
    public String amount;
    public String mode;
    public String payOrderNo;
}
