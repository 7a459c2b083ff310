/*
 * Defines the errand screen's view, with callbacks to show and hide loading and to show the price,
 * category, errand info, order-again data, toasts, failures and a string result. It also declares
 * an empty abstract presenter typed on that view that also implements IView.
 */
package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.IView;
import com.rensanix.loong.module.errand.model.bean.ErrandInfo;
import com.rensanix.loong.module.errand.model.bean.OrderAgainBean;

/**
 * 跑腿Contract
 */

public interface ErrandContract {

    interface ErrandView extends IView {

        void showLoading();

        void showPrice(double price);

        void showFailure(int optCode, String message);

        void showOrderCategory(ErrandInfo.OrderCatListBean orderCatListBean, int disCount);

        void showErrandInfo(ErrandInfo errandInfo);

        void showOrderAgain(OrderAgainBean orderAgainBean);

        void showToast(String errInfo);

        void hideLoading();

        void showResult(String result);
    }

    abstract class Presenter extends BasePresenter<ErrandView> implements IView {

    }

}
