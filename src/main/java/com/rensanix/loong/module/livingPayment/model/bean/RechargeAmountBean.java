/*
 * Describes one recharge amount option: top-up and discount money, CNY amount and display fields.
 */
package com.rensanix.loong.module.livingPayment.model.bean;

public class RechargeAmountBean {

    public double discount_amount;
    public String display_name;
    public String ext_tag;
    public double moneyCNY;
    public String supplier;
    public double top_up_money;
    public String type;
}
