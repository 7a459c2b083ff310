/*
 * Immutable event holding only an int type, fixed at construction.
 */
package com.rensanix.loong.module.mine.model.event;

public class UserInfoEvent {

    private int type;

    public UserInfoEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
