/*
 * Wraps a single int, mNumber, set at construction in a public, writable field.
 */
package com.rensanix.loong.module.home.model.event;

public class EvaluateEvent {

    public int mNumber;

    public EvaluateEvent(int number) {
        mNumber = number;
    }

}
