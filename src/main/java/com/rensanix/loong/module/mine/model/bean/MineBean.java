package com.rensanix.loong.module.mine.model.bean;

import android.graphics.drawable.Drawable;

/**
 * One entry of the Mine tab's menu grids: its icon and label.
 */
public class MineBean {
    private Drawable imagId;
    private String name;

    public Drawable getImagId() {
        return imagId;
    }

    public void setImagId(Drawable imagId) {
        this.imagId = imagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
