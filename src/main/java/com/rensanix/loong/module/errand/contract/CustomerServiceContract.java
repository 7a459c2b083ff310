package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.IView;

public interface CustomerServiceContract {

    /**
     * Typed on Object, and this contract declares no view methods.
     */
    abstract class Presenter extends BasePresenter<Object> implements IView {


    }
}
