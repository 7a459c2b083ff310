/*
 * Carries a show flag and an int type, both set by the constructor and left in public fields.
 */
package com.rensanix.loong.module.home.model.event;

public class AdEvent {

    public boolean mIsShow;
    public int mType;

    public AdEvent(boolean isShow, int type) {
        mIsShow = isShow;
        mType = type;
    }

}
