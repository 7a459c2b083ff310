package com.rensanix.loong.base;

/**
 * MVP 中的 V (view)
 */

public interface IView {
    /**
     * 用于View的传递Message
     */
    void showMessage(String s);
}
