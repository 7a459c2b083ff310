/*
 * Event object carrying a type code, a boolean flag and an alpha value for the errand flow. The
 * one-argument constructor sets only the type, leaving the flag false and alpha 0; the
 * three-argument one sets all three.
 */
package com.rensanix.loong.module.errand.model.event;

/**
 * @desc:跑腿流程switch的状态控制
 */
public class ErrandEvent {
    private boolean isFalg=false;

    public boolean isFalg() {
        return isFalg;
    }

    public void setFalg(boolean falg) {
        isFalg = falg;
    }

    public ErrandEvent(int type) {
        this.type = type;
    }

    public ErrandEvent(boolean falg, float alpha, int type) {
        isFalg = falg;
        this.alpha = alpha;
        this.type = type;
    }

    /**
     * 透明度
     */
    private float alpha;

    private int type;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
