package com.rensanix.loong.module.order.bean;

/**
 * Holds the message of an iPay88 result for the toast that follows the payment screen.
 */
public class ResultPaymentMessage {

    private String strResultInfo;

    public String getStrResultInfo() {
        return strResultInfo;
    }

    public void setStrResultInfo(String strResultInfo) {
        this.strResultInfo = strResultInfo;
    }
}
