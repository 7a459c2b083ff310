/*
 * Declares the errand payment view and an empty abstract presenter typed on it that also
 * implements IView.
 */
package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.IView;
import com.rensanix.loong.module.order.bean.PayWayInfo;

public interface ErrandPayContract {

    interface ErrandPayView extends IView {

        /**
         * The status and error callbacks both carry the same kind of int type argument.
         */
        void showPayStatus(int type);

        void showPayError(int type, String message);

        void showPayWays(BaseResponse<PayWayInfo> response);

        void showPayResult(BaseResponse<String> response);
    }

    abstract class Presenter extends BasePresenter<ErrandPayView> implements IView {

    }
}
