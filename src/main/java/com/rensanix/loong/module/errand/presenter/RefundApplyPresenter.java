/*
 * Submits a refund request for an errand order and, on success, passes the server's message to the
 * RefundApplyView through showError. Failures get only HttpCallback's default handling, since
 * onFail is not overridden.
 */
package com.rensanix.loong.module.errand.presenter;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.api.ErrandApiClient;
import com.rensanix.loong.module.errand.contract.RefundApplyContract;
import com.rensanix.loong.module.errand.ui.activity.RefundApplyForActivity;

public class RefundApplyPresenter extends RefundApplyContract.Presenter {

    private RefundApplyContract.RefundApplyView view;
    private RefundApplyForActivity activity;

    public RefundApplyPresenter(RefundApplyContract.RefundApplyView view, RefundApplyForActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Empty contract override; messages sent here are dropped.
     */
    @Override
    public void showMessage(String message) {

    }

    /**
     * 提交退款申请
     */
    public void submitRefund(String id, int refundType, String refundHint) {
        // Sends the order id, refund type and free-text hint as given, with no checks here.
        ErrandApiClient.getInstance()
                .applyRefund(id, refundType, refundHint)
                .subscribe(new HttpCallback<BaseResponse<String>>(activity, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {
                        view.showError(baseResponse.message);
                    }
                });
    }
}
