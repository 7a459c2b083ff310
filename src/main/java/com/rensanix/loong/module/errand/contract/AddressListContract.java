/*
 * Pairs the address-list screen's view callbacks with an abstract presenter bound to that view
 * through BasePresenter; the presenter also implements IView and declares nothing itself.
 */
package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.IView;
import com.rensanix.loong.module.errand.model.bean.RecAddressInfo;

public interface AddressListContract {
    interface AddressListView extends IView {
        void showLoading();
        void showError(String message);
        void showMessage(String message);
        void showTip(String message);
        void showAddressList(RecAddressInfo address);
    }

    abstract class Presenter extends BasePresenter<AddressListView> implements IView {

    }
}
