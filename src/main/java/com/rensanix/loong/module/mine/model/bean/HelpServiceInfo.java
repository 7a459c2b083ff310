package com.rensanix.loong.module.mine.model.bean;

/**
 * One online service agent: avatar, name and the chat page for each language.
 */
public class HelpServiceInfo {
    private String headPortrait;
    private String customerName;
    private String chineseCustomerUrl;
    private String englishCustomerUrl;

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getChineseCustomerUrl() {
        return chineseCustomerUrl;
    }

    public String getEnglishCustomerUrl() {
        return englishCustomerUrl;
    }
}
