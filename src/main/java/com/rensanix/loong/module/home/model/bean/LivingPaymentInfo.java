/*
 * Holds one payment item's id, name, description, two int background values and pay text, all set
 * once by the constructor but left public and mutable.
 */
package com.rensanix.loong.module.home.model.bean;

public class LivingPaymentInfo {

    public int id;

    public String name;

    public String desc;

    public int bg;

    public int resourceBg;

    public String payText;

    public LivingPaymentInfo(int id, String name, String desc, int bg, int resourceBg, String payText) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.bg = bg;
        this.resourceBg = resourceBg;
        this.payText = payText;
    }
}
