package com.rensanix.loong.module.mine.model.bean;

import java.util.List;

/**
 * Online service agents (getOnlineCustomerService), Chinese- and English-speaking.
 */
public class HelpServiceBean {
    private List<HelpServiceInfo> chineseCustomerList;
    private List<HelpServiceInfo> englishCustomerList;

    public List<HelpServiceInfo> getChineseCustomerList() {
        return chineseCustomerList;
    }

    public List<HelpServiceInfo> getEnglishCustomerList() {
        return englishCustomerList;
    }
}
