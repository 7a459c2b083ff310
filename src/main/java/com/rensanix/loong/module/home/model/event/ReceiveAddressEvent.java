/*
 * Carries one int type code. AddReceiveAddressActivity posts it on RxBus after an address is
 * added, edited or deleted.
 */
package com.rensanix.loong.module.home.model.event;

public class ReceiveAddressEvent {

    public int mType;

    public ReceiveAddressEvent(int type) {
        mType = type;
    }

}
