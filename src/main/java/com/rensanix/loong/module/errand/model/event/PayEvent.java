/*
 * Event carrying one public, mutable int type code set at construction.
 */
package com.rensanix.loong.module.errand.model.event;

public class PayEvent {
    public PayEvent(int type) {
        this.type = type;
    }

    public int type;

}
