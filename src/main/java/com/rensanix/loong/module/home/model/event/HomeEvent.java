/*
 * Carries one int type code, set by the constructor and kept in a public field.
 */
package com.rensanix.loong.module.home.model.event;

public class HomeEvent {

    public int mType;

    public HomeEvent(int type) {
        mType = type;
    }

}
