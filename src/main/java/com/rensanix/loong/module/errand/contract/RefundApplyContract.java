/*
 * Links a refund application view, which shows a RefundInfo or an error message, to an empty
 * abstract presenter typed on it that also implements IView.
 */
package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.IView;
import com.rensanix.loong.module.errand.model.bean.RefundInfo;

public interface RefundApplyContract {

    interface RefundApplyView extends IView {

        void showRefundInfo(RefundInfo refundInfo);

        void showError(String message);
    }

    abstract class Presenter extends BasePresenter<RefundApplyView> implements IView {

    }
}
