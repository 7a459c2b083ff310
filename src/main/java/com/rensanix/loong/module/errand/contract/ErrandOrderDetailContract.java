/*
 * Declares the order detail view, with callbacks for loading, the order id, the raw detail
 * response, errors, an empty state and a retry button. It also declares an empty abstract
 * presenter typed on that view that also implements IView.
 */
package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.IView;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderDetailBean;

public interface ErrandOrderDetailContract {

    interface ErrandOrderDetailView extends IView {

        void showLoading();

        void showOrderId(long orderId);

        void showOrderDetail(BaseResponse<ErrandOrderDetailBean> response);

        void showError(String error);

        void hideLoading();

        void showEmptyState();

        void showRetryButton();
    }

    abstract class Presenter extends BasePresenter<ErrandOrderDetailView> implements IView {

    }
}
