package com.rensanix.loong.module.mine.model.bean;

/**
 * Reply of getUserMobileBindStatus: bindStatus true means the phone was already changed this
 * month and may not change again yet.
 */
public class MobileBindStatusInfo {
    private boolean bindStatus;

    public boolean isBindStatus() {
        return bindStatus;
    }
}
