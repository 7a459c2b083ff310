package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.IView;

public interface CustomerServiceContract {

    /**
     * Typed on plain IView, and this contract declares no view methods.
     */
    abstract class Presenter extends BasePresenter<IView> implements IView {


    }
}
