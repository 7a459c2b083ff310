package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.IView;

public interface AddReceiveAddressContract {
    /**
     * Typed on plain IView, so this presenter has no dedicated view interface.
     */
    abstract class Presenter extends BasePresenter<IView> implements IView {

    }
}
