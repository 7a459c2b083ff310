/*
 * Loads the refund details of one errand order and shows them through the RefundApplyContract view
 * for a RefundDetailActivity. Failures get only HttpCallback's default handling.
 */
package com.rensanix.loong.module.errand.presenter;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.api.ErrandApiClient;
import com.rensanix.loong.module.errand.contract.RefundApplyContract;
import com.rensanix.loong.module.errand.model.bean.RefundInfo;
import com.rensanix.loong.module.errand.ui.activity.RefundDetailActivity;

public class RefundDetailPresenter extends RefundApplyContract.Presenter {

    private RefundApplyContract.RefundApplyView view;
    private RefundDetailActivity activity;

    public RefundDetailPresenter(RefundApplyContract.RefundApplyView view, RefundDetailActivity activity) {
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
     * 跑腿退款详情
     *
     * @param orderId --订单Id
     */
    public void loadRefundDetail(String orderId) {
        // Queries the refund record by order id; the callback uses HttpCallback's one-argument
        // constructor.
        ErrandApiClient.getInstance()
                .getRefundDetail(orderId)
                .subscribe(new HttpCallback<BaseResponse<RefundInfo>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<RefundInfo> baseResponse) {
                        // Only a null response is skipped. A response whose data is null is still
                        // passed to showRefundInfo.
                        if (baseResponse != null) {
                            view.showRefundInfo(baseResponse.data);
                        }
                    }

                });
    }
}
