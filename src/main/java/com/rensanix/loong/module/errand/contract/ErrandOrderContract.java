/*
 * Declares an errand order list view and an empty presenter, typed on that view, that also
 * implements IView.
 */
package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.IView;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderInfo;

public interface ErrandOrderContract {

    interface ErrandOrderView extends IView {

        void showLoading();

        /**
         * The view gets the whole BaseResponse unopened, together with the isRefresh flag.
         */
        void showOrderInfo(boolean isRefresh, BaseResponse<ErrandOrderInfo> response);
    }

    abstract class Presenter extends BasePresenter<ErrandOrderView> implements IView {

    }
}
