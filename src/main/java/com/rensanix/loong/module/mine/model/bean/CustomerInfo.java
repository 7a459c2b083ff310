package com.rensanix.loong.module.mine.model.bean;

/**
 * One service hotline (getHelpPhone): country calling code and number.
 */
public class CustomerInfo {
    private String globalCode;
    private String phone;

    public String getGlobalCode() {
        return globalCode;
    }

    public String getPhone() {
        return phone;
    }
}
