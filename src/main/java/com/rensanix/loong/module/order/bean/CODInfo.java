package com.rensanix.loong.module.order.bean;

import java.util.List;

/**
 * Reply of cashOnDelivery: whether the order may be paid on delivery, the delivery contact, the
 * help line and the tips that explain a refusal.
 */
public class CODInfo {

    public boolean verify;
    public String userName;
    // 0 Mr, otherwise Ms
    public int userSex;
    public String userPhone;
    public String deliverAdress;
    public List<HelpPhone> helpPhone;
    public PromptInfo promptInfo;

    public static class HelpPhone {
        public String globalCode;
        public String phone;
    }

    /**
     * Tip texts; each non-empty one is a row of the COD tip dialog.
     */
    public static class PromptInfo {
        public String single_limit;
        public String sellerCatInfo;
        public String settlement_number;
        public String accumulative_limit;
        public String status;
        public String notice;
    }
}
