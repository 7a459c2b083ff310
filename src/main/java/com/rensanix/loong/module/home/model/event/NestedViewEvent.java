/*
 * Pairs an int type with a boolean icSelect. The constructor sets both, and the fields stay
 * public.
 */
package com.rensanix.loong.module.home.model.event;

public class NestedViewEvent {

    public int type;
    public boolean icSelect;

    public NestedViewEvent(int type, boolean icSelect) {
        this.icSelect = icSelect;
        this.type = type;
    }
}
