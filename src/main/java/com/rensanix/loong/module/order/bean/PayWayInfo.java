package com.rensanix.loong.module.order.bean;

import java.util.List;

/**
 * Reply of getPaymentList: the pay ways offered, the default one, the exchange rate shown as
 * "1P=<rate>CNY" and the order time that starts the 15-minute pay window.
 */
public class PayWayInfo {

    public int defaultPaymentId;
    public double exchangeRate;
    public long orderTime;
    public List<PayBackInfoBean> paymentList;

    /**
     * One pay way. pay_type is "balancepay", "wx", "zfb", "paypal", "paymaya" or "iPay88";
     * accountBalance is the user's balance on the "balancepay" row.
     */
    public static class PayBackInfoBean {
        public int id;
        public String pay_type;
        public String paymentName;
        public String logo;
        public double accountBalance;
        public double orderMoney;
    }
}
