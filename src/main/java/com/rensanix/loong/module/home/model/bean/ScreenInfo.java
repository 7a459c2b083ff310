/*
 * Holds two lookup lists, delivery schemes and screen entries, each item a lookup item name and
 * code with its type code.
 */
package com.rensanix.loong.module.home.model.bean;

import java.util.List;

public class ScreenInfo {

    public List<ScreenInfoBean> deliveryScheme;

    public List<ScreenInfoBean> screen;

    public static class ScreenInfoBean {
        public String lookupItemName;
        public String lookupItemCode;
        public String lookupTypeCode;
    }
}
