/*
 * Holds one electricity amount option; the fee screen parses its display name as a number.
 */
package com.rensanix.loong.module.livingPayment.model.bean;

public class BillBean {
    public String lookupTypeCode;//类型
    public String lookupItemName;//显示的名字
    public String lookupItemCode;//传给服务器的参数名
    /**
     * 人民币金额
     */
    public Double moneyCNY;
}
