/*
 * Handles paying for an errand order: it fetches the payment methods available for an order and
 * amount, and submits a payment with the chosen type, amount, useIntegral value, coupon code and
 * classify code. Both calls use an HttpCallback bound to the activity, run the base onFail on
 * failure, and report success and failure to separate view methods.
 */
package com.rensanix.loong.module.errand.presenter;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.api.ErrandApiClient;
import com.rensanix.loong.module.errand.contract.ErrandPayContract;
import com.rensanix.loong.module.errand.ui.activity.ErrandPayActivity;
import com.rensanix.loong.module.order.bean.PayWayInfo;

/**
 * 跑腿下单支付
 */
public class ErrandPayPresenter extends ErrandPayContract.Presenter {

    private ErrandPayActivity activity;

    private ErrandPayContract.ErrandPayView view;

    public ErrandPayPresenter(ErrandPayContract.ErrandPayView view, ErrandPayActivity activity) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * totalFee and useIntegral are strings sent unparsed, so their format is whatever the caller
     * supplies.
     */
    public void pay(int payType, String totalFee, String useIntegral, String couponCode, int classify) {
        ErrandApiClient.getInstance().payErrand(payType, totalFee, useIntegral, couponCode, classify).subscribe(new HttpCallback<BaseResponse<String>>(activity, true) {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                view.showPayResult(response);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                // Only the numeric error code reaches showPayStatus; errMsg is not passed to the
                // view.
                view.showPayStatus(errCode);
            }
        });
    }

    public void loadPayWayInfo(String orderId, String totalFee) {
        ErrandApiClient.getInstance().getPaymentList(orderId, totalFee)
                .subscribe(new HttpCallback<BaseResponse<PayWayInfo>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<PayWayInfo> response) {
                        view.showPayWays(response);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                        // Unlike pay, both the code and the message reach the view here.
                        view.showPayError(errCode, errMsg);
                    }
                });
    }
}
