/*
 * Lifecycle contract for presenters: start and destroy callbacks.
 */
package com.rensanix.loong.base;

/**
 * ================================================
 * Presenter 基础接口
 * <p>
 * ================================================
 */
public interface IPresenter {

    void onStart();

    void onDestroy();

}
