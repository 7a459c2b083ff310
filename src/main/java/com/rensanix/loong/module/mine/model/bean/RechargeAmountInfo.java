/*
 * Public-field holder for top-up, discount and CNY amounts, all doubles defaulting to 0.
 */
package com.rensanix.loong.module.mine.model.bean;

public class RechargeAmountInfo {
    public double topUpMoney;

    public double discountAmount;

    public double moneyCNY;

    /**
     * 充值编号
     */
    public String balanceTopUpId;

}
